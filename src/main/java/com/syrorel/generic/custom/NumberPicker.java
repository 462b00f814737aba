/*
 * One digit dial built from an inflated layout. The + and - buttons read the digit through
 * getCurrent, so a digit the user typed becomes the base for the next step. setEnabled applies to
 * the buttons and the text field together.
 */
package com.syrorel.generic.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrorel.generic.main.v3.nonav.R;

/**
 * One meter dial: a digit 0-9 with + and - buttons that wrap around; a digit can also be typed.
 */
public class NumberPicker extends LinearLayout {
	private final Button increment;
	private final Button decrement;
	private final EditText input;
	private int current;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.custom_number_picker, this, true);
		increment = (Button) findViewById(R.id.increment);
		decrement = (Button) findViewById(R.id.decrement);
		input = (EditText) findViewById(R.id.timepicker_input);
		increment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adds one with wrap-around: 9 becomes (9+1)%10 = 0.
				setCurrent((getCurrent() + 1) % 10);
			}
		});
		decrement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adding 9 modulo 10 subtracts one without a negative remainder: 0 becomes 9, and
				// 5 becomes 4.
				setCurrent((getCurrent() + 9) % 10);
			}
		});
		setCurrent(0);
	}

	/** The digit shown: a typed digit, else the last one set. */
	public int getCurrent() {
		String text = input.getText().toString().trim();
		if (text.length() == 1 && Character.isDigit(text.charAt(0))) {
			// Only a single typed digit replaces the stored value; empty text or text such as "12"
			// keeps the last value set.
			current = text.charAt(0) - '0';
		}
		return current;
	}

	public void setCurrent(int value) {
		current = value;
		input.setText(String.valueOf(value));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		increment.setEnabled(enabled);
		decrement.setEnabled(enabled);
		input.setEnabled(enabled);
	}
}
