/*
 * Shows account details once the DatabaseService is bound. A background thread polls the bound
 * flag every 100 ms while a wait dialog is shown, then posts a task to the main thread. That task
 * fills in the user id, app version, registration id, user name and a fresh random code. The exit
 * button asks for a passcode computed from that code plus fixed offsets; a match finishes this
 * screen and opens the system Settings. The synchronize button opens SynchActivity.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.Calendar;
import java.util.Random;

public class SettingsActivity extends Activity implements Runnable {
	Handler handler;
	private DatabaseService mDbBoundService;
	/**
	 * Written on the main thread by the connection callback and read in the wait thread's loop;
	 * volatile makes that write visible to the loop.
	 */
	volatile boolean mIsBound = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Created on the main thread in onCreate, so runnables posted to it from the wait thread
		// run on the UI thread.
		handler = new Handler();
		doBindDatabaseService();
		// The field starts null for each new instance, so each creation starts one loader thread
		// and shows the wait dialog until the posted task cancels it.
		if (waitThread == null) {
			waitThread = new Thread((Runnable) this);
			waitDialog = ProgressDialog.show(this, "Wait",
					"Getting Information");
			waitThread.start();
		}
		
		Button btnExitApp = (Button) findViewById(R.id.btnPrivacySettings);
		
		btnExitApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Calendar c = Calendar.getInstance();
				 
				// The expected passcode is derived from the unique code shown on screen
				int resultCode = intRandomCode+2400011-2001441+1500+15+65115116
						+158974849-45156156-1561200+561560+848941;
				// resultCode uses intRandomCode as it stood when the button was pressed, so before
				// the loader has set the code the expected value is 0 plus the offsets.
				AlertDialog.Builder alert = new AlertDialog.Builder(SettingsActivity.this);

				alert.setTitle("Secure Exit");
				alert.setMessage("Enter passcode provided by Acme Support :");
				// Set an EditText view to get user input
				final EditText input = new EditText(SettingsActivity.this);
				// Phone input type brings up a numeric keypad for the passcode.
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				alert.setView(input);

				alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String result = input.getText().toString();
						// Stays 0 when parsing fails, for example on empty input, non-digits or a
						// number beyond int range.
						int enteredCode=0;
						try{
							enteredCode=Integer.parseInt(result);
						}
						catch (Exception e) {
						}
						if(resultCode==enteredCode){
							SettingsActivity.this.finish();
							// The activity finishes before the system Settings screen is started.
							SettingsActivity.this.startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
						}
						else{
							Toast t=Toast.makeText(getApplicationContext(), "Incorrect passcode", Toast.LENGTH_LONG);
							t.show();
						}
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				alert.show();
			}
		});
		
		Button btnSynch = (Button) findViewById(R.id.btnMauallySynchronize);
		
		btnSynch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent in = new Intent();
				in.setClass(getApplicationContext(), SynchActivity.class);
				startActivity(in);
			}
		});
	}
	void doBindDatabaseService() {
		try {
			// Bind to the local database service.
			bindService(new Intent(getApplicationContext(), DatabaseService.class), dbConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}

	}

	void doUnbindDatabaseService() {
		// Unbinds only after a connection has arrived, then clears the flag so a second call does
		// nothing.
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(dbConnection);
			mIsBound = false;
		}
	}

	private ServiceConnection dbConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service)
					.getService();
			mIsBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mDbBoundService = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// close is called only while a service reference is held; the unbind that follows does not
		// check mIsBound.
		if (mDbBoundService != null) mDbBoundService.close();
		unbindService(dbConnection);
	}

	Thread waitThread = null;
	Dialog waitDialog = null;

	@Override
	public void run() {
		try {
			// Wait until the database service is bound
			while (!mIsBound)
				Thread.sleep(100);
			// View updates must happen on the UI thread, so all field filling is posted through
			// the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					EditText etUserGuid = (EditText) findViewById(R.id.etUserGuid);
					EditText etVersion = (EditText) findViewById(R.id.etVersion);
					EditText etRegUd = (EditText) findViewById(R.id.etC2DMReg);
					EditText etUserName = (EditText) findViewById(R.id.txtUserName);
					EditText etUniqueCode = (EditText) findViewById(R.id.etUniqueCode);
					
					etUserGuid.setText(mDbBoundService.getLoggedInUserId());
					// The user id field is made non-focusable so it cannot be edited.
					etUserGuid.setFocusable(false);

					try {
						

						etVersion
								.setText(getApplicationContext()
										.getPackageManager()
										.getPackageInfo(
												getApplicationContext()
														.getPackageName(), 0).versionName);
						
						etRegUd.setText(mDbBoundService.getRegId());
						etUserName.setText(mDbBoundService.getUserName());
						// A new code is drawn on each load, so the expected passcode changes every
						// time this screen is created.
						intRandomCode=generateRandomCode();
						etUniqueCode.setText(String.valueOf(intRandomCode));
						// The dialog is dismissed and the thread reference cleared only when the
						// version lookup succeeds; if that lookup throws, the dialog stays open.
						waitDialog.cancel();
						waitThread = null;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (InterruptedException e) {

		}
	}
	/**
	 * Holds the on-screen code; it stays 0 until the loader's posted task replaces it.
	 */
	int intRandomCode=0;
	private int generateRandomCode() {
		// nextInt(100000000) yields 0 through 99999999, so the code has at most eight digits.
		return new Random().nextInt(100000000);
	}
}
