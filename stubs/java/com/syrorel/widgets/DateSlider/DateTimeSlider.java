/*
 * Stand-in for the DateSlider date-picking dialog: the date and the time of day, the minutes in
 * steps of TimeLabeler.MINUTEINTERVAL.
 */
package com.syrorel.widgets.DateSlider;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.syrorel.widgets.DateSlider.labeler.TimeLabeler;

import java.util.Calendar;

public class DateTimeSlider extends DateSlider {
	private final DatePicker date;
	private final TimePicker time;

	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, listener);
		setTitle("Date and Time");
		date = new DatePicker(context);
		date.setCalendarViewShown(false);
		date.updateDate(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH), initialTime.get(Calendar.DAY_OF_MONTH));
		time = new TimePicker(context);
		time.setIs24HourView(true);
		time.setHour(initialTime.get(Calendar.HOUR_OF_DAY));
		time.setMinute(initialTime.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL);
		setContent(date, time);
	}

	@Override
	protected Calendar getTime() {
		Calendar selected = Calendar.getInstance();
		selected.clear();
		// The TimePicker here offers every minute, so the minute is rounded down to a step of
		// TimeLabeler.MINUTEINTERVAL on OK, e.g. 10:37 gives 10:30.
		selected.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(),
				time.getMinute() / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL);
		return selected;
	}
}
