package com.syrorel.generic.activities.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.generic.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * <h1>CapturePhotoActivity</h1>
 * 
 * <p>
 * Handles the display of the activity which captures the photo with the camera.
 * 
 */
public class CapturePhotoActivity extends Activity implements Runnable
{
	// setup the camera pic request number
	private static final int CAMERA_PIC_REQUEST = 1337;
	Handler hander;
	int intDisplayOrder;
	Bitmap picture=null;
	boolean boolCompleted=false;
	String strTaskStepId, strTaskId, strAddress, strAdditionalInfo;
	Thread thrPopulateData = null;
	ProgressDialog progDailog;
	private DatabaseService mDbBoundService;
	private volatile boolean mIsBound;
	private ArrayList<Integer> lstHistory;

	private ServiceConnection dbConnection = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// This is called when the connection with the database layer has been established
			mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
			mIsBound = true;
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// This is called when the connection with the database layer has been unexpectedly disconnected, sets the database service object to null
			mDbBoundService = null;
		}

	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        
        // create a new handler (used to run UI tasks)
        hander = new Handler();
        
        // bind the DatabaseService
        doBindDatabaseService();
        // Logs the same brand/product/device key that hasImageCaptureBug() matches against, so a
        // device's key can be read from the log.
        Log.v("DEVICE",Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE);
        // create a handle to the intent which was used to start this activity 
        Bundle extras = getIntent().getExtras();
        
        // retrieve the values of the extra parameters passed on the intent
        strTaskStepId = extras.getString("TaskStepId");
		// "Completed" decides below whether the stored photo and notes are loaded. "History" is
		// passed on unchanged to UINavigationHelper when navigating.
		strTaskId=extras.getString("TaskId");
		strAddress = extras.getString("Address");
		boolCompleted= extras.getBoolean("Completed");
		intDisplayOrder=extras.getInt("display_order");
		strAdditionalInfo = extras.getString("info");
		lstHistory = extras.getIntegerArrayList("History");
		
		// set the additional info / description of the task step
		// this is for display purposes
		TextView tvAddInfo = (TextView)findViewById(R.id.tvCameraAdditionalInfo);
		tvAddInfo.setText(strAdditionalInfo);
        
		// set the title of the activity
        this.setTitle(strAddress);
        
        // check if the task step is completed
        if (boolCompleted)
        {
        	// if task is completed i.e. data exists for task step, start a new thread to load the data asynchronously
        	thrPopulateData = new Thread(this);
        	// The loader thread waits until the DatabaseService is bound, because binding finishes
        	// asynchronously after onCreate returns.
        	thrPopulateData.start();
        }
        
      //Take Picture Button. On click, starts the camera - so that the user can take a photo 
		final Button retakeButton = (Button) findViewById(R.id.btnRetakePicture);
		retakeButton.setText("Take Picture");
		retakeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{			    
				// Disabled until onActivityResult re-enables it, so a second tap cannot launch the
				// camera twice. Request code 1 is the one onActivityResult treats as a
				// CameraActivity result.
				retakeButton.setEnabled(false);
				Intent in = new Intent();
				in.setClass(getApplicationContext(), CameraActivity.class);
				startActivityForResult(in,1);
			}
		});
		Button doneButton = (Button) findViewById(R.id.btnDone);
		Button backButton = (Button) findViewById(R.id.btnCameraBack);
		
		//disable the done button, so that the user can capture the image
		//with the retake picture button
		if (!boolCompleted){
			// Stays disabled while no picture exists, because the Done handler compresses picture
			// directly. It is enabled once a capture arrives or a completed step's image is
			// loaded.
			doneButton.setEnabled(false);
		}
		doneButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				EditText etCam = (EditText) findViewById(R.id.etCam);	
	            // Convert to ByteArray
	            ByteArrayOutputStream stream = new ByteArrayOutputStream();
	            long updateResult = 0;
	            try 
	            {
	                // Re-encodes the current picture as JPEG at quality 100 and saves it with the
	                // notes. The step is therefore written again even though onActivityResult
	                // already saved the capture.
	                picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                byte[] byteArray = stream.toByteArray();
	                updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Capture Photo", Base64.encode(byteArray), -1, null, null, etCam.getText().toString());
	                // A result of 9 means the step was stored under a different record. The
	                // activity re-reads it by its old id and adopts the returned task and step
	                // ids, so later saves and navigation use the new ones.
	                if (updateResult == 9)
	        		{
	        			TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
	        			strTaskId = stp.getTaskId();
	        			strTaskStepId = stp.getTaskStepId();
	        		}
	        		else if (updateResult == 0)
	        		{
	        			Toast t = Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
	                	t.show();
	        		}
	            } 
	            catch (Exception e) 
	            {
	                   e.printStackTrace();
	                   Toast.makeText(getApplicationContext(), "Picture not saved...Please retry...", Toast.LENGTH_LONG).show();
	            }
	            
	            // Navigation happens only on a positive result. A failed update (0) or an
	            // exception leaves the user on this screen to retry.
	            if (updateResult > 0)
	    		{
	    			finishFromChild(getParent());
	        		UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
	        		// Moves forward with display order + 1 and false. The Back button passes the
	        		// same order with true instead.
	        		Intent nextActivity = redirect.nextTaskStep(strTaskId, intDisplayOrder + 1, strAddress, lstHistory, false);
	        		startActivity(nextActivity);
	    		}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finishFromChild(getParent());
        		UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
        		Intent nextActivity = redirect.nextTaskStep(strTaskId, intDisplayOrder, strAddress, lstHistory, true);
        		startActivity(nextActivity);
				
			}
		});
    
    }
	
	/**
	 * <p>
	 * Method to get the last image id (from the media store)
	 * @return (String) path to the last image
	 * <p>
	 */
	private String getLastImageId()
	{
		// Newest image first (_ID DESC), so the first row is the last image in the external media
		// store.
		final String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		final String imageOrderBy = MediaStore.Images.Media._ID+" DESC";
		@SuppressWarnings("deprecation")
		Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, imageOrderBy);
		
		if (imageCursor.moveToFirst())
		{
		//retrieve the data from the cursor (database)
		imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
		String fullPath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		
		imageCursor.close();
		stopManagingCursor(imageCursor);
		
		return fullPath;
		
		}
		// Returned when the media store holds no images. The caller turns it into a File and
		// deletes it.
		return "blank";
	}
	
	public boolean hasImageCaptureBug()
	{
		// list of known devices that have the bug
	    ArrayList<String> devices= new ArrayList<String>();
	    devices.add("android-devphone1/dream_devphone/dream");
	    devices.add("generic/sdk/generic");
	    devices.add("vodafone/vfpioneer/sapphire");
	    devices.add("tmobile/kila/dream");
	    devices.add("verizon/voles/sholes");
	    devices.add("google_ion/google_ion/sapphire");
	    devices.add("MOTO/MB525_VODAC/umts_jordan");
	    devices.add("MOTO/MB526_ARAB/umts_jordan");
	    devices.add("MOTO/MB526_VODA/umts_jordan");
	    Log.v("DEVICE",Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE);
	    // The key must match one entry exactly, case included, in the form brand/product/device.
	    return devices.contains(Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE);
	}
	
	/**
	 * <p> Handles the result from the child activity.</p>
	 * @param requestCode the request code of the result
	 * @param resultCode the result code from the activity
	 * @param data the intent data from the previous activity
	 */
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	    final Button retakeButton = (Button) findViewById(R.id.btnRetakePicture);
		Bitmap thumbnail = null;
		// Request code 1 is CameraActivity. It reports its outcome in "Image_Url" as either a file
		// path or one of the markers "NOT_TAKEN" and "NOT SUPPORTED".
		if (requestCode==1 && data != null)
	    { // retrieve the image path from the intent
	    	if (data.getStringExtra("Image_Url").equalsIgnoreCase("NOT_TAKEN"))
	    	{
	    		Toast t = Toast.makeText(getApplicationContext(), "Picture not taken", Toast.LENGTH_SHORT);
            	t.show();
            	retakeButton.setEnabled(true);
	    	}
	    	else if (data.getStringExtra("Image_Url").equalsIgnoreCase("NOT SUPPORTED"))
	    	{
	    		// redirect the user to the default camera activity of the device
        		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE"); 
        		// Falls back to the system camera. Its result comes back under CAMERA_PIC_REQUEST
        		// and is handled further down.
        		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST); 
	    	}
	    	else
	    	{
	    		Log.v("Result Code", String.valueOf(resultCode));
	    		Log.v("Request Code", String.valueOf(requestCode));
	    		Log.v("Has Image Capture bug", String.valueOf(hasImageCaptureBug()));
	    		
	    		Bitmap rawBitmap = BitmapFactory.decodeFile(data.getStringExtra("Image_Url"));
			    
			    ImageView image = (ImageView)findViewById(R.id.imageView1);
			    // thumbnail is still null on this branch, so the ImageView is cleared here.
			    // onResume later shows picture.
			    image.setImageBitmap(thumbnail);

			    picture = rawBitmap;
				Button donebutton = (Button)findViewById(R.id.btnDone);
				donebutton.setEnabled(true);
				
	//			Retake Picture Button	
				retakeButton.setText("Retake Picture");
			    EditText etCam = (EditText) findViewById(R.id.etCam);
	        	
	            // Convert to ByteArray
	            ByteArrayOutputStream stream = new ByteArrayOutputStream();
	            try 
	            {
	            	// Scaled to a fixed 400x300 whatever the source aspect ratio, without
	            	// filtering, before saving. This keeps the Base64 text stored in the database
	            	// small.
	            	picture = Bitmap.createScaledBitmap(picture, 400, 300, false);
	                picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                byte[] byteArray = stream.toByteArray();
	                long updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Capture Photo", Base64.encode(byteArray), -1, null, null, etCam.getText().toString());
	                if (updateResult == 9)
	        		{
	        			TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
	        			strTaskId = stp.getTaskId();
	        			strTaskStepId = stp.getTaskStepId();
	        		}
	        		else if (updateResult == 0)
	        		{
	        			Toast t = Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
	                	t.show();
	        		}
	        		else
	        		{
	            		//delete the image from the SD card
	    		    	File file = new File(data.getStringExtra("Image_Url"));
	    		    	// The image file is removed only when the update returned something other
	    		    	// than 9 or 0. After a result of 9, a result of 0, or an exception, the
	    		    	// file is kept.
	    		    	file.delete();
	        		}
	            }
	            catch(Exception e)
	            {
	            	e.printStackTrace();
	            }
	            retakeButton.setEnabled(true);
    	}
	    }
	    
	    
