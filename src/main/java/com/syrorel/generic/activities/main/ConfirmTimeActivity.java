package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrorel.generic.main.v3.nonav.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shown when the device clock is too far from network time: the variance ("Offset" extra, network
 * minus device time in seconds), the network and the device time, and a button to the date
 * settings.
 */
public class ConfirmTimeActivity extends Activity {

	/**
	 * The "Offset" extra is network minus device time, in seconds. A missing extra reads as 0, so
	 * both displayed times are then the same.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_time);
		long offset = getIntent().getLongExtra("Offset", 0);
		// One clock reading feeds both times, so they differ by exactly the offset. For example,
		// an offset of 90 shows the network time 90 000 ms ahead.
		long now = System.currentTimeMillis();
		// Formats in the device's default time zone and locale.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		((TextView) findViewById(R.id.txtViewVariance)).setText(offset + " seconds");
		((TextView) findViewById(R.id.txtViewActualTimeOnGoing)).setText(format.format(new Date(now + offset * 1000)));
		((TextView) findViewById(R.id.txtViewYourTimeOnGoing)).setText(format.format(new Date(now)));
		((Button) findViewById(R.id.btnSetTimeSettings)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
			}
		});
	}
}
