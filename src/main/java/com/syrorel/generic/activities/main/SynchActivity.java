/*
 * Runs a manual synchronization from a screen with a start button and a continue button. Clicking
 * start checks the active network, builds a version label that carries the network subtype, and
 * starts this activity as a worker thread. That thread drives the helper through a fixed chain of
 * fetch and push steps, each gated on the previous step's boolean result, and posts progress to
 * the main thread through the shared handler. The stopped flag and SynchThread are shared between
 * the UI thread and the worker; they silence progress posts and allow a later run once one ends.
 * The outcome is then saved in the default shared preferences and the buttons are re-enabled.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.SynchHelper;
import com.syrorel.generic.helpers.TimeHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.Date;

public class SynchActivity extends Activity implements Runnable {

	/**
	 * Performs each synch step; run calls it on the worker thread, passing this activity so the
	 * helper can report back.
	 */
	SynchHelper synchHelper;
	boolean mIsBound = false;
	/**
	 * Non-null while a worker is running; the start button only creates a thread when this is
	 * null, and run and onDestroy reset it.
	 */
	Thread SynchThread = null;
	/**
	 * Created on the main thread, so every Runnable posted to it runs on the UI thread even when
	 * posted from the worker.
	 */
	Handler handler;
	private DatabaseHelper dbHelper;
	/**
	 * First stored settings row, read once in onCreate; its rolling-delete day count decides how
	 * much history removeTasks clears.
	 */
	private Exchanger exch;
	/**
	 * Starts as the bare versionName; a start click rewrites it as the versionName followed by the
	 * network subtype in brackets, e.g. "[EDGE]". It is sent with start and closeSynch.
	 */
	String strVersionNumber = "";
	TextView txtEntity = null;
	/**
	 * Written by the UI thread (click, onDestroy) and by the worker, and read by both, so volatile
	 * makes each write visible to the other thread.
	 */
	volatile boolean stopped = false;
	/**
	 * Stays at the int default of 0 until the battery receiver has delivered a valid reading.
	 */
	protected int intBatteryLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synchronize);
		// Registered before anything else so the battery level can arrive before a synch is
		// started.
		batteryLevel();
		handler = new Handler();
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();
		
		synchHelper = new SynchHelper();
		synchHelper.initialize(this, getApplicationContext());
		// get(0) takes the first settings row only.
		exch = dbHelper.getSettings().get(0);
		
		try {
			// A lookup failure is only printed, which leaves the version label empty.
			strVersionNumber = getApplicationContext().getPackageManager()
					.getPackageInfo(
							getApplicationContext().getPackageName(), 0).versionName
					.toString();

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		txtEntity = (TextView) findViewById(R.id.txtEntity);
		Button butSynch = (Button) findViewById(R.id.btnSynch);
		Button butSynchComp = (Button) findViewById(R.id.butCompleteSynch);
		ProgressBar pBar = (ProgressBar) findViewById(R.id.pBar);
		pBar.setVisibility(View.INVISIBLE);

		butSynch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Warning text is cleared and stopped reset on each click, so a finished run
				// doesn't block the next one.
				TextView tvWarning = (TextView) findViewById(R.id.txtWarning);
				tvWarning.setText("");
				stopped = false;
				boolean isDataEnabled = false;
				boolean isConnected = false;
				String strType = "";
				ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

				try {

					// With no active network the next line throws, the catch swallows it, and both
					// flags stay false.
					NetworkInfo netInfo = conManager.getActiveNetworkInfo();
					strType = netInfo.getSubtypeName();
					isConnected = netInfo.isConnected();
					isDataEnabled = netInfo.isAvailable();
					// An EDGE subtype only adds a warning; the synch still starts.
					if (strType.equalsIgnoreCase("EDGE")) {
						tvWarning
								.setText("Slow Connnectivity, Synchronization might take a while...");
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				if (isConnected) {
					try {

						strVersionNumber = ""
								+ getApplicationContext()
										.getPackageManager()
										.getPackageInfo(
												getApplicationContext()
														.getPackageName(), 0).versionName
										.toString()
								+ " ["
								+ strType
								+ "]";
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// Guards against a second worker while one is still running; a click during a
					// run does nothing here.
					if (SynchThread == null) {
						SynchThread = new Thread(SynchActivity.this);
						SynchThread.start();
					}

				} else {

					tvWarning.setText("Connnectivity not available...");
					tvWarning.setTextColor(Color.RED);

				}

				// Checked after the connection branch, so when no network exists this message
				// replaces "not available".
				if (!isDataEnabled) {
					tvWarning.setText("Connectivity is disabled...");
					tvWarning.setTextColor(Color.RED);
				}
			}
		});

		butSynchComp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Leaves the synch screen for the inbox, with CLEAR_TOP bringing an existing inbox
				// instance to the top rather than stacking a new one.
				Intent in = new Intent();
				in.setClass(getApplicationContext(),
						InboxListActivity.class);
				finish();
				in.putExtra("Origin", "Menu");
				in.putExtra("Intention", "Synchactivity");
				in.putExtra("HighVolume", false);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);

			}
		});
	}

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Called from the worker at the start of each run. Any exception from the GCM checks or
	 * registration only produces a toast, and the synch continues either way.
	 */
	public void register() {
		Log.w("GCM", "start registration process");

		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			GCMRegistrar.getRegistrationId(this);
			GCMRegistrar.register(this, SENDER_ID);

		} catch (Exception e) {
			// Shown from the main thread: this runs on the synch's worker thread.
			handler.post(new Runnable() {
				public void run() {
					Toast t = Toast.makeText(getApplicationContext(),
							"Cloud Services Failure...", Toast.LENGTH_LONG);
					t.show();
				}
			});
		}
	}

	public void onResume() {
		super.onResume();
		// Replaces the handler with a fresh one bound to the main thread; worker posts made after
		// this go through the new instance.
		handler = new Handler();

	}

	/**
	 * Setting stopped makes UpdateNotification skip its posts and ends the worker loop after its
	 * current pass.
	 */
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();

		stopped = true;
		SynchThread = null;

	}

	/**
	 * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once. The
	 * receiver then unregisters itself, taking only one reading.
	 */
	private void batteryLevel() {
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// Negative level or non-positive scale leaves intBatteryLevel unchanged. Example:
				// level 90 with scale 200 gives 90*100/200 = 45.
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
					intBatteryLevel = level;
				}

			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	/**
	 * Views are looked up on the calling thread and updated through a Runnable posted to the main
	 * handler. Nothing is posted once stopped is set.
	 */
	public void UpdateNotification(final int intProgress, final String strNotificationText, final String strWorkingWith)
	{
		
		final ProgressBar pBarSynch = (ProgressBar) findViewById(R.id.prgBarSynch);
		final TextView tvSynch = (TextView) findViewById(R.id.txtSynchResult);
		final TextView tvEntity = (TextView) findViewById(R.id.txtEntity);
		
		if(!stopped)
		{
			handler.post(new Runnable() {
				   public void run() {
					    tvSynch.setTextColor(Color.CYAN);
						tvSynch.setText(strNotificationText);
						pBarSynch.setProgress(intProgress);
						tvEntity.setText(strWorkingWith);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press reaching the activity is reported as handled, so the default Back
		// handling never runs; the continue button is the way out.
		return true;
	}

	public void setEntityText(final String strText)
	{
		// new Handler() binds to the calling thread's Looper, so the text update runs on whichever
		// thread called this.
		Handler handler = new Handler();
		handler.post(new Runnable() {
		   public void run() {
		     Log.v("Label","Updating Text");
		     TextView tvEntity = (TextView) findViewById(R.id.txtEntity);
		     tvEntity.setText(strText);
		   }
		});
	}
	
	
	/**
	 * The body always ends by setting stopped, so each started thread runs it once.
	 */
	public void run() {

		while (!stopped) {

			boolean boolSynchResult = false;

			// Gives the worker thread a Looper, without which creating a Handler on it throws.
			Looper.prepare();

			final ProgressBar pBarSynch = (ProgressBar) findViewById(R.id.prgBarSynch);
			final ProgressBar pBar = (ProgressBar) findViewById(R.id.pBar);
			final Button butCompleteSynch = (Button) findViewById(R.id.butCompleteSynch);
			final Button butSynch = (Button) findViewById(R.id.btnSynch);

			// Progress values passed to UpdateNotification are percentages of this maximum.
			pBarSynch.setMax(100);

			handler.post(new Runnable() {
				public void run() {
					
					pBar.setVisibility(View.VISIBLE);
					butCompleteSynch.setEnabled(false);
					butSynch.setEnabled(false);
				}
			});

			// Registration runs before any data step, and its outcome doesn't affect the chain.
			register();
			
			UpdateNotification(0, "Getting settings", "Settings");
			// Each step runs only if the one before returned true. The first false sets stopped
			// and leaves boolSynchResult false, skipping every later step and ending in the
			// failure branch below.
			if (synchHelper.getSettings()) {

				UpdateNotification(5, "Starting Synch", "");
				// The helper is initialised again once settings have been fetched and before the
				// session is opened with the battery level and version label.
				synchHelper.initialize(this, getApplicationContext());
				if (synchHelper.start(intBatteryLevel, strVersionNumber, "Manual")) {

					UpdateNotification(5, "Getting Work", "Task Step Types");
					if (synchHelper.getTaskStepTypes()) {

						UpdateNotification(12, "Getting Work", "Task Templates");
						if (synchHelper.getTaskTemplates()) {

							UpdateNotification(12, "Getting Work", "Task Template Steps");
							if (synchHelper.getTaskTemplateSteps()) {

								UpdateNotification(12, "Getting Work", "Message Response Type");
								// Both message calls must succeed; && skips getMobileMessages when
								// getMobileMessageTypes fails.
								if (synchHelper.getMobileMessageTypes() && synchHelper.getMobileMessages()) {

									UpdateNotification(13, "Getting Work", "Task Step Type Values");
									if (synchHelper.getTaskStepTypeValues()) {
										
										UpdateNotification(18, "Getting Work", "Task Step Type Mandatories");
										if (synchHelper.getTaskStepTypeMandatories()) {
			
											UpdateNotification(20, "Sending Text Work", "Synch Queue");
											// Queued text work is pushed and its session closed
											// before photo work goes out and server data is
											// pulled.
											if (synchHelper.pushSynchQueueText()) {
			
												UpdateNotification(28, "Closing Text Synch...", "Synch Queue");
												if (synchHelper.closeTextSynch()) {
			
													UpdateNotification(25, "Sending Photo Work", "Synch Queue");
													if (synchHelper.pushSynchQueue()) {
			
														UpdateNotification(40,"Getting Work", "Task Steps");
														if (synchHelper.getTaskSteps()) {
			
															UpdateNotification(50, "Getting Work", "Tasks");
															if (synchHelper.getTasks()) {
			
																UpdateNotification(60, "Getting Work", "Customers");
																if (synchHelper.getCustomers()) {

																	UpdateNotification(70, "Getting Work", "Customer Areas");
																	if (synchHelper.getCustomerAreas()) {

																		UpdateNotification(80, "Getting Work", "Products");
																		if (synchHelper.getProducts()) {	

																			UpdateNotification(85, "Getting Work", "Sales Orders");
																			if (synchHelper.getSalesOrders()) {	
							
																				UpdateNotification(90, "Closing Synch", "");
																				// Closing uses the same battery level, version label
																				// and "Manual" source as start.
																				if (synchHelper.closeSynch(intBatteryLevel, strVersionNumber, "Manual")) {

				
																					UpdateNotification(95,"Checking System Time", "");
																						
																					TimeHelper TimeService = new TimeHelper();
																					// Asks a public NTP pool server for the time, with
																					// 3000 as the timeout argument; the offset it
																					// computes decides the next branch.
																					TimeService.requestTime("3.za.pool.ntp.org", 3000);
																	
																					// The device clock must be close to network time before history is removed
																					boolean boolClose = true;
																					
																					// Both bounds are strict. Example: an offset of 359
																					// or -359 passes, while 360 or -400 routes to the
																					// time confirmation screen.
																					if (TimeService.CLOCK_OFFSET < 360	&& TimeService.CLOCK_OFFSET > -360) 
																						boolClose = true;
																					else
																						boolClose = false;
																						
																					if (boolClose) {
										
																						UpdateNotification(98,"Removing History", "");
																						if (synchHelper.removeTasks(exch.getRollingDeleteDays())) {
								
																							UpdateNotification(100,"Synchronization Successful", "");
									
									
																							handler.post(new Runnable() {
																												public void run() {
																												}

																											});
																							
																							// Only this path, with the clock in range and
																							// removeTasks succeeding, marks the run as
																							// successful.
																							boolSynchResult = true;
																						} else {
																							stopped = true;
																							boolSynchResult = false;
																						}
																					} else {
																						// The offset is handed to the confirmation screen.
																						// boolSynchResult stays false here, so the failure
																						// handling below also runs.
																						Intent intent = new Intent();
																						intent
																								.setClass(
																										getApplicationContext(),
																										ConfirmTimeActivity.class);
																						intent
																								.putExtra(
																										"Offset",
																										TimeService.CLOCK_OFFSET);
																						startActivity(intent);
																					}
				
																				} else {
																					stopped = true;
																					boolSynchResult = false;
																				}
																			} else {
																				stopped = true;
																				boolSynchResult = false;
																			}
																		} else {
																			stopped = true;
																			boolSynchResult = false;
																		}
																	} else {
																		stopped = true;
																		boolSynchResult = false;
																	}
																} else {
																	stopped = true;
																	boolSynchResult = false;
																}
															} else {
																stopped = true;
																boolSynchResult = false;
															}

														} else {
															stopped = true;
															boolSynchResult = false;
														}
													} else {
														stopped = true;
														boolSynchResult = false;
													}
												} else {
													stopped = true;
													boolSynchResult = false;
												}
											} else {
												stopped = true;
												boolSynchResult = false;
											}
										} else {

											stopped = true;
											boolSynchResult = false;
										}

									} else {
										stopped = true;
										boolSynchResult = false;
									}

								} else {
									stopped = true;
									boolSynchResult = false;
								}
							} else {
								stopped = true;
								boolSynchResult = false;
							}
						} else {
							stopped = true;
							boolSynchResult = false;
						}
					} else {
						stopped = true;
						boolSynchResult = false;
					}

				} else {
					stopped = true;
					boolSynchResult = false;
				}
			} else {
				stopped = true;
				boolSynchResult = false;
			}
				
			Log.v("Error List Size", String.valueOf(synchHelper.checkErrorCount()));

			// Collected errors are sent whether the chain succeeded or failed.
			if (synchHelper.checkErrorCount()>0)
			{
				UpdateNotification(100, "Sending Log", "Errors");
				synchHelper.sendErrorLog();
			}
			// Posted on every outcome so both buttons come back and the busy spinner hides.
			handler.post(new Runnable() {
				public void run() {
					Button butCompleteSynch = (Button) findViewById(R.id.butCompleteSynch);
					butCompleteSynch.setEnabled(true);
					pBar.setVisibility(View.INVISIBLE);
					Button btnSynch = (Button) findViewById(R.id.btnSynch);
					btnSynch.setEnabled(true);
					TextView tvWarning = (TextView) findViewById(R.id.txtWarning);
					tvWarning.setText("");
				}
			});

			// On failure, the toast, the red result text and the "fail" preference are all written
			// inside the posted Runnable on the main thread.
			if (!boolSynchResult) {
				handler.post(new Runnable() {
					public void run() {
						String strReason = "";
						Toast t = Toast.makeText(getApplicationContext(),
								"Synch Has Failed.. Please Retry, Reason : "
										+ strReason, Toast.LENGTH_LONG);
						t.show();

						Button btnSynchComplete = (Button) findViewById(R.id.butCompleteSynch);
						Button btnSynch = (Button) findViewById(R.id.btnSynch);
						ProgressBar pBar = (ProgressBar) findViewById(R.id.pBar);
						btnSynchComplete.setEnabled(true);
						btnSynch.setEnabled(true);
						pBar.setVisibility(View.INVISIBLE);
						TextView tvSynchResult = (TextView) findViewById(R.id.txtSynchResult);
						tvSynchResult
								.setText("Synchronizing has failed, please retry");
						tvSynchResult.setTextColor(Color.RED);

						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("last_synch", "fail");
						// The date is stored as a locale-formatted string, not as a timestamp.
						edit.putString("last_synch_date",
								new Date().toLocaleString());
						edit.commit();

					}

				});

				// Clearing SynchThread lets the next start click create a new worker.
				stopped = true;
				SynchThread = null;
			} else {
				// On success the preferences are written directly on the worker thread; commit
				// writes synchronously before the loop ends.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("last_synch", "success");
				edit.putString("last_synch_date", new Date().toLocaleString());
				edit.commit();

				
				stopped = true;
				SynchThread = null;
			}

		}

	}
}