//	  Camera Activity from SDK
		if (requestCode==CAMERA_PIC_REQUEST && data != null)
	    { // retrieve the thumbnail from the intent
	    	
		    //delete the image from the SD card
	    	if (hasImageCaptureBug())
		    {
	    		// On the listed devices, the newest media-store image is deleted before the
	    		// returned thumbnail is read.
	    		File file = new File(getLastImageId());
		    	file.delete();
		    }
		
		    	// The system camera returns only a small thumbnail in the "data" extra. It is
		    	// scaled to 320x240 below, smaller than the CameraActivity path.
		    	thumbnail = (Bitmap) data.getExtras().get("data");
		    	ImageView image = (ImageView)findViewById(R.id.imageView1);
		    	image.setImageBitmap(thumbnail);
		    	picture = thumbnail;
				Button donebutton = (Button)findViewById(R.id.btnDone);
				donebutton.setEnabled(true);
				
	//			Retake Picture Button	
				retakeButton.setText("Retake Picture");
			    EditText etCam = (EditText) findViewById(R.id.etCam);
	        	
	            // Convert to ByteArray
	            ByteArrayOutputStream stream = new ByteArrayOutputStream();
	            try 
	            {
	            	picture = Bitmap.createScaledBitmap(picture, 320,240, false);
	                picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                byte[] byteArray = stream.toByteArray();
	                long updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Capture Photo", Base64.encode(byteArray), -1, null, null, etCam.getText().toString());
	                if (updateResult == 9)
	        		{
	        			TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
	        			strTaskId = stp.getTaskId();
	        			strTaskStepId = stp.getTaskStepId();
	        		}
	        		else if (updateResult == 0)
	        		{
	        			Toast t = Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
	                	t.show();
	            		// Unlike the CameraActivity branch, every outcome here, including
	            		// exceptions, re-enables the retake button.
	            		retakeButton.setEnabled(true);
	        		}
	        		else
	        		{
	            		retakeButton.setEnabled(true);
	        		}
	            } 
	            catch (Exception e) 
	            {
	            	Toast t = Toast.makeText(getApplicationContext(), "Picture could not be save to the database...Please retry", Toast.LENGTH_SHORT);
                	t.show();
	                e.printStackTrace();
	        		retakeButton.setEnabled(true);
	            }

	    }
	    else if (requestCode==CAMERA_PIC_REQUEST && data == null)
	    {	
	    	// The system camera delivers no intent when the user cancels, so a null intent is
	    	// treated as "not taken".
	    	Toast t = Toast.makeText(getApplicationContext(), "Picture not taken", Toast.LENGTH_SHORT);
        	t.show();
        	retakeButton.setEnabled(true);
	    }
		
	}
	
	/**
	 * <p> This method is being called whenever the screen orientation changes.</p>
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
    
	
	/**
	 * Binds the DatabaseService to this activity
	 */
	void doBindDatabaseService()
	{
		try
		{
			// Binding is asynchronous. mDbBoundService stays null until onServiceConnected runs,
			// and any exception from bindService is swallowed.
			bindService(new Intent(getApplicationContext(), DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Unbinds the DatabaseService from this activity
	 */
	void doUnbindDatabaseService()
	{
		// mIsBound is set only in onServiceConnected, so unbinding is skipped if the connection
		// never completed.
		if(mIsBound)
		{
			unbindService(dbConnection);
			mIsBound = false;
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		ImageView image = (ImageView)findViewById(R.id.imageView1);
		// Shows whatever picture currently holds. It is null before any capture or load, which
		// leaves the view empty.
		image.setImageBitmap(picture);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		doUnbindDatabaseService();
	}
	

	public void run() {
		// Runs on the loader thread. hander was created on the UI thread in onCreate, so
		// everything posted to it runs there.
		Looper.prepare();
		// posting to the handler runs the process on the UI thread
		hander.post(new Runnable() {
			public void run(){
				
				// lock the orientation of the screen, so as to prevent crashes when the screen orientation changes.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			}
		});
		// Polls every 500 ms until the service is bound, then loads the step once and exits. The
		// loop has no other exit, so it keeps polling for as long as the service never connects.
		while(true){
			if (mIsBound)
			{
				// The step is read on this worker thread. Only the view updates are posted to the
				// UI thread.
				final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);
				hander.post(new Runnable() {
					public void run(){
						// set up the edit text box to allow user to type in notes
						EditText etCam = (EditText)findViewById(R.id.etCam);
				        // retrieve the image view so that we can
						// store the image in the image view
				        ImageView image = (ImageView)findViewById(R.id.imageView1);
				        
	       		       // The stored image is Base64 text and is decoded back to JPEG bytes. The
	       		       // decoded image becomes picture, so pressing Done without retaking re-saves
	       		       // it.
	       		       Bitmap bmp = BitmapFactory.decodeByteArray(Base64.decode(mStep.getImageData()), 0, Base64.decode(mStep.getImageData()).length);
	       		       picture = bmp;
	       		       
	       		        image.setImageBitmap(bmp);
	                        etCam.setText(mStep.getNotes());
	         	 	}

				});
				// The thread returns after one successful load, so the step is read only once.
				return;
			}
			try 
			{
				Thread.sleep(500);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
