/*
 * When it receives a broadcast, reads the "LOCK" preference (false if unset). If it is set,
 * disables the keyguard and opens LoginActivity.
 */
package com.syrorel.generic.boot;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrorel.generic.main.v3.nonav.LoginActivity;

public class BootUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean lockRequired = prefs.getBoolean("LOCK", false);
		

		
		if (lockRequired) {
			
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
			kl.disableKeyguard();
			
			Intent in = new Intent(context, LoginActivity.class);
			// Needed because the receiver's context is not an activity, so the login screen starts
			// in a new task.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
		
		
	}
}
