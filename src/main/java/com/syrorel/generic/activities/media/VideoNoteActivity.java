/*
 * Lets the user record a short video with the device camera app, preview it and store it as the
 * note of one task step. onCreate reads the step's ids, address, display order and history from
 * the launching intent and binds DatabaseService. The capture result fills strPath and
 * strAbsolutePath, shows a thumbnail and only then enables Done. Done reads the whole file,
 * Base64-encodes it and passes it with the typed text to updateTaskStep; on success it asks
 * UINavigationHelper for the next step's intent. The service is unbound in onDestroy.
 */
package com.syrorel.generic.activities.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.media.AudioRecorder;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.generic.utils.Base64;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoNoteActivity extends Activity {

    /**
     * Display order of this step: Done navigates to order plus one, while Back passes it unchanged
     * with the back flag set.
     */
    int intDisplayOrder;
    String strTaskId,  strTaskStepId, strAddress;
    /**
     * History list from the intent, handed on unchanged to every navigation call.
     */
    private ArrayList<Integer> lstHistory;

    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
 
    Bitmap picture = null;

    /**
     * Content URI string of the last capture, passed to VideoPreviewActivity; it stays empty until
     * a capture succeeds.
     */
    String strPath = "";
    /**
     * File path resolved from that URI through MediaStore; the thumbnail and the Done upload both
     * read this path, so onActivityResult must have set it first.
     */
    String strAbsolutePath = "";
    /**
     * Null until onServiceConnected runs and again after a disconnect; Done calls it inside its
     * try block, so a missing service ends in the 'Video not saved' toast.
     */
    private DatabaseService mDbBoundService;
    private boolean mIsBound;

    private ServiceConnection dbConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mDbBoundService = null;
		}

	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);
        
        doBindDatabaseService();
        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        strTaskStepId = extras.getString("TaskStepId");
        strTaskId = extras.getString("TaskId");
        strAddress = extras.getString("Address");
        intDisplayOrder = extras.getInt("display_order");
        lstHistory = extras.getIntegerArrayList("History");
        setTitle(strAddress);
        Button retakeButton = (Button) findViewById(R.id.btnRetakeVideo);
        ImageView img = (ImageView) findViewById(R.id.imgViewVideo1);

        ImageView imgVidPlay = (ImageView) findViewById(R.id.imgPlayVideo);
        imgVidPlay.setVisibility(ImageView.INVISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), VideoPreviewActivity.class);
                in.putExtra("PATH", strPath);
                startActivity(in);
            }
        });
        retakeButton.setText("Take Video");
        retakeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The size limit is a byte count, as a long: 500 KB.
                cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 500L * 1024);
                startActivityForResult(cameraIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

            }
        });

        Button doneButton = (Button) findViewById(R.id.btnDoneVideo);
        // Done stays disabled until onActivityResult accepts a capture, so a file path exists when
        // it is pressed.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                EditText etCam = (EditText) findViewById(R.id.etVid);
                long updateResult =0L;
                String strVideo;
                try {
                    File file = new File(strAbsolutePath);
                    // The whole file is read into memory and Base64-encoded into one string, which
                    // is what updateTaskStep stores; the toast shows that string's length.
                    strVideo = Base64.encode(AudioRecorder.getBytesFromFile(file));
                    Toast t = Toast.makeText(getApplicationContext(), "size :" + strVideo.length(), Toast.LENGTH_LONG);
                    t.show();
                    // The note text from etVid goes in the last argument; -1 and the two nulls
                    // fill the remaining parameters.
                    updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Video Note", strVideo, -1, null, null, etCam.getText().toString());
                    // A result of 9 reloads the step through getTaskStepOldId and adopts the task
                    // and step ids it returns, so the navigation below uses them; a result of 0
                    // shows a failure toast and keeps the screen.
                    if (updateResult == 9) {
						TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
						strTaskId = stp.getTaskId();
						strTaskStepId = stp.getTaskStepId();
					} else if(updateResult == 0){
						
					      Toast t1 = Toast.makeText(getApplicationContext(),
				                  "DatSabase Update Failure...Please retry...",
				                  Toast.LENGTH_LONG);
				          t1.show();
					}
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Video not saved...Please retry...", Toast.LENGTH_LONG).show();
                }
                // Only a positive result leaves the screen; if an exception was caught,
                // updateResult is still 0 and the user can retry.
                if (updateResult > 0) {
                    VideoNoteActivity.this.finishFromChild(getParent());
                    UINavigationHelper redirect = new UINavigationHelper(VideoNoteActivity.this.getApplicationContext());
                    // Moves forward with display order plus one and false as the last argument,
                    // where Back passes the same order and true.
                    startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder + 1, strAddress, lstHistory, false));
                }
            }
        });
        Button backButton = (Button) findViewById(R.id.btnVidBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoNoteActivity.this.finishFromChild(getParent());
                UINavigationHelper redirect = new UINavigationHelper(VideoNoteActivity.this.getApplicationContext());
                startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder, strAddress, lstHistory, true));
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancelled that hands back the video is accepted.
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode != RESULT_CANCELED 
                && data != null) {
        	  ImageView imgVidPlay = (ImageView) findViewById(R.id.imgPlayVideo);          
        	  imgVidPlay.setVisibility(ImageView.VISIBLE);
        	
        	 // strPath keeps the content URI for the preview, while strAbsolutePath is the
        	 // file-system path that the thumbnail call and the File in the Done handler need.
        	 strPath = data.getDataString();
        	 strAbsolutePath =getRealPathFromURI(data.getData());
        	 
           ImageView img = (ImageView) findViewById(R.id.imgViewVideo1);
           img.setClickable(true);
           // createVideoThumbnail builds a small MINI_KIND frame from the file path; it can return
           // null, which leaves the image blank.
           img.setImageBitmap(ThumbnailUtils.createVideoThumbnail(strAbsolutePath,MediaStore.Video.Thumbnails.MINI_KIND));
           Button btnConfirm = (Button) findViewById(R.id.btnDoneVideo);
           btnConfirm.setEnabled(true);
           ((Button) findViewById(R.id.btnRetakeVideo)).setText("Retake Video");
       }else{
			 Toast t = Toast.makeText(getApplicationContext(), "Video not taken", Toast.LENGTH_SHORT);
			 t.show();
		 }
   
        
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column and reading its
     * first row; managedQuery ties the cursor to the activity's lifecycle, and an empty result
     * leaves the cursor before its first row when getString is called.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    /**
     * Exceptions from bindService are swallowed, leaving mIsBound false and the service reference
     * null.
     */
    void doBindDatabaseService() {
		// Establish a connection with the service using an explicit class name.
		try {
			bindService(new Intent(getApplicationContext(), DatabaseService.class), dbConnection,
					Context.BIND_AUTO_CREATE);
			mIsBound = true;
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
   
    
    
    
    
    /** Create a file Uri for saving an image or video */
 private static Uri getOutputMediaFileUri(int type){
       return Uri.fromFile(getOutputMediaFile(type));
 }

 /** Create a File for saving an image or video */
 private static File getOutputMediaFile(int type){
       // To be safe, you should check that the SDCard is mounted
       // using Environment.getExternalStorageState() before doing this.

     File file = null;
       // Files go in a FieldMedia folder under the shared Pictures directory, for both images and
       // videos.
       File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FieldMedia");

       // Create the storage directory if it does not exist
   		try {
		       if (! mediaStorageDir.exists()){
		            // If the folder is missing and cannot be created, null is returned; an
		            // exception here is only printed and naming continues.
		            if (! mediaStorageDir.mkdirs()){
		                 Log.d("MyCameraApp", "failed to create directory");
		                 return file;
		            }
		       }
		}catch (Exception e) {
			e.printStackTrace();
		}
       // Create a media file name
       String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
       
       // Type 1 gives IMG_<timestamp>.jpg, type 2 gives VID_<timestamp>.mp4, and any other type
       // returns null.
       if (type == MEDIA_TYPE_IMAGE){
           file = new File(mediaStorageDir.getPath() + File.separator +
           "IMG_"+ timeStamp + ".jpg");
       } else if(type == MEDIA_TYPE_VIDEO) {
           file = new File(mediaStorageDir.getPath() + File.separator +
           "VID_"+ timeStamp + ".mp4");
       } else {
           return null;
       }

       return file;
 }

 
}
