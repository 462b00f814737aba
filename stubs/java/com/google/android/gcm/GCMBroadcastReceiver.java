/*
 * Stand-in for Google Cloud Messaging's GCMBroadcastReceiver: hands the cloud message broadcast
 * (com.google.android.c2dm.intent.RECEIVE) to the app's intent service, <app package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Takes no wake lock, unlike GCM.
		context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
