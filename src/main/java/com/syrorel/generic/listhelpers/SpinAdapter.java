/*
 * Both the closed spinner and each drop-down row reuse the TextView the base ArrayAdapter inflated
 * and replace its text with the area's description.
 */
package com.syrorel.generic.listhelpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrorel.generic.entities.CustomerArea;

import java.util.List;

/**
 * Spinner rows of customer areas: each row shows the area's description, and getItem hands back
 * the CustomerArea itself.
 */
public class SpinAdapter extends ArrayAdapter<CustomerArea> {

	public SpinAdapter(Context context, int textViewResourceId, List<CustomerArea> areas) {
		super(context, textViewResourceId, areas);
		// The drop-down rows use the platform spinner item layout; the closed view uses the layout
		// id passed in.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return describe(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return describe(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * The row must be a TextView, or this cast throws ClassCastException.
	 */
	private View describe(View row, int position) {
		((TextView) row).setText(getItem(position).getDescription());
		return row;
	}
}
