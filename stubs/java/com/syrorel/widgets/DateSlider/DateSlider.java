/*
 * Stand-in for the DateSlider date-picking dialog (outside code that no registry serves), written
 * from the app's calls only: a dialog in which the user sets a moment and that hands it, as a
 * Calendar, to its listener when OK is pressed.
 */
package com.syrorel.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;

public abstract class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final OnDateSetListener listener;

	protected DateSlider(Context context, OnDateSetListener listener) {
		super(context);
		this.listener = listener;
	}

	/** The moment the user has set. */
	protected abstract Calendar getTime();

	/** Lays out the pickers above Cancel and OK. */
	protected void setContent(View... pickers) {
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		for (View picker : pickers) {
			content.addView(picker);
		}
		LinearLayout buttons = new LinearLayout(getContext());
		Button cancel = new Button(getContext());
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(getContext());
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.onDateSet(DateSlider.this, getTime());
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		content.addView(buttons);
		setContentView(content);
	}
}
