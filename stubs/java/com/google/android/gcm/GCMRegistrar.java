/*
 * Stand-in for Google Cloud Messaging's GCMRegistrar, a sign-up service that is not rebuilt here:
 * the four calls the app makes. The device and manifest checks pass, registering does nothing and
 * the registration id stays "" (not registered), as on a device that never got one.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	/**
	 * Sends no request, unlike GCM.
	 */
	public static void register(Context context, String... senderIds) {
	}
}
