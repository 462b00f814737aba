/*
 * Screen for choosing an information code from a spinner, with notes, for one task step, and for
 * jumping ahead when that code matches the step's routing criteria. onCreate binds
 * DatabaseService, reads the step context and info text from the extras, fills the spinner from a
 * resource array and always starts a worker thread. run waits for the binding, loads the step into
 * the shared volatile field and replaces the spinner contents with the metadata values. For a
 * completed step it also restores the saved notes and selection. Confirm does nothing until that
 * load has set the step.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;

public class InformationCodeMain extends Activity implements Runnable {

	/**
	 * Written by the worker thread in run and read by the Confirm handler on the main thread.
	 */
	volatile TaskStep step;
	private ArrayList<Integer> lstHistory;
	int intDisplayOrder;
	String strTaskStepId;
	String strTaskId;
	String strAddress;
	/**
	 * Identifies the metadata whose string values become the spinner choices.
	 */
	private String strTaskStepMetadataId;
	private String strAdditionalInfo;
	private DatabaseService mDbBoundService;
	volatile boolean mIsBound = false;
	ProgressDialog progDailog;
	Handler handler;
	private ServiceConnection dbConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service)
					.getService();
			mIsBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			
		}
	};
	boolean boolCompleted = false;
	Thread thrPopulateData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doBindDatabaseService();
		setContentView(R.layout.activity_information_code);
		handler = new  Handler();
		
		/* Get the Intent that start this activity and extract the data sent*/
		Bundle extras = getIntent().getExtras();
		strTaskStepId = extras.getString("TaskStepId");
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		boolCompleted = extras.getBoolean("Completed");
		intDisplayOrder = extras.getInt("display_order");
		lstHistory =extras.getIntegerArrayList("History");
		strTaskStepMetadataId = extras.getString("task_step_metadata_id");
		setTitle(strAddress);
		strAdditionalInfo = extras.getString("info");
		
		TextView tvAddInfo = (TextView) findViewById(R.id.tvInfoCodeAddInfo);
		tvAddInfo.setText(strAdditionalInfo);
		
		

        /*On a separate thread load the step and fill the spinner; if boolCompleted is true,
		 * the fields are also re-populated with the old values
		 * */ 

        thrPopulateData = new Thread(this);
        thrPopulateData.start(); 
        
        /*A spinner to select the cancellation reason*/
		Spinner spinner = (Spinner) findViewById(R.id.spinnerCancelReason);
		// These are placeholder choices; run swaps in a new adapter once the metadata values are
		// loaded.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.strArrayCancellationReasons,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		
		Button but = (Button) findViewById(R.id.btnCancelComplete);
		Button butBack=(Button)findViewById(R.id.btnInfoBack);
		
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (step == null) return; // the step is not loaded yet
				EditText etNotesCancel = (EditText) findViewById(R.id.etCancelNotes);
			    Spinner spinner = (Spinner)findViewById(R.id.spinnerCancelReason);
			    String strInfoCode="";
			    try
			    {
			    	// With nothing selected, getSelectedItem returns null, the toString call
			    	// throws, and strInfoCode stays the empty string.
			    	strInfoCode = String.valueOf(spinner.getSelectedItem().toString());
			    }
			    catch (Exception ex)
			    {
			    	
			    }
			    // The selected code text is stored as the step's value, together with the notes.
			    long updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Information Code", strInfoCode,
	    				-1,null, null,etNotesCancel.getText().toString());
			    /**
				 * Check the update results in case there is an error saving the data.
				 */
	    		if (updateResult==9)
	    		{
	    			// On result 9 the ids are replaced from getTaskStepOldId, and the screen stays
	    			// open for another press.
	    			TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
	    			strTaskId = stp.getTaskId();
	    			strTaskStepId = stp.getTaskStepId();
	    		    
	    		}
	    		else if (updateResult==0)
	    		{
	    			Toast t= Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
					t.show();
	    		}
	    		else
	    		{
				    finishFromChild(getParent());
				    // A non-empty routing criteria that equals the chosen code, ignoring case,
				    // sets intDisplayOrder to the route target minus one, so the +1 below lands on
				    // the target. For example, routeNextDisplayOrder 7 gives intDisplayOrder 6,
				    // and nextTaskStep is asked for 7. Otherwise the plain next display order is
				    // used.
				    if (step.getRouteNextCriteria()!= null)
					{
						if (!(step.getRouteNextCriteria().equalsIgnoreCase("")))
						{
							if (strInfoCode.equalsIgnoreCase(step.getRouteNextCriteria()))
								intDisplayOrder=step.getRouteNextDisplayOrder() - 1;
						}
					}
				    UINavigationHelper redirect = new UINavigationHelper(
							getApplicationContext());
					InformationCodeMain.this.startActivity(redirect.nextTaskStep(strTaskId,
							intDisplayOrder + 1, strAddress,lstHistory,false));
	    		}
			}
		});
		butBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishFromChild(getParent());
				UINavigationHelper redirect = new UINavigationHelper(
						getApplicationContext());
				// Back asks for the current display order with the last flag set to true.
				InformationCodeMain.this.startActivity(redirect.nextTaskStep(strTaskId,
						intDisplayOrder, strAddress,lstHistory,true));
	    		
			}
		});
	}
	void doBindDatabaseService() {
		try {
			bindService(new Intent(getApplicationContext(),
					DatabaseService.class), dbConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}

	void doUnbindDatabaseService() {
		if (mIsBound) {
			unbindService(dbConnection);
			mIsBound = false;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate, but only if the connection callback has run.
		doUnbindDatabaseService();
	}
	public void run() {
		// Posted first on the main-thread handler, so the dialog exists before either later
		// Runnable cancels it.
		handler.post(new Runnable() {
            public void run() {
            	progDailog =ProgressDialog.show(InformationCodeMain.this, "Data Operation", "Getting Data....",true);
            }
        });
		Looper.prepare();
		// Checks every 500 ms until the service is bound; the loop ends after one load.
		while (true) {
			if (mIsBound) {
				// The step is read here on the worker thread, while the metadata values below are
				// fetched inside the posted Runnable on the main thread.
				step = mDbBoundService.getTaskStep(strTaskStepId);
		        handler.post(new Runnable() {
		            public void run() {
						Spinner spinner = (Spinner) findViewById(R.id.spinnerCancelReason);
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								InformationCodeMain.this,android.R.layout.simple_spinner_item, 
								mDbBoundService.getTaskStepMetadataStringValues(strTaskStepMetadataId));
						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(dataAdapter);
						progDailog.cancel();
		            }
		        });
				// The restore Runnable is posted after the spinner Runnable, so getPosition
				// searches the metadata adapter rather than the resource one. A saved value that
				// is not in that list gives position -1.
				if (boolCompleted)
				{
					// The step is fetched a second time for this restore.
					final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);
			        handler.post(new Runnable() {
			            public void run() {
							EditText etNotesCancel = (EditText) findViewById(R.id.etCancelNotes);
							Spinner spinner = (Spinner) findViewById(R.id.spinnerCancelReason);
							etNotesCancel.setText(mStep.getNotes());
							ArrayAdapter reasonAdapter = (ArrayAdapter) spinner.getAdapter();
							int spinnerPosition = reasonAdapter.getPosition(mStep.getVarcharData());
							spinner.setSelection(spinnerPosition);
							progDailog.cancel();
			            }
			        });
				}
				break;
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}
	
}
