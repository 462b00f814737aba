/*
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService, the base of the app's GCMIntentService
 * (a sign-up and messaging service that is not rebuilt here): a cloud message (the RECEIVE intent
 * that GCMBroadcastReceiver hands on) reaches onMessage. The registration callbacks are declared
 * for the app's service; the GCMRegistrar stand-in never registers, so nothing calls them here.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		// Only RECEIVE is passed on. GCM's class also handles registration intents.
		if (INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())) {
			onMessage(getApplicationContext(), intent);
		}
	}
}
