package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrorel.generic.main.v3.nonav.LoginActivity;
import com.syrorel.generic.main.v3.nonav.R;

/**
 * The kiosk's home screen, enabled only in locked mode beside MainMenuListLocked: the home key
 * lands here, and it hands over to LoginActivity, which opens the locked menu again.
 */
public class HomeWait extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_wait);
		// CLEAR_TOP drops any activities above an existing LoginActivity instead of stacking
		// another one on the home key.
		Intent login = new Intent(getApplicationContext(), LoginActivity.class);
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(login);
		// Finishing at once keeps this screen off the back stack, so Back never returns here.
		finish();
	}
}
