/*
 * Screen for recording whether a meter was disconnected, with notes, for one task step. onCreate
 * binds DatabaseService, reads the step context from the Intent extras and wires Confirm and Back.
 * Back, and Confirm after a successful save, leave through UINavigationHelper.nextTaskStep,
 * passing the history list through unchanged. For an already completed step, run executes on a
 * worker thread that waits for the binding and then fills the checkbox and notes on the main
 * thread through the handler.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;

public class DisconnectMeterActivity extends Activity implements Runnable {

	int intDisplayOrder;	    
	String strTaskStepId;
	String strTaskId;
	String strAddress;
	private DatabaseService mDbBoundService;
	/**
	 * The service callback writes it on the main thread and the worker thread in run polls it,
	 * hence volatile.
	 */
	volatile boolean mIsBound = false;
	ProgressDialog progDailog;
    /**
     * Created in onCreate, so every Runnable posted to it runs on the main thread.
     */
    Handler hander;
    private ServiceConnection dbConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service)
					.getService();
			mIsBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mDbBoundService = null;
		}
	};
    boolean boolCompleted = false;
    Thread thrPopulateData = null;
    ArrayList<Integer> lstHistory;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doBindDatabaseService();
		setContentView(R.layout.activity_meter_disconnect);
		hander = new Handler();

		/* Get the Intent that start this activity and extract the data*/
		Bundle extras = getIntent().getExtras();
		strTaskStepId = extras.getString("TaskStepId");
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		boolCompleted = extras.getBoolean("Completed");
		intDisplayOrder = extras.getInt("display_order");
		lstHistory = extras.getIntegerArrayList("History");

		setTitle(strAddress);
		
        /*If boolCompleted is true, it means that we are displaying data that was typed in, 
		 * so on a separate thread we will try to re-populate the fields with the old values
		 * */ 

        if (boolCompleted)
        {
        	thrPopulateData = new Thread(this);
        	thrPopulateData.start(); 
        }
        
        /* Confirm button */
        
        Button but = (Button) findViewById(R.id.btnMain1Confirm);
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mDbBoundService == null) return; // not bound yet
				EditText edtNotesMaint1=(EditText) findViewById(R.id.edtNotesMaint1);
				CheckBox chk = (CheckBox) findViewById(R.id.chkDisconnect);
				// The checkbox state is stored as the string "true" or "false". The step name, the
				// -1 and the two nulls are fixed values for this screen.
				long updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Disconnect Meter", String.valueOf(chk.isChecked()),
	    				-1,null, null,edtNotesMaint1.getText().toString());
				/**
				 * Check the update results in case there is an error saving the data.
				 */
				if (updateResult == 9)
				{
					// A result of 9 swaps in the task and step ids returned by getTaskStepOldId
					// and keeps this screen open, so a further press saves and navigates with
					// those ids.
					TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
		    		strTaskId = stp.getTaskId();
		    		strTaskStepId = stp.getTaskStepId();
				    
				}
				else if (updateResult == 0)
				{
					Toast t= Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
					t.show();
				} else {
					// The default Activity.finishFromChild calls finish(), so this screen closes
					// before the step at display order + 1 is started.
					finishFromChild(getParent());
					UINavigationHelper redirect = new UINavigationHelper(
							getApplicationContext());
					DisconnectMeterActivity.this.startActivity(redirect
							.nextTaskStep(strTaskId, intDisplayOrder + 1, strAddress, lstHistory,
									false));
				}
			}
		});
		/**
		 * Back button
		 */
		Button backButton = (Button) findViewById(R.id.btnDiscBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishFromChild(getParent());
				UINavigationHelper redirect = new UINavigationHelper(
						getApplicationContext());
				// Back reopens the step at the current display order with the last flag set to
				// true.
				DisconnectMeterActivity.this.startActivity(redirect
						.nextTaskStep(strTaskId, intDisplayOrder, strAddress, lstHistory,
								true));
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
	public void run() {
		Looper.prepare();
		// Queued before the fill Runnable on the same handler, so progDailog is assigned by the
		// time the fill Runnable cancels it.
		hander.post(new Runnable() {
            public void run() {
            	progDailog =ProgressDialog.show(DisconnectMeterActivity.this, "Data Operation", "Getting Data....",true);
            }
        });
		// Polls every 500 ms until the service is bound. An interrupt is only printed, and the
		// polling carries on.
		while (true) {
			if (mIsBound) {
				// The step is read on the worker thread; only the view updates are posted.
				final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);
				hander.post(new Runnable() {
					public void run() {
						EditText edtNotesMaint1=(EditText) findViewById(R.id.edtNotesMaint1);
						CheckBox chk = (CheckBox) findViewById(R.id.chkDisconnect);
						
						edtNotesMaint1.setText(mStep.getNotes());
						chk.setChecked(mStep.isBit_data());
						progDailog.cancel();
					}
				});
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
