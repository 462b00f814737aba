package com.syrorel.generic.utils;

/**
 * Time texts for the recording screens.
 */
public final class DateUtills {

	private DateUtills() {
	}

	/** mm:ss, e.g. 75 seconds gives "01:15". */
	public static String getFormattedTime(int seconds) {
		// Minutes are not capped at 59, e.g. 3725 seconds gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
