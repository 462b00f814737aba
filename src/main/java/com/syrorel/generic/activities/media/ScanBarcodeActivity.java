/*
 * Collects barcodes for one task step and saves them through a bound database service. Barcodes
 * come from an external scanner app or from manual entry, and each one is shown in a list that can
 * be edited by long tap. If the "info" extra holds a "|"-separated list of expected barcodes,
 * completing the step compares that list with the scanned barcodes and asks for reasons for the
 * differences, using two chained dialogs, before saving. The database binding starts in onCreate,
 * and the connection callback sets mIsBound. For a step already marked completed, a worker thread
 * waits on mIsBound, reads the stored barcodes and refills the list on the UI thread. A successful
 * save finishes this screen and asks UINavigationHelper for the step at the next display order.
 */
package com.syrorel.generic.activities.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.BarcodeException;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements Runnable so the activity itself is the body of thrPopulateData, which is started only
 * when the "Completed" extra is true.
 */
public class ScanBarcodeActivity extends Activity implements Runnable {

	/**
	 * Position of this step within its task; completing requests this value plus one, while Back
	 * reuses it unchanged.
	 */
	private int intDisplayOrder;
	String  strTaskStepId, strTaskId, strAddress, strAdditionalInfo;
	
	/**
	 * Passed unchanged to every UINavigationHelper.nextTaskStep call made here.
	 */
	private ArrayList<Integer> lstHistory;
	/**
	 * Item id of the context menu's "Remove" entry; onContextItemSelected does not check the id,
	 * so any context item removes the pressed row.
	 */
	private static final int KEYMAP_RESULT = 1; 
	
	Handler handler;
	ProgressDialog progDailog;
	
	private DatabaseService mDbBoundService;
	/**
	 * Volatile because run() polls it on the worker thread while onServiceConnected sets it on the
	 * main thread.
	 */
	volatile boolean mIsBound = false;
	
	private static final int L_YELLOW_BUTTON = 182;
	private static final int M_YELLOW_BUTTON = 183;
	private static final int R_YELLOW_BUTTON = 184;
	  
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Bind to database
    	doBindDatabaseService();
    	
        setContentView(R.layout.activity_scan_barcode);
        
        handler = new Handler();
        
        //Get extras which have been passed to activity
        Bundle extras = getIntent().getExtras();
        // Every extra is read without a fallback, and strAdditionalInfo must be non-null because
        // contains is called on it below.
        strTaskStepId = extras.getString("TaskStepId");
        strTaskId = extras.getString("TaskId");
        strAddress = extras.getString("Address");
        intDisplayOrder = extras.getInt("display_order");
        boolCompleted = extras.getBoolean("Completed");
        strAdditionalInfo = extras.getString("info");
        lstHistory = extras.getIntegerArrayList("History");
        
        setTitle(strAddress);
        
        //Load additional help info text (unless it is a list of expected barcodes)
        final TextView tvAddInfo = (TextView)findViewById(R.id.tvScanBarcodeAddInfo);
        // Info that contains "|" is an expected-barcode list such as "A1|B2|" rather than help
        // text, so the label is left empty.
        tvAddInfo.setText(strAdditionalInfo.contains("|") ? "" : strAdditionalInfo);
        
        Log.d("Creating","***Creating***");
        
        //Get previously scanned barcodes to re-populate list if we have returned to this activity
        if(boolCompleted) {
        	// Only a step already completed has stored barcodes to reload; new steps start with an
        	// empty list.
        	thrPopulateData = new Thread(this);
	  		thrPopulateData.start();
        }
        
