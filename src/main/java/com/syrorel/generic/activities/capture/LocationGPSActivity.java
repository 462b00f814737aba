/*
 * Captures a GPS fix for one task step and saves it through the bound DatabaseService, optionally
 * with a primary and secondary location chosen from two linked spinners. onCreate binds the
 * service, reads the step's identifiers from the launching Intent, wires the UI, and starts two
 * threads: one that asks for GPS updates on the UI thread and one that waits two minutes before
 * retrying. The first fix is shown in the notes field and enables Confirm. Confirm writes the step
 * and moves on to the next display order. Back returns to the current step. When the step is
 * already completed, a worker waits for the service and refills the screen from the stored step.
 */
package com.syrorel.generic.activities.capture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;

/**
 * Serves as its own Runnable, so run() can post the location request to the UI thread, and as its
 * own LocationListener, so fixes arrive in onLocationChanged.
 */
public class LocationGPSActivity extends Activity implements Runnable,
		LocationListener {

	private DatabaseService mDbBoundService;
	/**
	 * Volatile because the RepopulateData worker polls it while the service connection callback
	 * sets it on the main thread.
	 */
	volatile boolean mIsBound = false;
	/**
	 * Both stay 0 until a fix arrives or stored values are reloaded, and these are what Confirm
	 * saves.
	 */
	double lat = 0, lon = 0;
	Thread runner = null;
	Handler handler;
	/**
	 * Attempt counter shown in the timeout message; retries continue only while it stays below 5.
	 */
	int intRetryCount = 1;
	LocationManager lm = null;
	TextView txtNotify = null;
	private Exchanger exchanger;
	private ArrayList<Integer> lstHistory;
	private String strAdditionalInfo;
	String strTaskId, strTaskStepId, strAddress;
	int intDisplayOrder;
	/**
	 * Set true by the first fix; the timeout thread reads it to decide whether to retry, which is
	 * why it is volatile.
	 */
	volatile boolean boolLoc = false;
	/**
	 * Text copied into txtNotify after each getLocation call, so a message set here by getLocation
	 * or the timeout appears on the next request.
	 */
	String locString = "Getting Location";

	/**
	 * Holds the service reference that Confirm and RepopulateData use; it is null until the
	 * connection completes.
	 */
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

	private DatabaseHelper dbHelper;
	ProgressDialog progDailog;
	ProgressBar pBar = null;
	Thread timeOutThread = null;
	Spinner spinnerPrimary, spinnerSecondary;
	boolean boolCompleted = false;
	/**
	 * False only while stored data is being restored, so the primary listener keeps the secondary
	 * adapter instead of replacing it.
	 */
	boolean boolCompletedSecondaryPopulation = true;
	/**
	 * Makes the listener skip the callback a Spinner fires when its adapter is first attached, so
	 * that first callback does not reset the secondary spinner or the Confirm button.
	 */
	boolean boolInitialDisplay = false;
	Thread thrPopulateData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_capture);

		this.doBindDatabaseService();
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();
		exchanger = dbHelper.getSettings().get(0);
		// Must be set before the adapter is attached below, because the first onItemSelected
		// callback reads it.
		boolInitialDisplay = true;

		// GRAB EXTRAS HERE
		Bundle extras = getIntent().getExtras();
		strTaskStepId = extras.getString("TaskStepId");
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		handler = new Handler();
		boolCompleted = extras.getBoolean("Completed");
		final Button btnConfirm = (Button) findViewById(R.id.btnConfirmGPS);
		intDisplayOrder = extras.getInt("display_order");
		lstHistory = extras.getIntegerArrayList("History");
		strAdditionalInfo = extras.getString("info");
		TextView tvAddInfo = (TextView) findViewById(R.id.tvLocAddInfo);
		tvAddInfo.setText(strAdditionalInfo);

		this.setTitle(strAddress);
		// For an already completed step, the saved values are loaded on a background thread, since
		// that thread has to wait for the service binding.
		if (boolCompleted) {
			boolCompletedSecondaryPopulation = false;
			btnConfirm.setEnabled(false);
			thrPopulateData = new Thread(new RepopulateData());
			thrPopulateData.start();
		}

		else {
			// Confirm stays disabled in both branches until a fix arrives or the spinner rules
			// enable it.
			btnConfirm.setEnabled(false);
		}

		txtNotify = (TextView) findViewById(R.id.txtNotify);
		txtNotify.setTextColor(Color.WHITE);

		pBar = (ProgressBar) findViewById(R.id.pBarGPS);
		pBar.setVisibility(View.INVISIBLE);

		// The settings flag decides whether the two location spinners are used at all; without it
		// they and their labels are hidden and only coordinates are saved.
		if (exchanger.isGpsExtraInfo()) {

			spinnerPrimary = (Spinner) findViewById(R.id.spinLocPrimary);

			ArrayAdapter<CharSequence> adapterPrimary = ArrayAdapter
					.createFromResource(LocationGPSActivity.this,
							R.array.PrimaryLocations,
							android.R.layout.simple_spinner_item);

			adapterPrimary
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinnerPrimary.setAdapter(adapterPrimary);

			spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);

			spinnerPrimary.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					parent.toString();
					// Each change of primary selection swaps in the secondary list that matches
					// it. For example, "Outside Yard" loads SecondaryLocationsOutside and disables
					// that spinner until the checks below run.
					if (!boolInitialDisplay) {
						if (boolCompletedSecondaryPopulation) {
							if (parent.getItemAtPosition(position).toString()
									.equals("Inside yard")) {

								spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
								ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
										.createFromResource(
												LocationGPSActivity.this,
												R.array.SecondaryLocationsInYard,
												android.R.layout.simple_spinner_item);
								adapterSecondary
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerSecondary.setAdapter(adapterSecondary);
								spinnerSecondary.setEnabled(false);
							}
							else if (parent.getItemAtPosition(position)
									.toString().equals("In Kiosk")) {
								try {

									spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
									ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
											.createFromResource(
													LocationGPSActivity.this,
													R.array.SecondaryLocationsKiosk,
													android.R.layout.simple_spinner_item);
									adapterSecondary
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spinnerSecondary.setAdapter(adapterSecondary);
									spinnerSecondary.setEnabled(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							else if (parent.getItemAtPosition(position)
									.toString().equals("Outside Yard")
									) {

								spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
								ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
										.createFromResource(
												LocationGPSActivity.this,
												R.array.SecondaryLocationsOutside,
												android.R.layout.simple_spinner_item);
								adapterSecondary
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerSecondary.setAdapter(adapterSecondary);
								spinnerSecondary.setEnabled(false);

							}
							else if (parent.getItemAtPosition(position)
									.toString().equals("None")
									) {

								spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
								ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
										.createFromResource(
												LocationGPSActivity.this,
												R.array.SecondaryLocationsNone,
												android.R.layout.simple_spinner_item);
								adapterSecondary
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerSecondary.setAdapter(adapterSecondary);
								spinnerSecondary.setEnabled(false);

							}
						}
						// Any real choice enables the secondary spinner, but Confirm is enabled
						// only when a fix is already held. Choosing "Choose..." resets the
						// secondary spinner to position 0 and disables Confirm.
						if (!parent.getItemAtPosition(position).toString()
								.equals("Choose...")) {

							spinnerSecondary.setEnabled(true);
							if (boolLoc) {
								Button btnConfirmGPS = (Button) findViewById(R.id.btnConfirmGPS);
								btnConfirmGPS.setEnabled(true);
							} else {
								Button btnConfirmGPS = (Button) findViewById(R.id.btnConfirmGPS);
								btnConfirmGPS.setEnabled(false);
							}
						} else {
							Button btnConfirmGPS = (Button) findViewById(R.id.btnConfirmGPS);
							spinnerSecondary.setSelection(0);
							spinnerSecondary.setEnabled(false);
							btnConfirmGPS.setEnabled(false);
						}

						boolCompletedSecondaryPopulation = true;
					}
					// Runs on every callback, including the skipped first one, so only that first
					// callback is ignored.
					boolInitialDisplay = false;

					boolCompletedSecondaryPopulation = true;

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else {

			spinnerPrimary = (Spinner) findViewById(R.id.spinLocPrimary);
			spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
			TextView tvPrimary = (TextView) findViewById(R.id.txtPrimary);
			TextView tvSecondary = (TextView) findViewById(R.id.txtSecondary);
			spinnerPrimary.setVisibility(View.INVISIBLE);
			spinnerSecondary.setVisibility(View.INVISIBLE);
			tvPrimary.setVisibility(View.INVISIBLE);
			tvSecondary.setVisibility(View.INVISIBLE);
		}

		btnConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Two save formats. With extra info, the text field holds "primary|secondary",
				// e.g. "In Kiosk|<secondary item>", which RepopulateData later splits at the first
				// '|'. Without it, the field holds "lat, lon".
				if (exchanger.isGpsExtraInfo()) {
					
					// Position 0 counts as no selection, so the save is refused with a toast.
					if (spinnerPrimary.getSelectedItemPosition() == 0) {
						Toast t = Toast
								.makeText(
										getApplicationContext(),
										"Please select a primary location",
										Toast.LENGTH_LONG);
						t.show();
					} else {
						EditText txtGPSNotes = (EditText) findViewById(R.id.txtGPSNotes);
						// Update appropriate task step
						long updateResult = mDbBoundService
								.updateTaskStep(
										strTaskStepId,
										"GPS Co-Ordinates",
										spinnerPrimary.getSelectedItem()
												.toString()
												+ "|"
												+ spinnerSecondary
														.getSelectedItem()
														.toString(), -1,
										String.valueOf(lat),
										String.valueOf(lon), txtGPSNotes.getText()
												.toString());

						// The update result picks the outcome. 9 reloads the step by its old id
						// and adopts the returned task and step ids while staying on this screen.
						// 0 reports a database failure. Any other value counts as success.
						if (updateResult == 9) {

							// RESET TASK STEP ID
							TaskStep stp = mDbBoundService
									.getTaskStepOldId(strTaskStepId);
							strTaskId = stp.getTaskId();
							strTaskStepId = stp.getTaskStepId();
						} else if (updateResult == 0) {
							Toast t = Toast.makeText(getApplicationContext(),
									"Database Update Failure...Please retry...",
									Toast.LENGTH_LONG);
							t.show();
						} else {

							// The default Activity behaviour finishes this screen before the next
							// step's Intent, at intDisplayOrder + 1, is started.
							finishFromChild(LocationGPSActivity.this.getParent());

							// FORWARD ONTO NEXT
							UINavigationHelper redirect = new UINavigationHelper(
									getApplicationContext());
							startActivity(redirect.nextTaskStep(strTaskId,
									intDisplayOrder + 1, strAddress, lstHistory,
									false));
						}
					}

				} else {
					EditText txtGPSNotes = (EditText) findViewById(R.id.txtGPSNotes);
					// Update appropriate task step
					long updateResult = mDbBoundService.updateTaskStep(strTaskStepId,
							"GPS Co-Ordinates", lat + ", " + lon, -1,
							String.valueOf(lat), String.valueOf(lon), txtGPSNotes
									.getText().toString());
					// On failure this returns early, so the screen stays open for another try.
					if (updateResult == 0) {
						Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG).show();
						return;
					}

					finishFromChild(LocationGPSActivity.this.getParent());

					// FORWARD ONTO NEXT
					UINavigationHelper redirect = new UINavigationHelper(
							getApplicationContext());
					startActivity(redirect.nextTaskStep(strTaskId,
							intDisplayOrder + 1, strAddress, lstHistory, false));

				}
			}
		});

		Button btnLocBack = (Button) findViewById(R.id.btnLocBack);
		btnLocBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reopens the step at the same display order; the final true argument marks it as
				// a backward move, unlike the false used by Confirm.
				finishFromChild(LocationGPSActivity.this.getParent());
				// GO BACK TO THE CURRENT STEP
				UINavigationHelper redirect = new UINavigationHelper(
						getApplicationContext());
				startActivity(redirect.nextTaskStep(strTaskId,
						intDisplayOrder, strAddress, lstHistory, true));

			}
		});

		// The null checks keep a second request or timeout thread from starting when one is
		// already referenced.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}

		if (timeOutThread == null) {
			TimeOutClass timeOut = new TimeOutClass();
			timeOutThread = new Thread(timeOut);
			timeOutThread.start();
		}

	}

	public void getLocation() {

		// Cleared first so the timeout thread treats this request as having no fix yet.
		boolLoc = false;

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Asks the GPS provider for updates with no minimum time and a 20 metre minimum distance.
		// onLocationChanged removes them after the first fix.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 20, this);

		boolean boolGPSEnabled = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// A disabled provider only changes the message and its colour here; run() then shows
		// locString, and the timeout thread still runs.
		if (!boolGPSEnabled) {

			pBar.setVisibility(View.INVISIBLE);
			locString = "GPS is currently disabled in your settings...Please enable or contact your administrator";
			txtNotify.setTextColor(Color.RED);
		}

	}

	void doBindDatabaseService() {

		try {
			// Binding is asynchronous: mDbBoundService stays null until onServiceConnected runs.
			// BIND_AUTO_CREATE starts the service if needed.
			bindService(new Intent(getApplicationContext(),
					DatabaseService.class), dbConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}
	}

	void doUnbindDatabaseService() {

		// The guard stops unbindService from running when the connection never completed or was
		// already released.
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
		// lm is set only once getLocation has run on the UI thread.
		if (lm != null) lm.removeUpdates(this);
		// Interrupting wakes the timeout thread from its sleep into its catch block, so no retry
		// is scheduled after the screen is gone.
		if (timeOutThread != null) timeOutThread.interrupt();
		runner = null;
		timeOutThread = null;
	}

	@Override
	public void run() {

		// Posting to the handler makes getLocation, the LocationManager registration and the view
		// updates run on the UI thread, whose looper then delivers the callbacks.
		handler.post(new Runnable() {

			public void run() {
				pBar.setVisibility(View.VISIBLE);
				getLocation();
				txtNotify.setText(locString);
				// Clearing the reference lets a later timeout start a fresh request thread.
				runner = null;
			}
		});

	}

	@Override
	public void onLocationChanged(Location location) {
		location.setAccuracy(15);

		lat = location.getLatitude();
		lon = location.getLongitude();
		// From here the timeout thread will end without retrying, and the spinner listener may
		// enable Confirm.
		boolLoc = true;

		txtNotify.setText("Location Retrieved");
		EditText txtGPS = (EditText) findViewById(R.id.txtGPSNotes);
		txtGPS.setText("");
		txtGPS.append("Latitude : " + String.valueOf(lat));
		txtGPS.append("\nLongitude : " + String.valueOf(lon));

		pBar.setVisibility(View.INVISIBLE);

		Button btnConfirmGPS = (Button) findViewById(R.id.btnConfirmGPS);
		btnConfirmGPS.setEnabled(true);

		// Only the first fix is kept; later position changes are ignored until a retry asks again.
		lm.removeUpdates(this);

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	private class RepopulateData implements Runnable {

		@Override
		public void run() {

			// Prepares a Looper on this worker thread; all UI work below still goes through the
			// main-thread handler.
			Looper.prepare();

			try {
				handler.post(new Runnable() {
					public void run() {
						progDailog = progDailog.show(LocationGPSActivity.this,
								"Data Operation", "Getting Data....", true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Polls every 500 ms until the service is bound, then loads the step once and leaves
			// the loop.
			while (true) {
				if (mIsBound) {

					final TaskStep mStep = mDbBoundService
							.getTaskStep(strTaskStepId);

					handler.post(new Runnable() {

						public void run() {

							Spinner spinnerPrimary = (Spinner) findViewById(R.id.spinLocPrimary);
							Spinner spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);

							EditText txtGPSNotes = (EditText) findViewById(R.id.txtGPSNotes);

							// The stored text is split at the first '|'. For example, "Inside
							// yard|X" gives primary "Inside yard" and secondary "X".
							String spinSelectedPrimary = mStep.getVarcharData()
									.substring(
											0,
											mStep.getVarcharData().indexOf('|'));

							ArrayAdapter primaryAdapter = (ArrayAdapter) spinnerPrimary
									.getAdapter();

							spinnerPrimary.setSelection(primaryAdapter
									.getPosition(spinSelectedPrimary));

							String spinSelectedSecondary = mStep
									.getVarcharData()
									.substring(
											mStep.getVarcharData().indexOf('|') + 1,
											mStep.getVarcharData().length());

							// Rebuilds the secondary adapter for the stored primary with the same
							// mapping the primary listener uses, so the stored secondary item can
							// be found by position.
							if (spinSelectedPrimary.equals("Inside yard")) {

								spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
								ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
										.createFromResource(
												LocationGPSActivity.this,
												R.array.SecondaryLocationsInYard,
												android.R.layout.simple_spinner_item);
								adapterSecondary
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerSecondary.setAdapter(adapterSecondary);
								spinnerSecondary.setEnabled(false);
							}
							else if (spinSelectedPrimary.equals("In Kiosk")) {
								try {

									spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
									ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
											.createFromResource(
													LocationGPSActivity.this,
													R.array.SecondaryLocationsKiosk,
													android.R.layout.simple_spinner_item);
									adapterSecondary
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spinnerSecondary.setAdapter(adapterSecondary);
									spinnerSecondary.setEnabled(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							else if (spinSelectedPrimary
									.equals("Outside Yard")) {

								spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
								ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
										.createFromResource(
												LocationGPSActivity.this,
												R.array.SecondaryLocationsOutside,
												android.R.layout.simple_spinner_item);
								adapterSecondary
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerSecondary.setAdapter(adapterSecondary);
								spinnerSecondary.setEnabled(false);

							}
							else if (spinSelectedPrimary.equals("None")) {

								spinnerSecondary = (Spinner) findViewById(R.id.spinLocSecondary);
								ArrayAdapter<CharSequence> adapterSecondary = ArrayAdapter
										.createFromResource(
												LocationGPSActivity.this,
												R.array.SecondaryLocationsNone,
												android.R.layout.simple_spinner_item);
								adapterSecondary
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerSecondary.setAdapter(adapterSecondary);
								spinnerSecondary.setEnabled(false);

							}

							// getPosition looks up the item by value in whichever secondary
							// adapter is now attached.
							ArrayAdapter secondaryAdapter = (ArrayAdapter) spinnerSecondary
									.getAdapter();
							spinnerSecondary.setSelection(secondaryAdapter
									.getPosition(spinSelectedSecondary));

							// Restores the saved coordinates, so a later Confirm writes them back
							// unless a new fix replaces them.
							lat = Double.parseDouble(mStep.getLat_data());
							lon = Double.parseDouble(mStep.getLon_data());

							txtGPSNotes.setText(mStep.getNotes());

							// Closes the dialog shown at the start of this worker once the fields
							// are filled.
							progDailog.cancel();
						}

					});

					break;
				} else {
					// WAIT FOR CONNECTION
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	// Waits two minutes for a fix, then stops the updates and retries
	class TimeOutClass implements Runnable {

		@Override
		public void run() {
			try {

				// 1000 * 120 ms is two minutes.
				Thread.sleep(1000 * 120);
				// Retries only when no fix came in. The stale request is removed so that the next
				// getLocation registers a new one.
				if (!boolLoc) {
					if (lm != null) {
						lm.removeUpdates(LocationGPSActivity.this);
					}

					handler.post(new Runnable() {

						public void run() {
							pBar.setVisibility(View.INVISIBLE);
							// The counter is bumped on the UI thread. locString is shown only when
							// the next request's run() copies it into txtNotify.
							locString = "Location Retrieval Failed....Please ensure you are outdoors... Attempt No : "
									+ intRetryCount++;
							txtNotify.setTextColor(Color.RED);
						}
					});
				} else {
					// A fix came in: nothing to retry.
					return;
				}
				// Both references are cleared so the null checks below start a fresh location
				// request and a fresh timeout.
				timeOutThread = null;
				runner = null;

				// Retries while fewer than 5 attempts are counted. Otherwise the final failure
				// text is shown directly, because no further request will display locString.
				if (intRetryCount < 5) {

					if (runner == null) {
						runner = new Thread(LocationGPSActivity.this);
						runner.start();
					}

					if (timeOutThread == null) {
						TimeOutClass timeOut = new TimeOutClass();
						timeOutThread = new Thread(timeOut);
						timeOutThread.start();

					}

				} else {
					locString = "GPS Retrieval Failed...";
					handler.post(new Runnable() {

						public void run() {
							txtNotify.setText(locString);
						}
					});
				}
			} catch (InterruptedException e) {

				e.printStackTrace();
				// Clearing the reference after an interrupt means no retry chain continues from
				// this thread.
				timeOutThread = null;
			}

		}

	}

}
