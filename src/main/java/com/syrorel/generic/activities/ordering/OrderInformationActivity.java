/*
 * Collects the customer, the order date and an optional linked task for a new sales order, then
 * saves the order through a bound DatabaseService. The customer and task come back from picker
 * screens through onActivityResult, and the date comes from a slider dialog through
 * mDateTimeSetListener; all three are kept in fields. The create button reads these fields,
 * inserts the order, queues it for sync and hands the new order id on to CustomerAreaActivity. The
 * service is bound in onCreate and unbound in onDestroy, and saving works only once the binding
 * has connected.
 */
package com.syrorel.generic.activities.ordering;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.activities.customers.CustomerAreaActivity;
import com.syrorel.generic.activities.customers.CustomerList;
import com.syrorel.generic.activities.main.InboxListActivity;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.widgets.DateSlider.DateSlider;
import com.syrorel.widgets.DateSlider.DateTimeSlider;
import com.syrorel.widgets.DateSlider.labeler.TimeLabeler;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class OrderInformationActivity extends Activity 
{
	/**
	 * Holds the chosen date as "yyyy-MM-dd HH:mm:ss" text for the date field; DATETIMESELECTOR_ID
	 * is the dialog id passed to showDialog.
	 */
	String strSelectedDate = "";
	static final int DATETIMESELECTOR_ID = 5;
	
	/**
	 * Set by dbConnection once the asynchronous bind completes, and null both before that and
	 * after a disconnect.
	 */
	private DatabaseService mDbBoundService;
	boolean mIsBound = false; 
	
	private DateSlider.OnDateSetListener mDateTimeSetListener =
	        new DateSlider.OnDateSetListener() {
			// Stores the picked moment in datOrder, which the create button checks, and shows it
			// formatted in the date field.
			public void onDateSet(DateSlider view, Calendar selectedDate) {
				
				int mins = selectedDate.get(Calendar.MINUTE);
				mins = (mins / TimeLabeler.MINUTEINTERVAL) * TimeLabeler.MINUTEINTERVAL;
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // SimpleDateFormat here uses the device's default time zone, so 14:30 local time
                // is shown as "… 14:30:00".
                strSelectedDate = df.format(selectedDate.getTime());
                datOrder = selectedDate.getTime();
                populateDate(strSelectedDate);
            }
	    };
	
    private ServiceConnection dbConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
            mDbBoundService = ((DatabaseService.LocalBinder)service).getService();
            mIsBound = true;
        }
        public void onServiceDisconnected(ComponentName className) 
        {
        	mDbBoundService = null;
        }
    };
	
	/**
	 * Empty strings and a null datOrder mean "not chosen yet"; the customer fields and strTaskId
	 * are filled from picker results, and datOrder from the slider.
	 */
	String strCustomerId = "";
	String strTaskId = "";
	Date datOrder = null;
	String strCustomerName = ""; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		
		// Binding is asynchronous, so mDbBoundService stays null until onServiceConnected runs.
		doBindDatabaseService();
		
		Button butSelectCustomer = (Button) findViewById(R.id.btnFindCustomer);
		butSelectCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent inCustomers = new Intent();
				inCustomers.setClass(getApplicationContext(), CustomerList.class);
				inCustomers.putExtra("Origin", "OrderInfo");
				// The customer and task pickers pass request codes 1 and 2, but onActivityResult
				// picks its branch by the result code the picker returns.
				startActivityForResult(inCustomers, 1);
			}
		});
		
		Button butSelectDate = (Button) findViewById(R.id.btnSelectDate);
		butSelectDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				showDialog(DATETIMESELECTOR_ID);
			}
		});
		
		Button butLinkTask = (Button) findViewById(R.id.btnLinkTask);
		butLinkTask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent inTask = new Intent();
				inTask.setClass(getApplicationContext(), InboxListActivity.class);
				inTask.putExtra("Intention","Login");
				inTask.putExtra("Origin","OrderInfo");
				startActivityForResult(inTask, 2);
			}
		});

		
		
		Button butCreateOrder = (Button) findViewById(R.id.btnCreateOrder);
		butCreateOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				
				// Customer and date are required; the task is optional, so strTaskId may still be
				// empty when the order is saved.
				if(datOrder == null || strCustomerId.equalsIgnoreCase(""))
				{
				    Toast t = Toast.makeText(getApplicationContext(), "Customer/Date are required fields", Toast.LENGTH_LONG);
				    t.show();
				}
				else
				{
					List<SalesOrder> orderList = new ArrayList<SalesOrder>();
					// Uses the first settings entry for the company id; this and every later
					// service call need the binding to have connected.
					Exchanger exch = mDbBoundService.getSettings().get(0);
					SalesOrder order = new SalesOrder();
					// The same random id is written to the order, queued for sync and passed to
					// the next screen.
					String strSalesOrderId = UUID.randomUUID().toString();
					order.setSalesOrderId(strSalesOrderId);
					order.setCompanyId(exch.getCompanyId());
					order.setUserId(mDbBoundService.getLoggedInUserId());
					order.setCustomerId(strCustomerId);
					order.setCustomerName(strCustomerName);
					// Stored as Date.toString() text, such as "Mon Mar 04 14:30:00 GMT 2024", not
					// in the format shown in the date field.
					order.setOrderDate(datOrder.toString());
					order.setLinkedTaskId(strTaskId);
					order.setApproved(false);
					// A new order starts with a zero total, unapproved and not deleted, with
					// status "Pending" and type "Straight".
					order.setTotal(new BigDecimal(0));
					order.setDeleted(false);
					order.setDateAdded(new Date());
					order.setAddedBy(mDbBoundService.getLoggedInUserId());
					order.setOrderStatus("Pending");
					order.setOrderType("Straight");
					orderList.add(order);
					// If the insert reports failure, nothing is shown and the screen stays open.
					boolean boolSuccessInsert = mDbBoundService.handleSalesOrders(orderList);
					
					if(boolSuccessInsert)//Go to the customer area screen
					{
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.notify_generic_toast,
						                               (ViewGroup) findViewById(R.id.toast_layout_root));

					    // The order is queued for sync only after its insert has succeeded.
					    mDbBoundService.insertIntoSynchQueue("Sales_Order", strSalesOrderId, true);
					    
						ImageView image = (ImageView) layout.findViewById(R.id.image);
						image.setImageResource(R.drawable.taskcompleted);
						TextView text = (TextView) layout.findViewById(R.id.text);
						text.setText("Order Created");
						
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
						
						// This screen is closed and CustomerAreaActivity is started with the
						// customer, the new order id and the order type.
						finish();
						Intent intent = new Intent();
						intent.putExtra("Origin","Order_Info");
						intent.putExtra("customer_id", strCustomerId);
						intent.putExtra("customer_name", strCustomerName);
						intent.putExtra("sales_order_id", strSalesOrderId);
						intent.putExtra("order_type", order.getOrderType());
						intent.setClass(getApplicationContext(), CustomerAreaActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
	}
	
	protected void populateDate(String strSelectedDate)
	{
		EditText edOrderDate = (EditText) findViewById(R.id.edOrderDate);
		edOrderDate.setText(strSelectedDate);
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {

           // A slider starting at the current time is built for any dialog id; DATETIMESELECTOR_ID
           // is the only one requested here.
           Calendar c = Calendar.getInstance(Locale.ENGLISH);
          return new DateTimeSlider(this, mDateTimeSetListener, c);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Result code 1 carries the chosen customer; the field is then disabled, so only the
        // picker can change it.
        if (resultCode == 1) 
        {
        	  strCustomerId = data.getExtras().getString("customer_id");
        	  strCustomerName = data.getExtras().getString("customer_name");
         	 EditText edtOrderCustomer = (EditText) findViewById(R.id.edtOrderCustomer);
    		 edtOrderCustomer.setText(strCustomerName);
    		 edtOrderCustomer.setEnabled(false);
        }
        
        // Result code 2 carries a task: its id is kept for the order, while the field shows the
        // task's address.
        if (resultCode == 2) 
        {
        	 strTaskId = data.getExtras().getString("task_id");
        	 EditText edtLinkedTask = (EditText) findViewById(R.id.edtLinkedTask);
    		 edtLinkedTask.setText(data.getExtras().getString("task_address"));
    		 edtLinkedTask.setEnabled(false);
        }
    }
    
    /**
     * Any exception from bindService is swallowed, and mDbBoundService then stays null.
     */
    void doBindDatabaseService() 
    {
        try
        {
        	bindService(new Intent(getApplicationContext(),
        			DatabaseService.class), dbConnection,
        			Context.BIND_AUTO_CREATE);
        }
        catch (Exception e) 
        {

        }
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Releases the binding made in onCreate.
        doUnbindDatabaseService();
    }
    
    void doUnbindDatabaseService() 
    {
        // Also a binding that has not connected yet is released.
        unbindService(dbConnection);
        mIsBound = false;
    }

}