        Button but = (Button)findViewById(R.id.btnScanBarcodeComplete);
        but.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v)	{
        		if (mDbBoundService == null) return; // not bound yet

        		List<String> listValidatedBarcodes;
        		listValidatedBarcodes = new ArrayList<String>();
        		List<BarcodeException> listExceptions;
        		listExceptions = new ArrayList<BarcodeException>();
        		String strInfo;
        		String strBarcode;
        		strInfo = strAdditionalInfo;
	        	/*
	        	 * Compile string of barcode tokens & save to database
	        	 */
	        	strStorableFormatBarcodes = "";
	        	for(int i=0;i<scannedBarcodes.size();i++){
	        		strStorableFormatBarcodes = strStorableFormatBarcodes + scannedBarcodes.get(i).toString() + "|";
	        	}
        		// Splits the expected list token by token: take the text before the first "|",
        		// remove that text (quoted so its characters are literal) and then the first "|".
        		// For example "A1|B2|" yields A1, leaving "B2|", then B2, leaving "". Each token,
        		// the last included, must be followed by "|", or indexOf returns -1 and substring
        		// throws.
        		if(strAdditionalInfo.contains("|")) {
        			while(!strInfo.equalsIgnoreCase("")) {
        				strBarcode = strInfo.substring(0,strInfo.indexOf("|"));
        				strInfo = strInfo.replaceFirst(Pattern.quote(strBarcode),"");
        				strInfo = strInfo.replaceFirst("[|]","");
        				listValidatedBarcodes.add(strBarcode);
        				
        			}
        			//Iterate barcodes and compare with scanned barcodes – record discrepancies
        			
        			for(int i=0;i<listValidatedBarcodes.size();i++){
        				// IN entries are expected barcodes that were not scanned; the match is
        				// exact and case-sensitive string equality.
        				if(!scannedBarcodes.contains(listValidatedBarcodes.get(i))){
	        				
	        				BarcodeException barExcep = new BarcodeException();
	        				barExcep.setStrBarcode(listValidatedBarcodes.get(i));
	        				barExcep.setStrInOut("IN");
	        				listExceptions.add(barExcep);
        				}
        			}
        			// OUT entries are scanned barcodes that are not in the expected list; a
        			// duplicated unexpected scan is recorded once per occurrence.
        			for(int i=0;i<scannedBarcodes.size();i++){
        				if(!listValidatedBarcodes.contains(scannedBarcodes.get(i))){
	        				
	        				BarcodeException barExcep = new BarcodeException();
	        				barExcep.setStrBarcode(scannedBarcodes.get(i));
	        				barExcep.setStrInOut("OUT");
	        				listExceptions.add(barExcep);
        				}
        			}
        			String strInExceptions = "";
        			String strOutExceptions = "";
    				for(int i=0;i<listExceptions.size();i++){
    					BarcodeException barExcep = listExceptions.get(i);
	    				if(barExcep.getStrInOut().equalsIgnoreCase("IN")){
	    					strInExceptions = strInExceptions + barExcep.getStrBarcode() + " ";
	    				}	
    				}
    				for(int i=0;i<listExceptions.size();i++){
    					BarcodeException barExcep = listExceptions.get(i);
	    				if(barExcep.getStrInOut().equalsIgnoreCase("OUT")){
	    					strOutExceptions = strOutExceptions + barExcep.getStrBarcode() + " ";
	    				}	
    				}
    				final String strOutExceptionsFin = strOutExceptions;
    				// Example: expected "A1|B2|" and scanned [B2, C3] give strInExceptions "A1 ",
    				// strOutExceptions "C3 " and strExceptions "IN:A1 |OUT:C3 ".
    				strExceptions = "IN:" + strInExceptions + "|OUT:" +  strOutExceptions;
    			
	        		// With discrepancies the dialogs save the step; without any it is saved below.
	        		if(listExceptions.size() > 0) {
	        			// Reset on each tap so earlier cancelled attempts do not accumulate. The
	        			// missing-items dialog appends its reason plus "|OUT:", and the
	        			// unexpected-items dialog appends its reason plus "|". Reasons "lost" and
	        			// "extra" therefore save "IN:A1 |OUT:C3 |IN:lost|OUT:extra|".
	        			strExceptionNotes ="IN:";
	        			AlertDialog.Builder alertIn = new AlertDialog.Builder(ScanBarcodeActivity.this); 
		  	  			final AlertDialog.Builder alertOut = new AlertDialog.Builder(ScanBarcodeActivity.this); 
		  	  			alertIn.setTitle("Item Missing"); 
		  	  			alertIn.setMessage("Items " + strInExceptions + "  were not scanned, please provide a reason :");
		  	  			alertOut.setTitle("Item Don't exist on manifest"); 
		  	  			alertOut.setMessage("Items " + strOutExceptions + "  were scanned which should not have been, please provide a reason :");
		  	  			final EditText input = new EditText(ScanBarcodeActivity.this);
		  	  			final EditText output = new EditText(ScanBarcodeActivity.this);
		  	  			alertIn.setView(input);
						alertOut.setView(output); 
		  	  	
		  	  			// Set up the positive button to handle 'Done' click
						alertOut.setPositiveButton("Done", new DialogInterface.OnClickListener() { 
		  	  				public void onClick(DialogInterface dialog, int whichButton) { 

		  	  					String value = output.getText().toString(); 
		  	  					strExceptionNotes = strExceptionNotes + value + "|"; 
		  	  					// The exception text and the notes are joined with "|".
		  	  					long updateResult = mDbBoundService.updateTaskStep(strTaskStepId,"Scan Barcode",strStorableFormatBarcodes,scannedBarcodes.size(),null,null,strExceptions + "|" + strExceptionNotes);
					  	
					  			// Handles the result codes the same way as the save without
					  			// discrepancies below.
					  			if(updateResult == 9){  
					  				TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
					  				strTaskId = stp.getTaskId();
									strTaskStepId = stp.getTaskStepId();
								} else if(updateResult == 0){
						  			//Main table not updated with result
									Toast t = Toast.makeText(getApplicationContext(), "Dateabase Update Failure...Please retry...", Toast.LENGTH_LONG);
					  				t.show();
								} else {
									//Launch next task step
									finishFromChild(getParent());		
									UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
									startActivity(redirect.nextTaskStep(strTaskId,intDisplayOrder + 1,strAddress,lstHistory,false));   
								}
		  	  				}
		  	  			}); 
		  	  			// Cancelling closes the dialog without saving; the next Complete tap
		  	  			// rebuilds the notes from "IN:".
		  	  			alertOut.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
		  	  				public void onClick(DialogInterface dialog, int whichButton) { 

		  	  					//Do nothing
		  	  				}
		  	  			}); 
		  	  			// Set up the positive button to handle 'Done' click
						alertIn.setPositiveButton("Done", new DialogInterface.OnClickListener() { 
		  	  				public void onClick(DialogInterface dialog, int whichButton) { 

		  	  					String value = input.getText().toString(); 
		  	  					strExceptionNotes = strExceptionNotes + value + "|OUT:"; 
		  	  					// The missing-items dialog opens first whenever any difference
		  	  					// exists, even one with only OUT items. From here the chain either
		  	  					// continues to the OUT dialog or saves at once.
		  	  					if(strOutExceptionsFin.length() > 0){
		  	  						alertOut.show();	
		  	  					} else {
		  	  						long updateResult = mDbBoundService.updateTaskStep(strTaskStepId,"Scan Barcode",strStorableFormatBarcodes,scannedBarcodes.size(),null,null,strExceptions + "|" + strExceptionNotes);
						  	
						  			if(updateResult == 9){  
						  				TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
						  				strTaskId = stp.getTaskId();
										strTaskStepId = stp.getTaskStepId();
									} else if(updateResult == 0){
							  			//Main table not updated with result
										Toast t = Toast.makeText(getApplicationContext(), "Dateabase Update Failure...Please retry...", Toast.LENGTH_LONG);
						  				t.show();
									} else {
										//Launch next task step
										finishFromChild(getParent());		
										UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
										startActivity(redirect.nextTaskStep(strTaskId,intDisplayOrder + 1,strAddress,lstHistory,false));   
									}
		  	  					}
		  	  				}
		  	  			}); 
		  	  			alertIn.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
		  	  				public void onClick(DialogInterface dialog, int whichButton) { 

		  	  					//Do nothing
		  	  				}
		  	  			});
		  	  			// Only alertIn is shown directly; alertOut is shown from alertIn's Done
		  	  			// handler.
		  	  			alertIn.show(); 
	        		// Returning keeps the unconditional save below from also running while the
	        		// dialogs are pending.
	        		return;
	        		}
        		}
        		
	        	
	        	// An empty exception string is saved when nothing differs from an expected list.
	        	long updateResult = mDbBoundService.updateTaskStep(strTaskStepId,"Scan Barcode",strStorableFormatBarcodes,scannedBarcodes.size(),null,null,"");
	        	
	        	// A result of 9 re-reads the step by its old id and replaces strTaskId and
	        	// strTaskStepId, leaving this screen open. A result of 0 shows a retry toast. Any
	        	// other value finishes this screen and opens the step at display order plus one.
	        	if(updateResult == 9){  
	        		TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
	     	  		strTaskId = stp.getTaskId();
	     			strTaskStepId = stp.getTaskStepId();
	     		} else if(updateResult == 0){
	     	  		//Main table not updated with result
	     	  		Toast t = Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
	     	  		t.show();
	     	  		return;
	     		} else {
	     			//Launch next task step
	     			finishFromChild(getParent());		
	     			UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
	     			startActivity(redirect.nextTaskStep(strTaskId,intDisplayOrder + 1,strAddress,lstHistory,false));   
	     	  	}
        	}
        });
        Button butScan = (Button)findViewById(R.id.btnScan);
        butScan.setOnClickListener(new View.OnClickListener() {
            private Intent intent;

			public void onClick(View v)	{
                try  	{
                	// Starts the external ZXing scan intent limited to one-dimensional formats.
                	// Request code 0 is matched in onActivityResult, and the toast appears when
                	// starting the intent throws, such as when no app handles it.
                	intent = new Intent("com.google.zxing.client.android.SCAN");
                	intent.putExtra("SCAN_MODE", "ONE_D_MODE");
	                startActivityForResult(intent, 0);
                }
	       		catch (Exception e) 
	       		{ 
	        	   Toast t = Toast.makeText(getApplicationContext(), "Please intall Barcode Scanner Application...", Toast.LENGTH_LONG);
	        	   t.show();
	       		} //catch
            	
            } //onclick
        }); //setonclicklistener
        
        //Back button returns to the current task step
        Button backButton = (Button)findViewById(R.id.btnBarcodeBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)	{
            	finishFromChild(getParent());		
     			UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
     			// Back requests the same display order with the flag true, whereas completing uses
     			// order plus one with false.
     			startActivity(redirect.nextTaskStep(strTaskId,intDisplayOrder,strAddress,lstHistory,true));  		
     	  	}
        });
        
        //Register the list for the context (long tap) menu
        ListView lv = (ListView) findViewById(R.id.lvScannedBarcodes); 
        // Registering the list makes a long tap on a row open onCreateContextMenu.
        registerForContextMenu(lv); 
    }
    
    /**
     * Reason text gathered by the discrepancy dialogs; it is shared between the Complete handler
     * and the dialog listeners.
     */
    String strExceptionNotes = "";
    /**
     * Computed list of IN and OUT barcodes, later joined with the notes using "|".
     */
    String strExceptions = "";
    /**
     * Field rather than local so the dialog listeners can save the same string after the Complete
     * handler returns.
     */
    String strStorableFormatBarcodes = "";
    /**
     * Set from the "Completed" extra; true triggers the reload thread.
     */
    boolean boolCompleted = false;
    Thread thrPopulateData = null;
    
    //Create menu for manual barcode entry
    @Override 
	 public boolean onCreateOptionsMenu(Menu menu) { 
	  
		// Inflate the menu items for use in the action bar 
    	try {
			MenuInflater menuInflater = getMenuInflater(); 
			menuInflater.inflate(R.menu.scanbarcode, menu); 
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true; 
	 }
    
    //List to capture scanned barcodes
    List<String> scannedBarcodes = new ArrayList<String>();
    
	 @Override 
	 public boolean onOptionsItemSelected(MenuItem item) { 
	  	if(item.getItemId() == R.id.itmBarcodeManual) {	
	  		AlertDialog.Builder alertManual = new AlertDialog.Builder(ScanBarcodeActivity.this); 
	  		alertManual.setTitle("Manual Barcode Entry"); 
	  		alertManual.setMessage("Please enter barcode : ");
	  		final EditText input = new EditText(ScanBarcodeActivity.this);
	  		alertManual.setView(input);
	  		
	  		// Set up the positive button to handle 'Done' click
	  		alertManual.setPositiveButton("Done", new DialogInterface.OnClickListener() { 
	  			public void onClick(DialogInterface dialog, int whichButton) { 

	  				String val = input.getText().toString(); 
	  				// Manual text is added as typed, so duplicates and empty strings are both
	  				// kept.
	  				scannedBarcodes.add(val);
					populateList(); 
	  			}
	  		}); 
	  		alertManual.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
	  			public void onClick(DialogInterface dialog, int whichButton) { 

	  				//Do nothing
	  			}
	  		}); 
	  		alertManual.show(); 
	  	}
	  	return true;
	 }
	 
	/** On Activity Result **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {    
		// Only request code 0, the scanner launch, is handled; a cancelled scan leaves the list
		// unchanged.
		if (requestCode == 0) 
		{
			if (resultCode == RESULT_OK)
			{
	          	// Handle successful scan
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Appends the scanned text, so scanning the same code twice lists it twice.
				scannedBarcodes.add(contents);
				populateList();
			}
		}
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unbinding is skipped when the connection never completed.
    	doUnbindDatabaseService();
    }
	
	 @Override 
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
		 	super.onCreateContextMenu(menu, v, menuInfo);
		 	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		 	menu.setHeaderTitle("Barcode options"); 
		 	// Adds a single "Remove" item carrying the KEYMAP_RESULT id.
		 	menu.add(0, KEYMAP_RESULT, 0, "Remove").setIcon(R.drawable.complete);   
		} 
	 
	 
	 @Override 
		public boolean onContextItemSelected(MenuItem item) { 
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		        
		    // The row position equals the index in scannedBarcodes because populateList builds the
		    // adapter in list order.
		    scannedBarcodes.remove(info.position); 
		    populateList();
		        
     			
		    return true;
		 		}
	 
	 /**
	  * Replaces the list's adapter with a new one built from scannedBarcodes; it is called after
	  * every add, remove or reload.
	  */
	 private void populateList() {
		// Create an array of strings to populate the list
		String[] strCodes = new String[scannedBarcodes.size()];
		for(int i=0;i<scannedBarcodes.size();i++) {
			strCodes[i] = scannedBarcodes.get(i).toString();
		}
		// Populate the list of scanned barcodes
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, strCodes);

		ListView lv = (ListView) findViewById(R.id.lvScannedBarcodes);
		lv.setAdapter(adapter);
	}
	 
	 /*
   	 * Manage database binding
   	 */
   	private ServiceConnection dbConnection = new ServiceConnection() {

   		public void onServiceConnected(ComponentName className, IBinder service) {
   			// The cast relies on DatabaseService returning a LocalBinder, so the service runs in
   			// the same process.
   			mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
   			mIsBound = true;
   		}

   		public void onServiceDisconnected(ComponentName className) {
   			// Clearing the reference makes the Complete button ignore taps again.
   			mDbBoundService = null;
   		}

   	};
   	
   	
   	/**
   	 * Connects to database service
   	 */
   	void doBindDatabaseService() {
   		try {
   			// BIND_AUTO_CREATE creates the service if it is not already running; any exception
   			// thrown here is ignored.
   			bindService(new Intent(getApplicationContext(),
   					DatabaseService.class), dbConnection,
   					Context.BIND_AUTO_CREATE);

   		} catch (Exception e) {

   		}
   	}

   	void doUnbindDatabaseService() {
   		// Unbinding a connection that was never bound would throw, so the flag guards the call.
   		if (mIsBound) {
   			unbindService(dbConnection);
   			mIsBound = false;
   		}
   	}

	@Override
	public void run() {
		// The handler was created on the main thread in onCreate, so both posts below run on the
		// UI thread.
		Looper.prepare(); 
		//Show progress dialog
		handler.post(new Runnable() { 
			public void run() { 
				progDailog = ProgressDialog.show(ScanBarcodeActivity.this, "Data Operation", "Getting Data....", true); 
			} 
		});
		
  		//Wait until we are bound to databaseService
  		while(!mIsBound) {
  			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
  		}
  		
  		// The database read happens on this worker thread, keeping it off the UI thread.
  		final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);
  		
  		handler.post(new Runnable() { 
			public void run() {
				
				//Need to break out strStorableFormat string back into something we can populate list with
	  			String strStoredBarcodes = mStep.getVarcharData();
	  			int intTemp = mStep.getIntData();
	  			String strBarcode;
	  			while(!strStoredBarcodes.equalsIgnoreCase("")){
	  				strBarcode = strStoredBarcodes.substring(0,strStoredBarcodes.indexOf("|"));
					strStoredBarcodes = strStoredBarcodes.replaceFirst(Pattern.quote(strBarcode),"");
					strStoredBarcodes = strStoredBarcodes.replaceFirst("[|]","");
					scannedBarcodes.add(strBarcode);
	  			}
	  			populateList();
	  			// Both runnables go to the same handler from this one thread, so the dialog
	  			// created by the first exists before this cancel runs.
	  			progDailog.cancel();
			} 
		});
	}
}
