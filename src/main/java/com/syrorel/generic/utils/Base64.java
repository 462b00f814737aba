package com.syrorel.generic.utils;

/**
 * Base64 text for the pictures, signatures and recordings that are stored in the database and
 * sent to the back end. decode also accepts text broken into lines.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		// NO_WRAP gives a single line with no line breaks, whatever the length.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
