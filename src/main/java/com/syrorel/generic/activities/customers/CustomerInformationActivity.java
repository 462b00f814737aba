/*
 * Shows one customer's details when started with a customer_id, and otherwise offers an empty,
 * editable form for entering a new customer. The activity binds to the local DatabaseService; all
 * reads and writes go through that binding. For an existing customer, a background thread waits
 * until the binding is up, reads the record, and posts the field updates to the UI thread through
 * the handler. The add-customer menu item builds a Customer from the fields and saves it only if a
 * name was typed and the service is bound. It then queues the record for sync and closes the
 * screen.
 */
package com.syrorel.generic.activities.customers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CustomerInformationActivity  extends Activity implements Runnable {
	String strCustomerId="";
	Handler handler;
	Thread thrdPopulate = null;
	private DatabaseService mDbBoundService ;
	/**
	 * Volatile because the main thread sets it in the service callback while the populate thread
	 * polls it.
	 */
	volatile boolean mIsBound = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);		
		doBindDatabaseService();
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle extras = getIntent().getExtras();
		// With no extras, getString throws on the null bundle and the id falls back to empty,
		// which selects the new-customer branch.
		try{
			strCustomerId = extras.getString("customer_id");
		}
		catch(final Exception ex)
		{
			strCustomerId="";
		}
		handler=new Handler();
		if (!strCustomerId.equalsIgnoreCase(""))
		{
			// The populate thread starts at most once per activity instance.
			if (thrdPopulate == null) {
				thrdPopulate = new Thread(this);
				thrdPopulate.start();
			}
		}
		else
		{
			enableFields();
		}
	}
	
	/**
	 * Enables all eleven entry fields; it is called only on the new-customer path, so a shown
	 * customer's fields keep the state the layout gives them.
	 */
	private void enableFields()
	{
		EditText edtName,edtFirstName,edtLastName,edtTel1,edtTel2,edtFax1,edtFax2,edtEmail1,edtEmail2,edtAddress,edtPostalCode;
		edtName=(EditText) findViewById(R.id.edtCustomerName);
		edtFirstName=(EditText) findViewById(R.id.edtCustomerFirstName);
		edtLastName=(EditText) findViewById(R.id.edtCustomerLastName);
		edtTel1=(EditText) findViewById(R.id.edtCustomerTel1);
		edtTel2=(EditText) findViewById(R.id.edtCustomerTel2);
		edtFax1=(EditText) findViewById(R.id.edtCustomerFax1);
		edtFax2=(EditText) findViewById(R.id.edtCustomerFax2);
		edtEmail1=(EditText) findViewById(R.id.edtCustomerEmail1);
		edtEmail2=(EditText) findViewById(R.id.edtCustomerEmail2);
		edtAddress=(EditText) findViewById(R.id.edtCustomerAddress);
		edtPostalCode=(EditText) findViewById(R.id.edtCustomerPostalCode);
		edtName.setEnabled(true);
		edtFirstName.setEnabled(true);
		edtLastName.setEnabled(true);
		edtTel1.setEnabled(true);
		edtTel2.setEnabled(true);
		edtFax1.setEnabled(true);
		edtFax2.setEnabled(true);
		edtEmail1.setEnabled(true);
		edtEmail2.setEnabled(true);
		edtAddress.setEnabled(true);
		edtPostalCode.setEnabled(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try {
			getMenuInflater().inflate(R.menu.customer, menu);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returning true keeps the menu shown even when inflation fails and only the stack trace
		// is printed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.itmAddCustomer) {
			EditText edtName,edtFirstName,edtLastName,edtTel1,edtTel2,edtFax1,edtFax2,edtEmail1,edtEmail2,edtAddress,edtPostalCode;
			edtName=(EditText) findViewById(R.id.edtCustomerName);
			edtFirstName=(EditText) findViewById(R.id.edtCustomerFirstName);
			edtLastName=(EditText) findViewById(R.id.edtCustomerLastName);
			edtTel1=(EditText) findViewById(R.id.edtCustomerTel1);
			edtTel2=(EditText) findViewById(R.id.edtCustomerTel2);
			edtFax1=(EditText) findViewById(R.id.edtCustomerFax1);
			edtFax2=(EditText) findViewById(R.id.edtCustomerFax2);
			edtEmail1=(EditText) findViewById(R.id.edtCustomerEmail1);
			edtEmail2=(EditText) findViewById(R.id.edtCustomerEmail2);
			edtAddress=(EditText) findViewById(R.id.edtCustomerAddress);
			edtPostalCode=(EditText) findViewById(R.id.edtCustomerPostalCode);
			List<Customer> custList=new ArrayList<Customer>();
			Customer c=new Customer();
			// A random UUID gives the customer an id before any server sees it.
			c.setCustomerId(UUID.randomUUID().toString());
			c.setName(edtName.getText().toString());
			c.setFirstname(edtFirstName.getText().toString());
			c.setLastname(edtLastName.getText().toString());
			c.setTel1(edtTel1.getText().toString());
			c.setTel2(edtTel2.getText().toString());
			c.setFax1(edtFax1.getText().toString());
			c.setFax2(edtFax2.getText().toString());
			c.setEmail1(edtEmail1.getText().toString());
			c.setEmail2(edtEmail2.getText().toString());
			// All typed address text goes into address1, and the second and third address lines
			// are saved empty.
			c.setAddress1(edtAddress.getText().toString());
			c.setAddress2("");
			c.setAddress3("");
			c.setPostalCode(edtPostalCode.getText().toString());
			custList.add(c);
			// Any non-empty name passes, including one of only spaces. If the service is unbound
			// or handleCustomers returns false, nothing is shown and the screen stays open.
			if (!edtName.getText().toString().equalsIgnoreCase("")){
				if (mDbBoundService != null && mDbBoundService.handleCustomers(custList)){

					mDbBoundService.insertIntoSynchQueue("Customer", c.getCustomerId(), true);

					Toast t = Toast.makeText(getApplicationContext(),
							"Customer has been added", Toast.LENGTH_LONG);
					t.show();
					finish();
				}
			}
			else {
				Toast t = Toast.makeText(getApplicationContext(), "Name is a required field", Toast.LENGTH_SHORT);
				t.show();
			}
		}
		// The item is always passed on to the superclass, whether or not it was handled here.
		return super.onOptionsItemSelected(item);
	}
	private ServiceConnection dbConnection = new ServiceConnection() {
	
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// The service runs in our own process, so its IBinder can be
			// cast to the local binder to access it directly.
			mDbBoundService = ((DatabaseService.LocalBinder)service)
					.getService();
			// Setting this flag is what releases the populate thread's polling loop.
			mIsBound = true;
		}
	
		// Clearing the reference makes the save path's null check skip saving while the service is
		// gone.
		public void onServiceDisconnected(ComponentName className) {
			// Called when the connection with the service has been
			// unexpectedly lost.
			mDbBoundService = null;
		}
	};

