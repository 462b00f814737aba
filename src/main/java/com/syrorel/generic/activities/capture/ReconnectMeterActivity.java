/*
 * Records whether a meter was reconnected, using a checkbox and notes stored in a task step
 * through a bound DatabaseService, and then moves on to the next step. onCreate reads the step's
 * context from the Intent extras, starts the binding and wires the confirm and back buttons. For a
 * completed step, run() waits on a worker thread until the binding connects, reads the step there,
 * and posts the checkbox and notes updates to the UI thread through the Handler.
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

public class ReconnectMeterActivity extends Activity implements Runnable {

	String strTaskStepId;
	String strTaskId;
	/**
	 * Volatile because the connection callback sets it while run() polls it from another thread.
	 */
	volatile boolean mIsBound = false;
	int intDisplayOrder;
	Handler hander;
	String strAddress;
	private ArrayList<Integer> lstHistory;
	private DatabaseService mDbBoundService;

	private ServiceConnection dbConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service )
					.getService();
			mIsBound = true;

		}

		public void onServiceDisconnected(ComponentName className) {
			mDbBoundService = null;

		}
	};
	ProgressDialog progDailog;
	/**
	 * Taken from the "Completed" extra; true starts thrPopulateData to load the saved values.
	 */
	boolean boolCompleted = false;
	Thread thrPopulateData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doBindDatabaseService();
		setContentView(R.layout.activity_meter_reconnect);

		hander = new Handler();

		Bundle bundle = getIntent().getExtras();
		strTaskStepId = bundle.getString("TaskStepId");
		strTaskId = bundle.getString("TaskId");
		strAddress = bundle.getString("Address");
		boolCompleted = bundle.getBoolean("Completed");
		intDisplayOrder = bundle.getInt("display_order");
		this.lstHistory = bundle.getIntegerArrayList("History");
		this.setTitle(strAddress);
		if (this.boolCompleted) {

			thrPopulateData = new Thread(this);
			thrPopulateData.start();
		}

		Button but = (Button) findViewById(R.id.btnMaint2Confirm);
		but.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clicks before the binding connects are ignored without any message.
				if (mDbBoundService == null) return; // not bound yet

				EditText etNotesReconnect = (EditText) findViewById(R.id.edtNotesMaint2);
				CheckBox chk = (CheckBox) findViewById(R.id.chkReconnect);

				// Stored under step type "Reconnect Meter", with the checkbox state as the text
				// "true" or "false" and -1 as the integer value.
				long updateResult = mDbBoundService.updateTaskStep(strTaskStepId,
						"Reconnect Meter", String.valueOf(chk.isChecked()), -1, null,
						null, etNotesReconnect.getText().toString());
				// A result of 9 refreshes the ids from getTaskStepOldId and keeps the activity
				// open, 0 shows a toast, and any other value advances to display order plus one.
				if (updateResult == 9)// handle old Ids/Sync
				{
					TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
					strTaskId = stp.getTaskId();
					strTaskStepId = stp.getTaskStepId();
				} else if (updateResult == 0) {
					Toast t = Toast.makeText(getApplicationContext(),
							"Database Update Failure...Please retry...",
							Toast.LENGTH_LONG);
					t.show();
				} else {
					ReconnectMeterActivity.this.finishFromChild(getParent());

					UINavigationHelper redirect = new UINavigationHelper(
							ReconnectMeterActivity.this.getApplicationContext());
					startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder + 1,
							strAddress, lstHistory, false));
				}

			}
		});

		Button backButton = (Button) findViewById(R.id.btnReconnectBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Going back reuses the current display order and passes true, where confirm
				// passes false.
				ReconnectMeterActivity.this.finishFromChild(getParent());
				UINavigationHelper redirect = new UINavigationHelper(
						ReconnectMeterActivity.this.getApplicationContext());
				startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder,
						strAddress, lstHistory, true));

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
			// Detach our existing connection.
			unbindService(dbConnection);
			mIsBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindDatabaseService();

	}

	@Override
	public void run() {

		// run() shows the progress dialog through the Handler, then polls mIsBound every 500 ms
		// before reading the step on this thread.
		Looper.prepare();
		hander.post(new Runnable() {
			@Override
			public void run() {
				progDailog = ProgressDialog.show(ReconnectMeterActivity.this,
						"Data Operation", "Getting Data....", true);
			}
		});

		// Poll until the database service is bound, then load the saved step
		while (true) {

			if (mIsBound) {
				final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);

				hander.post(new Runnable() {
					public void run() {

						EditText etNotesReconnect = (EditText) findViewById(R.id.edtNotesMaint2);
						CheckBox chk = (CheckBox) findViewById(R.id.chkReconnect);
						etNotesReconnect.setText(mStep.getNotes());
						// The checkbox state comes from the step's bit data.
						chk.setChecked(mStep.isBit_data());
						// The dialog was created by the runnable posted earlier to the same
						// Handler, so it exists when this one runs.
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
