/*
 * Shows one meter-number confirmation step of a task: the number is typed or filled from a barcode
 * scan, then saved with optional notes through the bound DatabaseService before moving to the next
 * step. onCreate binds the service, reads the step ids, address, history and display order from
 * the intent extras, and wires the scan and confirm buttons. A step already marked completed
 * starts this class's own run() on a worker thread. That thread waits for the binding, then loads
 * the saved number and notes into the fields through the main-thread handler. The confirm button
 * does nothing until the binding has completed.
 */
package com.syrorel.generic.activities.capture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;

public class MeterNumberConfirmationActivity extends Activity implements Runnable{

	
	 Handler handler;
	
	
	//Database Service
	private DatabaseService mDbBoundService;
	/**
	 * Written on the main thread when the service connects and polled by the worker thread in
	 * run(). It is volatile so that the loop sees the change without any other locking.
	 */
	volatile boolean mIsBound = false;
	String strAddress;

	String strTaskStepId;
	String strTaskId;
	
	int intDisplayOrder;
	ProgressDialog progDailog;
	
	private String strAdditionalInfo;
	
	
	private ArrayList<Integer> lstHistory;
		
	private ServiceConnection dbConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Called when the database service connects
			mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
			mIsBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the database service disconnects
			mDbBoundService = null;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		doBindDatabaseService();
		setContentView(R.layout.activity_meter_confirm_number);
		// Created on the main thread, so anything the worker thread posts through it runs where
		// views may be touched.
		handler = new Handler();
		
		
		//Get the address out
		Bundle extras = getIntent().getExtras();
		strTaskStepId = extras.getString("TaskStepId");
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		strAdditionalInfo = extras.getString("info");
		lstHistory = extras.getIntegerArrayList("History");
		final TextView tvAddInfo = (TextView) findViewById(R.id.tvConfirmAddInfo);
		tvAddInfo.setText(strAdditionalInfo);
		
		
		setTitle(strAddress);
		
		boolCompleted = extras.getBoolean("Completed");
		intDisplayOrder = extras.getInt("display_order");
		
		// Only a completed step has saved values to show; for a new step the fields start empty
		// and no worker thread or progress dialog is used.
		if(boolCompleted){
			
			thrPopulateData = new Thread(this);
			thrPopulateData.start();
			
    	}
		
		//Set up the Barcode CLick Listener
		Button butScan = (Button) findViewById(R.id.btnScan);
		butScan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				
				//Invoke Scan
				try {
				    // The ZXing scanner intent; ONE_D_MODE limits it to one-dimensional barcodes,
				    // and request code 0 is the one onActivityResult checks. If no app handles the
				    // action, startActivityForResult throws and the toast is shown instead.
				    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				    intent.putExtra("SCAN_MODE", "ONE_D_MODE");
				    startActivityForResult(intent, 0);
				
				} catch (Exception e) {
					
				 
					Toast t =  Toast.makeText(getApplicationContext(), "Please intall Barcode Scanner Application...", Toast.LENGTH_LONG);
					t.show();
				}
				
				
				
			}
		
		});
		
		//Confirm Button
		Button but = (Button) findViewById(R.id.btnConfirmMeterNumber);
		but.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mDbBoundService == null) return; // not bound yet
				EditText edtNotesMaint1 = (EditText) findViewById(R.id.edtTextConfirmMeterNumberNotes);
					
				EditText txtView = (EditText) findViewById(R.id.edtConfirmedMeterNumber);
		
				// Saves the edited number as varchar data, with -1 and nulls for the other values.
				// The result picks the path: 0 shows a retry toast; 9 replaces the step and task
				// ids with those found for the old id and keeps this screen; any other value
				// leaves and opens the step at intDisplayOrder + 1, e.g. from order 4 to order 5.
				long updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Confirm Meter Number", String.valueOf(txtView.getText()), -1, null, null, edtNotesMaint1.getText().toString());
			
				if (updateResult == 9)
				{
		    		//Attempt To get Latest Id From Old ID
		    		//Get New TaskStep from temp ID
		    		TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
		    		
		    		strTaskId = stp.getTaskId();
		    		strTaskStepId = stp.getTaskStepId();
					
				}else if  (updateResult == 0){
					
					//Arggh!Db Update Fail ?
					Toast t =  Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
					t.show();
					
				}else {
					
		    
				    finishFromChild(getParent());
		    		UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
					startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder + 1, strAddress, lstHistory, false));
		    		
			
					
				}
		    	
		    			
			}
		
		});
	}
	
	

	    boolean boolCompleted = false;
	    Thread thrPopulateData = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Only the scan launched with request code 0 fills the field; a scan that does not return
	    // RESULT_OK leaves the typed number unchanged.
	    if (requestCode == 0) {
	        if (resultCode == RESULT_OK) {
	            String contents = intent.getStringExtra("SCAN_RESULT");
	            intent.getStringExtra("SCAN_RESULT_FORMAT");
	            
	            final EditText txtView = (EditText) findViewById(R.id.edtConfirmedMeterNumber);
				
				//Set the scanned meter number
				txtView.setText(contents);
	            
	        }
	    }
	}
	
	void doBindDatabaseService() {
		try {
			bindService(new Intent(getApplicationContext(), 
					DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}
	
	void doUnbindDatabaseService() {
		// Detach our connection, also one that has not connected yet.
		unbindService(dbConnection);
		mIsBound = false;
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindDatabaseService();
	}

	@Override
	public void run() {
		handler.post(new Runnable() {
			public void run() {
				progDailog = ProgressDialog.show(MeterNumberConfirmationActivity.this, "Data Operation", 
				    "Getting Data....", true);
				
			}
		});
		
		// The worker thread gets a Looper of its own, but all UI work still goes through handler.
		Looper.prepare();
		
		// Polls every 500 ms until the service binds, then reads the step once and exits; it also
		// ends when the screen is destroyed first.
		while (!isDestroyed()) {
			if (!mIsBound) {
				try { Thread.sleep(500); } catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				
				// Read on the worker thread so the database call does not block the UI; the field
				// filling below is posted back to the main thread.
				final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);
				
				//Ok Fill The Fields
				handler.post(new Runnable() {
					public void run() {
						EditText edtNotesMaint1 = (EditText) findViewById(R.id.edtTextConfirmMeterNumberNotes);
						edtNotesMaint1.setText(mStep.getNotes());
						
						EditText txtView = (EditText) findViewById(R.id.edtConfirmedMeterNumber);
						txtView.setText(mStep.getVarcharData());
					

						// The dialog was created by the first posted runnable; both go through the
						// same handler queue in order, so the dialog exists by the time this runs.
						progDailog.cancel();
					}
				});
				
		
		
				break;
			}
		}
		
	}


}
