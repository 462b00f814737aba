/*
 * Lets the user add product lines to one area of a sales order, with the order, customer and area
 * taken from the launching intent's extras. Products come from ProductListActivity through
 * onActivityResult. Each add writes a line through DatabaseHelper and then rebuilds the list and
 * its running total from the database. Pressing back after an add, while still in the same visit
 * to the screen, asks before deleting that area's items. The confirm button instead marks the area
 * confirmed and closes the screen.
 */
package com.syrorel.generic.activities.ordering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.listhelpers.OrderItemListArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class OrderItemInformationActivity extends Activity
{
	/**
	 * Opened in onCreate and closed in onDestroy; each database read and write on this screen goes
	 * through it.
	 */
	DatabaseHelper dbHelper;
	private String strSalesOrderId;
	private String strProductId;
	private String strProductName;
	private String strCustomerId;
	private String strCustomerArea;
	private String strCustomerAreaId;
	private String strCustomerName;
	private Menu orderItemMenu;
    private String strSalesOrderType;
    
    /**
     * Decides whether the back key asks before leaving; an add press sets it and onResume clears
     * it.
     */
    private boolean boolChangesMade = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_order_detail);
    	setTitle("Add Order Items ");
    	
    	dbHelper=new DatabaseHelper();
    	dbHelper.setContext(getApplicationContext());
    	dbHelper.initialize();
    	
    	// The launching intent must carry extras, because getExtras() returning null would throw
    	// on the next line.
    	Bundle extras = getIntent().getExtras();
    	strCustomerId = extras.getString("customer_id");
    	strCustomerName = extras.getString("customer_name");
    	strCustomerArea = extras.getString("customer_area_name");
    	strCustomerAreaId = extras.getString("customer_area_id");
    	strSalesOrderId = extras.getString("sales_order_id");
    	strSalesOrderType = extras.getString("order_type");
        
    	
        TextView tvCustomerName = (TextView)findViewById(R.id.tvCustomerName);
        TextView tvCustomerArea = (TextView)findViewById(R.id.tvCustomerArea);
        
        tvCustomerName.setText(strCustomerName);
        tvCustomerArea.setText(strCustomerArea);
    	
        populateList();
        
        
        Button btnAddItem = (Button) findViewById(R.id.btnAddOrderItem);
        btnAddItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Set before the input is checked, so even a rejected add makes the back key ask.
				boolChangesMade = true;
			    EditText edtSelectedProduct = (EditText)findViewById(R.id.etOrdItmSelectedProduct);
			    EditText edtQty = (EditText)findViewById(R.id.edtQuantity);
				
				// Both fields must be non-empty; the product field is filled by the product picker
				// result.
				if(edtSelectedProduct.getText().toString().equalsIgnoreCase("") || edtQty.getText().toString().equalsIgnoreCase(""))
				{
				    Toast t = Toast.makeText(getApplicationContext(), "Please choose a Product and input a quantity....", Toast.LENGTH_LONG);
				    t.show();
				}
				else
				{
					List<SalesOrderItem> lstSalesOrderItems = new ArrayList<SalesOrderItem>();
					SalesOrderItem soi = new SalesOrderItem();
					soi.setProductId(strProductId);
					soi.setProductName(strProductName);
					soi.setSalesOrderItemId(UUID.randomUUID().toString());
					soi.setSalesOrderId(strSalesOrderId);
					
					// Integer.parseInt throws NumberFormatException if the quantity text is not a
					// whole number.
					soi.setQuantity(Integer.parseInt(((EditText)findViewById(R.id.edtQuantity)).getText().toString()));

					// Both the area and the customer area of the line are set to the area id.
					soi.setArea(strCustomerAreaId);
					soi.setCustomerAreaId(strCustomerAreaId);
					soi.setDeleted(false);
					soi.setDateAdded(new Date());
					// The line's stored total starts at zero; the total on screen is worked out
					// from quantity and price in populateList.
					soi.setTotal(new BigDecimal(0));
					soi.setConfirmed(false);
					lstSalesOrderItems.add(soi);
					// Writes the line first, then rebuilds the list from the database so it
					// appears together with the new total.
					dbHelper.handleSalesOrderItems(lstSalesOrderItems);
					//Refresh the list
					populateList();
				}
			}
        });
        
        Button btnConfirmArea = (Button)findViewById(R.id.btnCompleteOrderArea);
        btnConfirmArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Marks this order area as confirmed and closes the screen without asking first.
				dbHelper.updateConfirmOrderArea(strSalesOrderId,strCustomerAreaId);
				OrderItemInformationActivity.this.finish();
			}
        });
        
        Button btnChooseProduct = (Button) findViewById(R.id.btnChooseProduct);
        btnChooseProduct.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent inTask = new Intent();
				inTask.setClass(getApplicationContext(), ProductListActivity.class);
				inTask.putExtra("Origin","OrderInfo");
				startActivityForResult(inTask, 1);
			}
		});
        
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Also runs on the return from the product picker, so choosing a product clears the flag
    	// set by earlier adds.
    	boolChangesMade = false;
    }
    
    private void populateList()
    {
        // Loads only the lines for this order and area that match the order type.
        List<SalesOrderItem> lstSalesOrderItems =  getModel(strSalesOrderId,strCustomerAreaId);
        float bdTotal = 0;
        
        for(int i = 0; i < lstSalesOrderItems.size(); i++)
        {
        	// Sums quantity times price through BigDecimal and then float; for example, quantity 3
        	// at price 2.5 gives 7.5, shown as "R7.5".
        	bdTotal = bdTotal + Float.valueOf(String.valueOf(new BigDecimal(lstSalesOrderItems.get(i).getQuantity()).multiply(new BigDecimal(lstSalesOrderItems.get(i).getProductPrice()))));
        }
        TextView tvTotal = (TextView)findViewById(R.id.tvTotal);
        tvTotal.setText("R" + String.valueOf(bdTotal));
        
        // A new adapter is made on each refresh, replacing the list's previous contents.
        ArrayAdapter<SalesOrderItem> adapter=new OrderItemListArrayAdapter(this, lstSalesOrderItems);
        ListView lv = (ListView) findViewById(R.id.lvOrderItems);
        
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]
    		{
    		  Color.CYAN,
    		  Color.WHITE
    		});
       lv.setDivider(g);
       lv.setDividerHeight(1);

       TextView txtEmpty= (TextView) findViewById(R.id.empty);
       txtEmpty.setText("No Sales Order Items Found...");
       txtEmpty.setTextColor(Color.WHITE);
       // The empty view shows its message while the adapter has no lines.
       lv.setEmptyView(txtEmpty);
       lv.setAdapter(adapter);
    }
    
    @Override
    protected void onDestroy() 
    {     
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Only the back key with the flag set is handled here; any other key, or back without
        // changes, gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
        	if(boolChangesMade)
        	{
    	        new AlertDialog.Builder(this)
    		    .setIcon(android.R.drawable.ic_dialog_alert)
    		    .setTitle("Warning!")
    		    .setMessage("All your changes will be lost?")
    		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		        @Override
    		        public void onClick(DialogInterface dialog, int which) 
    		        {
    		        	// OK deletes the items for this order and area, then closes the screen;
    		        	// "Go Back" just closes the dialog.
    		        	dbHelper.deleteOrderItem(strSalesOrderId,strCustomerAreaId);
    		        	OrderItemInformationActivity.this.finish();
    		        }
    		    })
    		    .setNegativeButton("Go Back", null)
    		    .show();
    	        // Leave closing to the dialog's choice
    	        return true;
        	}
        }
            
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
         super.onActivityResult(requestCode, resultCode, data);
         
         // Result code 1 carries the chosen product; its id and name are kept for the next add.
         if (resultCode == 1) 
         {
         	  strProductId = data.getExtras().getString("product_id");
        	  strProductName = data.getExtras().getString("product_name");
        	  EditText edtSelectedProduct = (EditText)findViewById(R.id.etOrdItmSelectedProduct);
     		  edtSelectedProduct.setText(strProductName); 
     		
         }
    }
    
    private List<SalesOrderItem> getModel(String strSalesOrderId, String strCustomerAreaId)
    {
    	return dbHelper.getSalesOrderItems(strSalesOrderId,strCustomerAreaId,strSalesOrderType);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Inflation errors are printed, and the menu is still shown because the method returns
    	// true.
    	try {
    		getMenuInflater().inflate(R.menu.orderitemmenu, menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	orderItemMenu = menu;
    	
		return true;
    }

}
