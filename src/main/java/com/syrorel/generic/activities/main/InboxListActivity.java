/*
 * Shows the tasks returned by the bound DatabaseService and lets the user switch view, batch,
 * search term and sort order. Each load runs on a background thread, and the result is posted back
 * to the main thread through the handler. The filter fields strView, strSearchTerm, strBatch,
 * sortPriority, lat and lon persist between loads and are all passed to every getTasks call.
 * reload does nothing until the service is bound, so the first list appears from
 * onServiceConnected. A tap either returns the task to the caller or opens the instruction or step
 * screen.
 */
package com.syrorel.generic.activities.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.listhelpers.InteractiveArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * The task list: the tasks of one DatabaseService.getTasks view, open ones at first. Extras:
 * Intention (Login, Synchactivity, or Search with searchTerm), Origin (Menu, or OrderInfo to pick a
 * task for an order: the tap then returns result 2 with task_id and task_address) and HighVolume
 * (start by choosing a batch). The options menu changes the view and the sort.
 */
public class InboxListActivity extends ListActivity implements Runnable {
	/**
	 * Set in onServiceConnected and cleared on disconnect; reload, chooseBatch and the click
	 * handler depend on it being non-null.
	 */
	private DatabaseService mDbBoundService;
	/**
	 * Becomes true only once the connection is made, and onDestroy unbinds only when it is true.
	 */
	private boolean mIsBound = false;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the loader thread update
	 * the list on the UI thread; chooseBatch also uses it to retry.
	 */
	private Handler handler;
	/**
	 * First row of the settings table; its isAcceptDecline flag is passed to each new adapter.
	 */
	private Exchanger exchanger;
	private String strOrigin;
	private String strView = "Standard";
	private String strSearchTerm = "";
	/**
	 * "All" until a batch is picked; chooseBatch stores the bare batch name here.
	 */
	private String strBatch = "All";
	private boolean sortPriority = false;
	/**
	 * A position of 0,0 counts as no position: run sorts by location only when lat or lon is
	 * non-zero.
	 */
	private double lat = 0;
	private double lon = 0;
	/**
	 * The list currently on screen; onListItemClick indexes it by position, so it must change in
	 * step with the adapter.
	 */
	private List<Task> tasks = new ArrayList<Task>();