/**
 * BIND_AUTO_CREATE starts the service if it is not running; a bind exception is swallowed, so the
 * screen still opens.
 */
void doBindDatabaseService() {
try
{
	// Establish a connection with the service using an explicit class name.
	bindService(new Intent(getApplicationContext(),
			DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
}
catch (final Exception ex) {
}
}

@Override
public void onDestroy() {
	super.onDestroy();
	doUnbindDatabaseService();
}

void doUnbindDatabaseService() {
	// unbindService throws IllegalArgumentException for a connection that is not bound, so it is
	// only called after a successful connect.
	if (mIsBound) {
	// Detach our existing connection.
	unbindService(dbConnection);
	mIsBound = false;
	}
}

	// Waits for the database service to bind, then fills the fields on the UI thread.
	public void run()
	{
		// Polls the bound flag every 5 ms instead of blocking, since the connection callback
		// arrives later on the main thread.
		while (true) 
		{
			if (mIsBound) 
			{
				// The first customer returned for the id is shown; one no longer stored leaves the
				// fields empty.
				List<Customer> found = mDbBoundService.getCustomers(strCustomerId,"");
				if (found.isEmpty()) return;
				final Customer cust=found.get(0);
				// The handler was created on the main thread in onCreate, so this runnable touches
				// the views on the UI thread, where they must be changed.
				handler.post(new Runnable() {
					
					public void run() {
						EditText edtName,edtFirstName,edtLastName,edtTel1,edtTel2,edtFax1,edtFax2,edtEmail1,edtEmail2,edtAddress,edtPostalCode;
						edtName=(EditText) findViewById(R.id.edtCustomerName);
						edtFirstName=(EditText) findViewById(R.id.edtCustomerFirstName);
						edtLastName=(EditText) findViewById(R.id.edtCustomerLastName);
						edtTel1=(EditText) findViewById(R.id.edtCustomerTel1);
						edtTel2=(EditText) findViewById(R.id.edtCustomerTel2);
						edtFax1=(EditText) findViewById(R.id.edtCustomerFax1);
						edtFax2=(EditText) findViewById(R.id.edtCustomerFax2);
						edtEmail1=(EditText) findViewById(R.id.edtCustomerEmail1);
						edtEmail2=(EditText) findViewById(R.id.edtCustomerEmail2);
						edtAddress=(EditText) findViewById(R.id.edtCustomerAddress);
						edtPostalCode=(EditText) findViewById(R.id.edtCustomerPostalCode);
						edtName.setText(cust.getName());
						edtFirstName.setText(cust.getFirstname());
						edtLastName.setText(cust.getLastname());
						// A stored value equal to the literal "anyType{}" is shown as empty; name,
						// first and last name, the first two address lines and the postal code are
						// shown as stored.
						edtTel1.setText((cust.getTel1().equals("anyType{}") ? "" : cust.getTel1()));
						edtTel2.setText((cust.getTel2().equals("anyType{}") ? "" : cust.getTel2()));
						edtFax1.setText((cust.getFax1().equals("anyType{}") ? "" : cust.getFax1()));
						edtFax2.setText((cust.getFax2().equals("anyType{}") ? "" : cust.getFax2()));
						edtEmail1.setText((cust.getEmail1().equals("anyType{}") ? "" : cust.getEmail1()));
						edtEmail2.setText((cust.getEmail2().equals("anyType{}") ? "" : cust.getEmail2()));
						// The three address lines are joined with newlines, for example "1 Main
						// St", "Unit 2" and "anyType{}" give "1 Main St\nUnit 2\n".
						edtAddress.setText(cust.getAddress1() + "\n" + cust.getAddress2() + "\n" + (cust.getAddress3().equals("anyType{}") ? "" : cust.getAddress3()));
						edtPostalCode.setText(cust.getPostalCode());
						edtName.setTextColor(Color.WHITE);
						edtFirstName.setTextColor(Color.WHITE);
						edtLastName.setTextColor(Color.WHITE);
						edtTel1.setTextColor(Color.WHITE);
						edtTel2.setTextColor(Color.WHITE);
						edtFax1.setTextColor(Color.WHITE);
						edtFax2.setTextColor(Color.WHITE);
						edtEmail1.setTextColor(Color.WHITE);
						edtEmail2.setTextColor(Color.WHITE);
						edtAddress.setTextColor(Color.WHITE);
						edtPostalCode.setTextColor(Color.WHITE);
					}
				});
				// One fill is enough, so the thread ends here instead of polling again.
				return;
				}

			// An interrupt only prints its trace; the loop keeps polling.
			try {
			    Thread.sleep(5);
			} catch(InterruptedException ex) {
				ex.printStackTrace();
			}
			}
	 
	}
}
