/*
 * Shows a list of products read from a DatabaseHelper and lets the user narrow it by category or
 * by search term from the options menu. The activity is its own Runnable. Each load calls run() on
 * a worker thread, which queries getModel() with the shared strCategory and strSearchTerm fields
 * and passes the UI work to a Handler on the main thread. threadPopulate is non-null while a load
 * runs, so only one load starts at a time. A tapped product either opens its details or is
 * returned to the caller, depending on the Origin extra.
 */
package com.syrorel.generic.activities.ordering;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrorel.generic.entities.Product;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.listhelpers.ProductArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class ProductListActivity extends ListActivity implements Runnable {
	/**
	 * Set when a load starts and cleared at the end of run(). The null checks before each start
	 * rely on this.
	 */
	Thread threadPopulate = null;
	private String strOrigin = "";
	private Menu productMenu;
	Handler handler;
	/**
	 * Filters passed to getModel(). Each menu path clears the other filter before a new load.
	 */
	String strCategory;
	String strSearchTerm;
	DatabaseHelper dbHelper;
	ProgressDialog waitDialog;
	ListView lvCategories;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();

		// Created on the main thread, so runnables posted from the worker thread run on the UI
		// thread.
		handler = new Handler();

		if (threadPopulate == null) {
			threadPopulate = new Thread(this);
			threadPopulate.start();
		}
		
		Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras. The exception is caught and the
        // origin becomes empty, so tapping a product then does nothing.
        try { strOrigin = extras.getString("Origin");	}
        catch (Exception e) { strOrigin =  "";	}
        
        
        //List Empty setup
    	ListView lv = getListView(); 
    	TextView txtEmpty = new TextView(getApplicationContext()); 
    	txtEmpty.setText("No Products Found..."); 
    	txtEmpty.setTextColor(Color.WHITE);
    	txtEmpty.setGravity(Gravity.CENTER);
    	// The empty view is added to the list's parent below, because setEmptyView only switches
    	// the visibility of a view that is already in the layout.
    	lv.setEmptyView(txtEmpty); 
    	((ViewGroup)lv.getParent()).addView(txtEmpty);
	}

	private List<Product> getModel() {
		return dbHelper.getProducts(null, strCategory, strSearchTerm); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try { getMenuInflater().inflate(R.menu.product, menu); }
		catch (Exception e) { e.printStackTrace(); }
		productMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.itmViewByCategory) {
			
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_productcategory);
			
			lvCategories = (ListView) dialog.findViewById(R.id.lvProductCategories);
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, dbHelper.getProductCategories());
			lvCategories.setAdapter(adapter);
			
			 lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	            @Override
	         public void onItemClick(AdapterView<?> arg0, View arg1,
	               int arg2, long arg3) {
	         // A category choice replaces any earlier search.
	         strSearchTerm = null; //clear search term
	            
	         
	                String selectedFromList = lvCategories.getItemAtPosition(arg2).toString();  
	               dialog.cancel();
	               strCategory = selectedFromList;
	               setTitle("Category  : "+strCategory);

	                // Choosing "All" shows the title "Category  : All" but sets the filter to
	                // null, so the next load gets no category.
	                if (strCategory.equalsIgnoreCase("All")){
	                      strCategory = null;
	                }

	                if (threadPopulate == null) {
	                   threadPopulate = new Thread(ProductListActivity.this);
	                   threadPopulate.start(); }
	                
	                

	            }
			 });
			 dialog.show();
			 
		}
		if (itemId == R.id.itmSearchForProduct){
			// Cleared as soon as Search is chosen, even if the dialog is then cancelled.
			strCategory = null; //clear category
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Search");
			alert.setMessage("Enter a search term");

			// Set an EditText view to get user input 
			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton("Find", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();

					setTitle("Found Products");
					// Stored before the thread starts, so getModel() on the worker reads the new
					// term. An empty entry is stored as an empty string.
					strSearchTerm = value;

					if (threadPopulate == null) {
						threadPopulate = new Thread(ProductListActivity.this);
						threadPopulate.start(); }
				}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			alert.show();
		}

		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Product o = (Product) this.getListAdapter().getItem(position);
		// Origin "Menu" opens the product's details. "OrderInfo" returns the product to the
		// activity that started this one.
		if (strOrigin.equalsIgnoreCase("Menu"))  {
			Intent in = new Intent();
			in.setClass(getApplicationContext(),  ProductInformationActivity.class);
			in.putExtra("product_id", o.getProductId());
			startActivity(in);
		} else if (strOrigin.equalsIgnoreCase("OrderInfo")) {
			Intent in = new Intent();
			in.putExtra("product_id", o.getProductId().toString());
			in.putExtra("product_name", o.getName().toString());
			// Result code 1 carries product_id and product_name as strings, for the caller to read
			// after finish().
			setResult(1, in);
			finish();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

	@Override
	public void run() {
		// Runs on the worker thread. The progress dialog, the adapter change and the dismissal are
		// posted to the main-thread Handler in that order. The Handler runs them in order, so
		// waitDialog exists before cancel() is called.
		handler.post(new Runnable() { 
			public void run() {
				waitDialog = ProgressDialog.show(ProductListActivity.this, "Working",  "Getting Products");  	}  	}); 
		// The database query runs here, off the main thread, while the dialog shows.
		ArrayAdapter<Product> adapter = new ProductArrayAdapter(this, getModel());
		handler.post(new Runnable() {
			public void run() {
				setListAdapter(adapter);
				ListView lv = getListView();  
				lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,   new int[] {Color.CYAN,Color.WHITE}));
                lv.setDividerHeight(1);
			} });
		handler.post(new Runnable() { 
			public void run()   {  
				waitDialog.cancel();  	}   });
		// Cleared possibly before the posted runnables have run, which lets the next menu choice
		// start a new load.
		threadPopulate = null;
	} 
}