	private ServiceConnection dbConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
			mIsBound = true;
			// The first onResume usually runs before binding completes and finds the service null,
			// so the initial load starts here.
			reload();
		}

		public void onServiceDisconnected(ComponentName className) {
			mDbBoundService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		Bundle extras = getIntent().getExtras();
		// Without extras, or without an Origin extra, taps open tasks instead of returning one.
		strOrigin = extras == null ? "Menu" : extras.getString("Origin", "Menu");
		if (extras != null && "Search".equalsIgnoreCase(extras.getString("Intention"))) {
			strView = "Find";
			strSearchTerm = extras.getString("searchTerm", "");
		}
		// Settings are read once, through a helper that is opened and then closed right away.
		DatabaseHelper dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();
		exchanger = dbHelper.getSettings().get(0);
		dbHelper.close();
		bindService(new Intent(getApplicationContext(), DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
		// The service is probably not bound yet at this point, so chooseBatch retries until it is.
		if (extras != null && extras.getBoolean("HighVolume", false)) {
			chooseBatch();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so progress made on the step screens shows up; the call is a
		// no-op before binding.
		reload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mIsBound) {
			unbindService(dbConnection);
			mIsBound = false;
		}
	}

	private void reload() {
		if (mDbBoundService != null) {
			// Each reload starts a new thread, keeping the database query off the main thread.
			new Thread(this).start();
		}
	}

	public void run() {
		boolean byLocation = lat != 0 || lon != 0;
		final List<Task> loaded = mDbBoundService.getTasks(lat, lon, strView, null, strSearchTerm, byLocation, sortPriority, strBatch);
		handler.post(new Runnable() {
			public void run() {
				// The list and the adapter are replaced in the same posted runnable, so the
				// position of a tap always maps to the task that was shown.
				tasks = loaded;
				setTitle("Tasks : " + strView + " (" + loaded.size() + ")");
				setListAdapter(new InteractiveArrayAdapter(InboxListActivity.this, loaded, exchanger.isAcceptDecline()));
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Task task = tasks.get(position);
		Intent in = new Intent();
		// Picking for an order returns result code 2 with task_id and task_address and closes the
		// list instead of opening the task.
		if ("OrderInfo".equalsIgnoreCase(strOrigin)) {
			in.putExtra("task_id", task.getTaskId());
			in.putExtra("task_address", task.getAddress1());
			setResult(2, in);
			finish();
			return;
		}
		in.putExtra("TaskId", task.getTaskId());
		in.putExtra("Address", task.getAddress1());
		// A non-empty office instruction that is still unread is shown before the steps.
		if (task.getOfficeInstruction() != null && !task.getOfficeInstruction().equals("") && !task.isOfficeInstructionRead()) {
			in.setClass(getApplicationContext(), OfficeInstructionActivity.class);
			in.putExtra("Instruction", task.getOfficeInstruction());
			in.putExtra("InstructionRead", task.isOfficeInstructionRead());
		} else {
			in.setClass(getApplicationContext(), TaskStepListActivity.class);
			// Step counts are read from the service on the main thread at tap time.
			in.putExtra("steps", mDbBoundService.getTaskStepCompletedCount(task.getTaskId()));
			in.putExtra("totalSteps", mDbBoundService.getTaskStepCount(task.getTaskId()));
		}
		startActivity(in);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The view items only set strView and reload; the batch, find and sort items go through
		// their own helpers.
		if (itemId == R.id.subAllActive) {
			show("All Outstanding");
		} else if (itemId == R.id.subDueToday) {
			show("Due Today");
		} else if (itemId == R.id.subDueThisWeek) {
			show("Week");
		} else if (itemId == R.id.subDueThisMonth) {
			show("Month");
		} else if (itemId == R.id.subOverdueTasks) {
			show("Overdue Tasks");
		} else if (itemId == R.id.subCompleted) {
			show("Completed");
		} else if (itemId == R.id.subByBatch) {
			chooseBatch();
		} else if (itemId == R.id.subFindItem) {
			find();
		} else if (itemId == R.id.sortByPriority) {
			// lat and lon from an earlier distance sort stay set, so location is still passed as
			// true afterwards.
			sortPriority = true;
			reload();
		} else if (itemId == R.id.sortByLocationDist || itemId == R.id.sortByLocationGPS) {
			// The GPS item uses the GPS provider, and the other distance item uses the network
			// provider.
			sortByDistance(itemId == R.id.sortByLocationGPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void show(String view) {
		strView = view;
		reload();
	}

	/** Sorts by the distance from the device's last known position. */
	private void sortByDistance(String provider) {
		Location location = null;
		try {
			// A missing location permission throws SecurityException, which is handled the same
			// way as no known position.
			location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(provider);
		} catch (SecurityException ex) {
			location = null;
		}
		if (location == null) {
			Toast.makeText(getApplicationContext(), "Location not available", Toast.LENGTH_LONG).show();
			return;
		}
		lat = location.getLatitude();
		lon = location.getLongitude();
		// A distance sort turns off the priority sort.
		sortPriority = false;
		reload();
	}

	private void find() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle("Find Task").setMessage("Address contains :").setView(input)
				.setPositiveButton("Find", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The search term stays set after the user leaves the Find view and is
						// passed to every later load.
						strSearchTerm = input.getText().toString();
						show("Find");
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/** getBatchNames lists "All" and "name (completed/total)". */
	private void chooseBatch() {
		if (mDbBoundService == null) {
			// Checks again every 200 ms until the service is bound.
			handler.postDelayed(new Runnable() {
				public void run() {
					chooseBatch();
				}
			}, 200);
			return;
		}
		final String[] batches = mDbBoundService.getBatchNames().toArray(new String[0]);
		new AlertDialog.Builder(this).setTitle("Batch").setItems(batches, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String batch = batches[which];
				// Removes the count suffix: "North (3/10)" becomes "North". lastIndexOf keeps any
				// earlier " (" in the name, and "All" passes through unchanged.
				strBatch = batch.contains(" (") ? batch.substring(0, batch.lastIndexOf(" (")) : batch;
				show("Batch");
			}
		}).show();
	}
}
