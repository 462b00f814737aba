/*
 * Stand-in for the DateSlider date-picking dialog: the step of the minutes it offers.
 */
package com.syrorel.widgets.DateSlider.labeler;

public final class TimeLabeler {
	public static final int MINUTEINTERVAL = 15;

	private TimeLabeler() {
	}
}
