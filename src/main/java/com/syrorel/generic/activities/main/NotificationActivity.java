/*
 * Shows a message passed in the launching intent, with an accept button whose label and action
 * depend on the "action" extra and a close button that just finishes. For "inbox" and "message"
 * the accept button starts the main menu (locked or unlocked, chosen by the first settings row)
 * and then the target list on top of it. For "upgrade" it opens the store listing. On creation it
 * also wakes the screen for ten seconds and plays the default notification sound, unless the
 * notification volume is zero.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrorel.generic.activities.messaging.MobileMessageListActivity;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.WebHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.io.IOException;

public class NotificationActivity extends Activity{

	/**
	 * Initialized with the application context in onCreate; the accept handler reads the lock
	 * setting through it.
	 */
	DatabaseHelper dbHelper = null;
	WebHelper webHelper = null;
	protected PowerManager.WakeLock mWakeLock;

	String strMessage = "";
	String strAction = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_generic_message);
		webHelper = new WebHelper(getApplicationContext());
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();
		Bundle extras = getIntent().getExtras();
		// Both extras are read from getExtras, so the intent must carry extras, and "action" must
		// be present because every branch calls equalsIgnoreCase on it.
		strMessage = extras.getString("msg");
		strAction = extras.getString("action");
		TextView tvNotify = (TextView) findViewById(R.id.txtNotifyMessage);
		
		Button btnAccept = (Button) findViewById(R.id.btnNotifyAccept);
		// Any action other than "inbox", "upgrade" or "message" keeps the layout's button text,
		// and pressing accept then does nothing.
		if(strAction.equalsIgnoreCase("inbox"))
			btnAccept.setText("Show Tasks");
		else if(strAction.equalsIgnoreCase("upgrade"))
			btnAccept.setText("Go to Store");
		else if(strAction.equalsIgnoreCase("message"))
			btnAccept.setText("Go to Messenger");

		btnAccept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(strAction.equalsIgnoreCase("inbox")){
					// Reads the lock flag from the first settings row, so at least one row must
					// exist when the button is pressed.
					if (dbHelper.getSettings().get(0).getLockRequired()) {

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainMenuListLocked.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NotificationActivity.this.finish();
						startActivity(intent);
					}
					else {

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainMenuList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NotificationActivity.this.finish();
						startActivity(intent);
					}
						
						// Started after the main menu so the inbox list lands on top of it; the
						// Origin and Intention extras tell InboxListActivity how it was reached.
						Intent inInboxList = new Intent();
						inInboxList.setClass(getApplicationContext(), InboxListActivity.class);
						inInboxList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						inInboxList.putExtra("Origin", "Menu");
						inInboxList.putExtra("Intention", "Synchactivity");
						
						NotificationActivity.this.finish();
						startActivity(inInboxList);
					}
				else if(strAction.equalsIgnoreCase("upgrade")){
					// The market URI names this app's package, so the store opens on its own
					// listing.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.syrorel.generic.main.v3.nonav"));
					goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(goToMarket);
					NotificationActivity.this.finish();
				}
				else if(strAction.equalsIgnoreCase("message")){
					if (dbHelper.getSettings().get(0).getLockRequired()) {

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainMenuListLocked.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NotificationActivity.this.finish();
						startActivity(intent);
					}
					else {

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainMenuList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NotificationActivity.this.finish();
						startActivity(intent);
					}
						
						// Same pattern as the inbox branch: the menu first, then the message list
						// as a new task above it.
						Intent inInboxList = new Intent();
						inInboxList.setClass(getApplicationContext(), MobileMessageListActivity.class);
						inInboxList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						NotificationActivity.this.finish();
						startActivity(inInboxList);
					
				}
			}
		});
		
		Button btnClose = (Button) findViewById(R.id.btnNotifyClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NotificationActivity.this.finish();
			}
		});
		
		tvNotify.setText(strMessage);
		// The system's default notification sound URI is used as the data source for the player
		// below.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		try
		{
			// FULL_WAKE_LOCK keeps screen and keyboard bright, ACQUIRE_CAUSES_WAKEUP turns the
			// screen on when acquired, and ON_AFTER_RELEASE keeps it on a little after release.
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"MyLock");
			// The 10000 ms timeout releases the lock by itself, which is why no release call
			// appears anywhere in the class.
			mWakeLock.acquire(10000);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		final MediaPlayer mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(this, alert);
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// Only play the sound when notifications are not muted
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				// The stream type must be set before prepare; the sound plays on the alarm stream
				// even though the mute check looks at the notification stream.
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(false);
				// prepare is synchronous, so start can follow at once.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			// Load or playback failures are only printed; the message screen stays up without
			// sound.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
