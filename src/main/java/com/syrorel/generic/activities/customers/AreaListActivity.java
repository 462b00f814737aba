/*
 * Lists the areas of one customer, loaded from a bound DatabaseService on a background thread.
 * onCreate reads the origin and customer from the extras, plus the sales order id unless the
 * origin is "View", styles the list, adds an empty-view label and starts run. run spins until
 * onServiceConnected sets mIsBound and then calls populateList, which builds an AreaArrayAdapter
 * from getCustomerAreaView and posts setListAdapter to the main thread through handler. Clicking
 * an area opens OrderItemInformationActivity with the customer, area and sales order, except in
 * view mode.
 */
package com.syrorel.generic.activities.customers;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrorel.generic.activities.ordering.OrderItemInformationActivity;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.listhelpers.AreaArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

public class AreaListActivity extends ListActivity implements Runnable {

	private Menu areaMenu;
	Handler handler;
	/**
	 * Set on the main thread by the connection callback and polled by run on the worker thread,
	 * hence volatile.
	 */
	volatile boolean mIsBound = false;
	private DatabaseService mDbBoundService;
	private ServiceConnection dbConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mDbBoundService = ((DatabaseService.LocalBinder) service)
					.getService();
			mIsBound = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDbBoundService = null;

		}

	};

	/**
	 * Guards against starting a second loader; run sets it back to null when it finishes.
	 */
	Thread threadPopulate = null;
	
	String strOrigin = "";
	String strCustomerId = "";
	String strCustomerName = "";
	String strSalesOrderId = "";
	
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		doBindDatabaseService();
		handler = new Handler();
		
		
		Bundle extras = getIntent().getExtras();
		strOrigin = extras.getString("Origin");
		strCustomerId = extras.getString("customer_id");
		strCustomerName = extras.getString("customer_name");
		// In view mode no sales order id is read and strSalesOrderId stays "".
		if (!strOrigin.equalsIgnoreCase("View")) {
			
			strSalesOrderId = extras.getString("sales_order_id");
		}
		
		
		ListView lv = getListView();
		lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
		        new int[] {Color.CYAN,Color.WHITE}));
		lv.setDividerHeight(1);
		// The label must be added to the list's parent to be drawn; the ListView shows it while it
		// has no adapter or the adapter is empty, so it shows until areas arrive.
		TextView txtEmpty = new TextView(getApplicationContext());
	    txtEmpty.setText("No Customer Areas Found...");
	    txtEmpty.setGravity(Gravity.CENTER);
	    txtEmpty.setTextColor(Color.WHITE);
	    getListView().setEmptyView(txtEmpty);
	    
	    ((ViewGroup) lv.getParent()).addView(txtEmpty);		
		
		if (threadPopulate == null)
		{
			threadPopulate = new Thread(this);
			threadPopulate.start();
		}
		

	}// onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try {

			MenuInflater inflator = getMenuInflater();
			// An inflation failure is caught and the method still returns true, so the menu is
			// still shown.
			inflator.inflate(R.menu.areamenu, menu);

		} catch (Exception e) {

			e.printStackTrace();
		}


		areaMenu = menu;
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		CustomerArea ca = (CustomerArea) l.getItemAtPosition(position);
		
		//unless only viewing, move on to the order item screen for the selected area
		if (!strOrigin.equals("View")){
		
			Intent intent = new Intent();
			intent.putExtra("customer_id", strCustomerId);
			intent.putExtra("customer_name", strCustomerName);
			intent.putExtra("customer_area_id", ca.getCustomerAreaId());
			intent.putExtra("customer_area_name", ca.getDescription());
			intent.putExtra("sales_order_id", strSalesOrderId);
			
			intent.setClass(getApplicationContext(), OrderItemInformationActivity.class);
			startActivity(intent);
		}
			

	}

	void doBindDatabaseService() {
		try {
			Intent dbintent = new Intent(getApplicationContext(), DatabaseService.class);
			bindService(dbintent, dbConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		doUnbindDatabaseService();
	}

	void doUnbindDatabaseService() {
		// Unbinding only after a connection keeps a never-connected binding from being released
		// here.
		if (mIsBound) {

			unbindService(dbConnection);
			mIsBound = false;

			

		}
	}
	

	private void populateList() {

if (strOrigin.equals("View"))
{

		// Get customer area list
		final ArrayAdapter<CustomerArea> adapter = (new AreaArrayAdapter(this,
				mDbBoundService.getCustomerAreaView(strCustomerId, false, null), false));
		handler.post(new Runnable() {
			@Override
			public void run() {

				setListAdapter(adapter);

				

			}
		});
}
else{

	// Get customer area list for the sales order
			final ArrayAdapter<CustomerArea> adapter = (new AreaArrayAdapter(this,
					mDbBoundService.getCustomerAreaView(strCustomerId, true, strSalesOrderId), true));
			handler.post(new Runnable() {
				@Override
				public void run() {

					setListAdapter(adapter);

					

				}
			});
	}

	}



	@Override
	public void run() {
		// wait until the database service is bound
		while (true) {

			if (mIsBound) {
				break;

			} else {

				try {
					// Polls every 5 ms until the service connects.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
		
		populateList();
		// Clearing the field lets a later onCreate check start a fresh loader.
		threadPopulate = null;

	}

	
}
