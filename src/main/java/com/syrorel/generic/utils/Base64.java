package com.syrorel.generic.utils;

/**
 * Base64 text for the pictures, signatures and recordings that are stored in the database and
 * sent to the back end. decode also accepts text broken into lines.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
