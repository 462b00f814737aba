/*
 * Records a voice note through AudioRecorder, plays back VoiceNote.wav from external storage with
 * MediaPlayer, and on Confirm stores that file Base64-encoded in the task step through the bound
 * DatabaseService, then may move to the next step. The activity itself is the Runnable of a tick
 * thread that counts seconds into timeElapsed and posts display updates through handler. Button
 * handlers set the playing and recording flags and start that thread when none runs; the thread
 * stops once Timer no longer points at it. Recording is capped at 180 seconds, and playback ends
 * at the file's whole-second duration.
 */
package com.syrorel.generic.activities.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.media.AudioRecorder;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.generic.utils.Base64;
import com.syrorel.generic.utils.DateUtills;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceNoteActivity extends Activity implements Runnable {

    /**
     * Recorder created with the same file name that playback and Confirm read from the external
     * storage root.
     */
    AudioRecorder audioHelper;
    /**
     * Replaced by each audioPlayer call, which releases the previous instance; null until the
     * first play.
     */
    MediaPlayer mMediaPlayer;
    String strAddress;
    int intDisplayOrder;
    String strTaskId,  strTaskStepId;
    private ArrayList<Integer> lstHistory;
    /**
     * Created on the main thread in onCreate, so runnables the tick thread posts here run on the
     * UI thread.
     */
    Handler handler;
    boolean mIsBound=false;
    private DatabaseService mDbBoundService;
	  
	    private ServiceConnection dbConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName className, IBinder service) {
				mDbBoundService = ((DatabaseService.LocalBinder) service)
						.getService();				
			}

			public void onServiceDisconnected(ComponentName className) {
				mDbBoundService = null;
			}

		};
   /**
    * Volatile so the tick loop sees another thread clearing or replacing it; each pass compares it
    * with the running thread, so a stale thread exits at its next loop check.
    */
   volatile Thread Timer;
 public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     doBindDatabaseService();
     setContentView(R.layout.activity_media_voice);
     handler = new Handler();
     Bundle extras = getIntent().getExtras();
     strTaskStepId = extras.getString("TaskStepId");
     strTaskId = extras.getString("TaskId");
     strAddress = extras.getString("Address");
     intDisplayOrder = extras.getInt("display_order");

     lstHistory = extras.getIntegerArrayList("History");

     setTitle(strAddress);

     ImageView imgPlayerPlay =(ImageView) findViewById(R.id.imgPlayerPlay);
     ImageView imgPlayerStop =(ImageView) findViewById(R.id.imgPlayerStop);
     final ImageView imgPlayerRecord =(ImageView) findViewById(R.id.imgPlayerRecord);

     imgPlayerPlay.setClickable(true);
     imgPlayerStop.setClickable(true);
     imgPlayerRecord.setClickable(true);

     audioHelper = new AudioRecorder("/VoiceNote.wav");

     imgPlayerRecord.setOnClickListener(new View.OnClickListener() {
    	
         @Override
         public void onClick(View v) {
        	 
             // The record image toggles: a press while recording stops the recorder and any
             // playback and clears Timer; otherwise it starts recording.
             if (isRecording()) {
                 setRecording(false);
                 setPlaying(false);
                 ((TextView) findViewById(R.id.txtPlayerState)).setText("Idle...");
                 try {
                     if (mMediaPlayer!= null && mMediaPlayer.isPlaying()){
                     mMediaPlayer.stop();
                     }

                     Timer=null;
                     imgPlayerRecord.setImageResource(R.drawable.recordnormal);
                     audioHelper.stop();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             } else {
            	
                 setRecording(true);
                 setPlaying(false);


                 ((TextView) findViewById(R.id.txtPlayerState)).setText("Recording....");
                 imgPlayerRecord.setImageResource(R.drawable.recordpressed);
                 try {
                     audioHelper.start();
                 } catch (IOException e) {
                     e.printStackTrace();
                 } catch (Exception e) {
                      e.printStackTrace();
                 }


                 // A fresh tick thread and count start only when none runs; if a playback timer is
                 // still alive, it keeps ticking with its current count.
                 if(Timer==null)
                 {
                     timeElapsed=0;
                     Timer=new Thread(VoiceNoteActivity.this);
                     Timer.start();
                 }

             }
         }
     });



     // Stop resets both flags, halts playback, clears Timer and stops the recorder only if
     // AudioRecorder reports it is recording.
     imgPlayerStop.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {


             setRecording(false);
             setPlaying(false);

             ((TextView)findViewById(R.id.txtPlayerState)).setText("Idle...");

             try {
                 if (mMediaPlayer!= null && mMediaPlayer.isPlaying()){
                     mMediaPlayer.stop();
                 }

                 Timer=null;
                 if (audioHelper.isRecording()) {
                     imgPlayerRecord.setImageResource(R.drawable.recordnormal);
                     audioHelper.stop();
                 }
             } catch (IOException e) {
                 e.printStackTrace();
             }

         }
     });

     imgPlayerPlay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             try {
                 setPlaying(true);
                 setRecording(false);

                 ((TextView)findViewById(R.id.txtPlayerState)).setText("Playing....");


                 audioPlayer(Environment.getExternalStorageDirectory().toString(), "/VoiceNote.wav");

                 if(Timer==null)
                 {
                     timeElapsed=0;
                     Timer=new Thread(VoiceNoteActivity.this);
                     Timer.start();
                 }
                  // If audioPlayer failed before creating a player, mMediaPlayer is null here and
                  // the exception lands in the 'Failed to start playing' toast.
                  mMediaPlayer.start();



             } catch (Exception  e) {
                 Toast t = Toast.makeText(getApplicationContext(),
                         "Failed to start playing", Toast.LENGTH_LONG);

                 t.show();
             }
         }
     });

     Button btnVoiceConfirm = (Button) findViewById(R.id.btnVoiceConfirm);
     btnVoiceConfirm.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
             try {
                 // The recorder is released before its file is read for upload; an IOException is
                 // only printed and the upload still runs.
                 audioHelper.release();
             } catch (IOException e) {
                 e.printStackTrace();
             }

             String strFileName = Environment.getExternalStorageDirectory() + "/VoiceNote.wav";
             File file = new File(strFileName);
             long updateResult;
			try {
				// The whole file is read into memory and Base64-encoded; -1 and the three nulls
				// fill the remaining parameters.
				updateResult = mDbBoundService.updateTaskStep(strTaskStepId,
						"Voice Note",
						Base64.encode(AudioRecorder.getBytesFromFile(file)), -1,
						null, null, null);
				// A result of 9 reloads the step through getTaskStepOldId and adopts its task and
				// step ids, and 0 shows a failure toast; navigation happens only in the last
				// branch, so both keep this screen open.
				if (updateResult == 9) {
					TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
					strTaskId = stp.getTaskId();
					strTaskStepId = stp.getTaskStepId();
				} else if (updateResult == 0) {
					

					
					  Toast t = Toast.makeText(getApplicationContext(),
								"Database Update Failure...Please retry...",
								Toast.LENGTH_LONG);					
					t.show();
				}else {
					VoiceNoteActivity.this.finishFromChild(getParent());
					UINavigationHelper redirect = new UINavigationHelper(
							VoiceNoteActivity.this.getApplicationContext());
					startActivity(redirect.nextTaskStep(strTaskId,
							intDisplayOrder + 1, strAddress, lstHistory, false));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
         }
     });
     Button backButton = (Button) findViewById(R.id.btnVoiceBack);
     backButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
             VoiceNoteActivity.this.finishFromChild(getParent());
             UINavigationHelper redirect = new UINavigationHelper(VoiceNoteActivity.this.getApplicationContext());
             // Back keeps the same display order and passes true as the last argument.
             startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder, strAddress, lstHistory, true));
         }
     });
 }

 /**
  * Length of the loaded file in whole seconds, set by audioPlayer; the tick thread ends playback
  * when the count equals it.
  */
 private int intFileDuration;
 
 @Override
 public void onDestroy() {
     super.onDestroy();

	     try {
	         if (mMediaPlayer!= null && mMediaPlayer.isPlaying()){
	         mMediaPlayer.stop();}
	         if (mMediaPlayer != null) mMediaPlayer.release();
	         Timer = null;
	         if (audioHelper.isRecording()) {
	        	 audioHelper.stop();
             }
	     } catch (IOException e) {
	         e.printStackTrace();
	     }
	     
	     doUnbindDatabaseService();
 }


 /**
  * Binding is asynchronous; mDbBoundService stays null until dbConnection is called, and
  * exceptions leave mIsBound false.
  */
 void doBindDatabaseService() {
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
 
 /**
  * Seconds counted by the tick thread; reset to 0 when a new thread starts, at the 180-second cap
  * and when playback ends.
  */
 int timeElapsed=0;
 @Override
 public void run() {
	 Looper.prepare();
     // Loops only while Timer refers to this thread; nulling Timer or starting a replacement ends
     // it at the next check.
     while (Timer == Thread.currentThread())
     {
         try {
             Thread.sleep(1000);
             timeElapsed++;
             handler.post(new Runnable() {

                 @Override
                 public void run() {

                 	 TextView txtCounter = (TextView) findViewById(R.id.txtPlayerTimeElapsed);                	
                 	 txtCounter.setText(DateUtills.getFormattedTime(timeElapsed));
                 	 
                 }
             });

             if (isRecording()) {
                 ProgressBar mainPbar = (ProgressBar) findViewById(R.id.prgBarAudioDuration);
                 // A maximum of 180 with one step per tick fills the bar over three minutes of
                 // recording.
                 mainPbar.setMax(180);
                 mainPbar.setProgress(timeElapsed);
                 // At 180 seconds the bar is cleared here, the recorder stop is posted to the UI
                 // thread, and Timer is cleared so the loop ends after this pass.
                 if(timeElapsed==180){
                 try {                   
                     mainPbar.setProgress(0);
                     handler.post(new Runnable() {

                         @Override
                         public void run() {
                             ((TextView) findViewById(R.id.txtPlayerState)).setText("Idle...");
                             ImageView imgPlayerRecord = (ImageView) findViewById(R.id.imgPlayerRecord);
                             imgPlayerRecord.setImageResource(R.drawable.recordnormal);


                             setRecording(false);
                             if (audioHelper.isRecording()) {
                                 imgPlayerRecord.setImageResource(R.drawable.recordnormal);
                                 try {
                                     audioHelper.stop();
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }
                             }

                             timeElapsed=0;

                         }
                     });
                     Timer = null;

                 } catch (Exception e) {

                     e.printStackTrace();
                 }
             }
             }
              // During playback the bar maximum comes from audioPlayer, one step per second.
              if(isPlaying())
                  {
                      ProgressBar mainPbar = (ProgressBar) findViewById(R.id.prgBarAudioDuration);
                      mainPbar.setProgress(timeElapsed);

                      // Worked case: a 7300 ms file gives intFileDuration 7, so after the seventh
                      // tick the player is stopped through a posted runnable and this thread
                      // breaks out.
                      if(timeElapsed==intFileDuration)
                      {
                          handler.post(new Runnable() {

                              @Override
                              public void run() {
                                  ((TextView)findViewById(R.id.txtPlayerState)).setText("Idle...");
                                  ProgressBar mainPbar = (ProgressBar) findViewById(R.id.prgBarAudioDuration);
                                  mainPbar.setProgress(0);
                                  try {
                                      if (mMediaPlayer!= null && mMediaPlayer.isPlaying()){
                                          mMediaPlayer.stop();
                                      }

                                      timeElapsed=0;
                                      Timer=null;

                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }

                              }
                          });

                          // Clearing Timer here as well lets the next Play press start a new tick
                          // thread at once, before the posted runnable runs.
                          Timer=null;
                          break;
                      }
                  }
         } catch (InterruptedException e) {
             e.printStackTrace();
         }
     }
 }

 /**
  * Opens the file, hands its descriptor to a new MediaPlayer and closes the stream once
  * setDataSource returns; any exception is caught and at most printed.
  */
 public void audioPlayer(String path, String fileName) {

     ProgressBar mainPbar = (ProgressBar) findViewById(R.id.prgBarAudioDuration);

     try {
         //set up MediaPlayer
         String strFileName = Environment.getExternalStorageDirectory() + "/VoiceNote.wav";
         File file = new File(strFileName);
         
     	 FileInputStream fis = new FileInputStream(file);                      
     	
         // The previous player is released before being replaced, so repeated Play presses do not
         // keep older players alive.
         if (mMediaPlayer != null) mMediaPlayer.release();
         mMediaPlayer = new MediaPlayer();         
         mMediaPlayer.setDataSource(fis.getFD());
         fis.close();
         
         AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
         // With the music stream muted, the player is not prepared and intFileDuration keeps its
         // earlier value.
         if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
         mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
         mMediaPlayer.setLooping(false);
         mMediaPlayer.prepare(); // might take long! (for buffering, etc)
         // Milliseconds become whole seconds by integer division, for example 4500 ms gives 4,
         // matching the one-second ticks.
         intFileDuration = mMediaPlayer.getDuration() / 1000;
         mainPbar.setMax(intFileDuration);
         mMediaPlayer.getDuration();

         }
     }
     catch (IllegalArgumentException e)            {
         e.printStackTrace();
     }
     catch (SecurityException e)   {
         e.printStackTrace();
     }
     catch (IllegalStateException e)
     {
         e.printStackTrace();
     }
     catch (IOException e)
     {
         e.printStackTrace();
     }
     catch (Exception e)
     {
     }
     
 }


 /**
  * Mode flags set by the buttons and read by the tick thread; the handlers keep at most one of
  * them true.
  */
 private boolean playing=false;
 private boolean recording=false;
 public void setPlaying(boolean playing)
 {
     this.playing=playing;
 }

 public boolean isPlaying()
 {
     return playing;
 }

 public void setRecording(boolean recording)
 {
     this.recording=recording;
 }

 public boolean isRecording()
 {
     return recording;
 }
}
