/*
 * Lists mobile messages, received or sent, from a bound DatabaseService, and opens the one tapped.
 * The activity itself is the Runnable that loads the list: it polls until the service connection
 * sets mIsBound, reads messages for the view in strViewConstanct, then posts the adapter and the
 * dialog cancel to the UI handler. waitThread works as a busy flag, since a load starts only when
 * it is null and the thread clears it at the end. Tapping an item runs OpenMessage on its own
 * thread, which confirms a first opening with the web service and the local store, then starts
 * MobileMessageActivity with the message id.
 */
package com.syrorel.generic.activities.messaging;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.helpers.WebHelper;
import com.syrorel.generic.listhelpers.MobileMessageAdapter;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.List;

public class MobileMessageListActivity extends ListActivity implements Runnable{

	Handler handler;
	private DatabaseService mDbBoundService;
	/**
	 * Volatile because the service callback sets it on the UI thread while the loader thread polls
	 * it.
	 */
	volatile boolean mIsBound = false;
	/**
	 * Non-null while a load runs; onCreate, onResume and the menu items start a load only when it
	 * is null, so a request made during a load is dropped, not queued.
	 */
	volatile Thread waitThread = null;
	Dialog waitDialog =null;
	/**
	 * Either "Received" or "sent", passed as the view argument when reading messages.
	 */
	String strViewConstanct = "Received";
	private ServiceConnection dbConnection = new ServiceConnection() {
		    public void onServiceConnected(ComponentName className, IBinder service) {
		        // The binder is the service's local binder, so the service
		        // object can be obtained from it directly.
		        mDbBoundService = ((DatabaseService.LocalBinder)service).getService();
		        mIsBound = true;
		    }

		    public void onServiceDisconnected(ComponentName className) {
		        // Called when the connection with the service has been
		        // unexpectedly lost.
		    	mDbBoundService = null;
		    }
		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		doBindDatabaseService();
		handler = new Handler();
		// The loader thread cancels this dialog in its final post once the adapter is set.
		waitDialog =  ProgressDialog.show(MobileMessageListActivity.this, "Working", "Getting Messages");
		if (waitThread == null)
		{
			waitThread = new Thread(this);
			waitThread.start();
		}
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] {Color.CYAN,Color.WHITE});
		lv.setDivider(gd);
		lv.setDividerHeight(1);
						
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The item's opened flag decides whether OpenMessage contacts the server before opening
		// it.
		MobileMessage o = (MobileMessage)this.getListAdapter().getItem(position);
		OpenMessage open = new OpenMessage(o.getMobileMessageId(),o.getOpened());
		Thread thrdOpen = new Thread(open);
		thrdOpen.start();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Right after onCreate the first load is usually still running, so nothing starts; on
		// returning from another screen waitThread is null and the list reloads.
		if (waitThread == null)
		{
			waitThread = new Thread(this);
			waitThread.start();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {		
			try{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.mobilemessagemenu, menu);
		}catch (Exception ex){
			ex.printStackTrace();
			
		}
		return true;	
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		int itemId = item.getItemId();
		
		if (itemId == R.id.itmNewMessage){
			Intent inMobileMessage = new Intent();
			inMobileMessage.setClass(getApplicationContext(), MobileMessageActivity.class);
			// The "New" extra makes MobileMessageActivity write a new free-text message.
			inMobileMessage.putExtra("message_id", "New");
			startActivity(inMobileMessage);
			
		}
		if (itemId == R.id.itmViewSent){
			// Switching views reloads only when no load is running; otherwise the new value is
			// picked up by the next load.
			strViewConstanct = "sent";
			if (waitThread == null){
				waitThread = new Thread(this);
				waitThread.start();
			}
		}
		if (itemId == R.id.itmViewReceived){
			strViewConstanct = "Received";
			if (waitThread == null){
				waitThread = new Thread(this);
				waitThread.start();
			}
		}
		return true;
	}
	class OpenMessage implements Runnable
	{
		String strMessageId ="";
		boolean boolMessageOpened = false;
		
		public OpenMessage(String strMessageId, boolean boolMessageOpened) {
			this.strMessageId = strMessageId;
			this.boolMessageOpened = boolMessageOpened;
		}

		@Override
		public void run() {
			try{
				
				handler.post(new Runnable() {							
					@Override
					public void run() {
						waitDialog = ProgressDialog.show(MobileMessageListActivity.this, "Working", "Opening Message");
					}
				});
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			
			
			
			try{
				// A message already opened skips the web confirmation and local update and opens
				// at once.
				if (!boolMessageOpened){
					WebHelper webHelper = new WebHelper(getApplicationContext());	
					webHelper.ConfirmMessageOpened(strMessageId);
					mDbBoundService.updateMobileMessageOpened(strMessageId);				
				}				
				handler.post(new Runnable() {							
					@Override
					public void run() {
						waitDialog.cancel();
						Intent inMobileMessage = new Intent();
						inMobileMessage.setClass(getApplicationContext(), MobileMessageActivity.class);
						inMobileMessage.putExtra("message_id", strMessageId);
						startActivity(inMobileMessage);
					}
				});
			}catch(Exception ex){
				
				// Any failure leaves the user on the list with a retry toast.
				handler.post(new Runnable() {							
					@Override
					public void run() {
						waitDialog.cancel();
						Toast t = Toast.makeText(getApplicationContext(), "Failed to open message... please retry....", Toast.LENGTH_LONG);
						t.show();
					}
				});
			}			
		}
	}
	void doBindDatabaseService()
	{
		try{
			bindService(new Intent(getApplicationContext(), 
					DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	void doUnbindDatabaseService()
	{
	    // Unbinds only after a completed connection, since mIsBound is set only in
	    // onServiceConnected.
	    if (mIsBound) 
	    {
	    	unbindService(dbConnection);
	        mIsBound = false;
	    }
	}
	private List<MobileMessage> getModel(String strMessageId,String strView){
		return(mDbBoundService.getMobileMessages(strMessageId,strView));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindDatabaseService();
	}

	@Override
	public void run() {
		
		// Wait until the database service is bound
		while(true)
		{
			// Polls every 500 ms until the service is bound, because getModel needs
			// mDbBoundService.
			if (mIsBound)
				break;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		@SuppressWarnings("unused")
		Bundle extras = getIntent().getExtras(); 
		try{
			handler.post(new Runnable() {
				@Override
				public void run() {
					@SuppressWarnings("unused")
					Bundle extras = getIntent().getExtras(); 
									
				}
			});
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// The database read runs on this background thread with no message id and the current
		// view.
		final ArrayAdapter<MobileMessage> adapter = new MobileMessageAdapter(this,
				getModel(null,strViewConstanct));
		handler.post(new Runnable() {					
			@Override
			public void run() {
				try{
					setListAdapter(adapter);
					waitDialog.cancel();					
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
		});
		// Cleared last so the next load can start; the posted runnable may still be queued at this
		// point.
		waitThread = null;
		
	}
}
