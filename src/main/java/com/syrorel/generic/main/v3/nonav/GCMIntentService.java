package com.syrorel.generic.main.v3.nonav;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.syrorel.generic.activities.main.NotificationActivity;

/**
 * Receives the cloud messages of the company (GCMBroadcastReceiver hands them over) and shows each
 * on NotificationActivity with its "msg" and "action" extras. The registration id is kept by
 * GCMRegistrar, so the registration callbacks have nothing to add.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent message) {
		Intent intent = new Intent(context, NotificationActivity.class);
		// The context belongs to the service, which has no task of its own. Calling startActivity
		// from it without NEW_TASK throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If the message lacks "msg" or "action", null is passed on for that extra.
		intent.putExtra("msg", message.getStringExtra("msg"));
		intent.putExtra("action", message.getStringExtra("action"));
		context.startActivity(intent);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
}
