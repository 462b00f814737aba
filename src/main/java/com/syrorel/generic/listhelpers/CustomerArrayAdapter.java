/*
 * Turns Customer records into rows of display name, phone and address, reusing inflated rows
 * through a ViewHolder in the view's tag. Text fields may hold the marker "anyType{}", which
 * getView treats as no value: it falls back from name to first and last name, leaves out a marked
 * third address line, and replaces the marker in phone and address text.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class CustomerArrayAdapter extends ArrayAdapter<Customer>{
	
	private final Activity context;
	  private final List<Customer> list;
	  private boolean selectMultiple = false;
	  
	  static class ViewHolder {
	    protected TextView text;
	    protected TextView distance;
	    protected TextView steps;
	  }
	  public CustomerArrayAdapter(Activity context, List<Customer> list,boolean selectMultiple) {
	    super(context, R.layout.list_item_customer, list);
	    this.context = context;
	    this.list = list;
	    this.selectMultiple = selectMultiple;
	  }



	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    View view = null;
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_customer, null);      
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	   
	      viewHolder.text = (TextView) view.findViewById(R.id.txtMain);
	      viewHolder.distance = (TextView) view.findViewById(R.id.txtDist);
	      viewHolder.steps = (TextView) view.findViewById(R.id.txtSteps);
	      view.setTag(viewHolder);
	    } else {
	      view = convertView;
	    }
	    
	    ViewHolder holder = (ViewHolder) view.getTag();
	    String strName = "";
	    String strAddress = "";
	    // A null, empty or "anyType{}" name falls back to first name, a space and last name; any
	    // other name is shown as is.
	    if ((list.get(position).getName() == null) || (list.get(position).getName().equalsIgnoreCase("anyType{}")) || 
	    	(list.get(position).getName().equalsIgnoreCase(""))) {
	    	strName = list.get(position).getFirstname() + " " + list.get(position).getLastname();
	    } else {
	    	strName = list.get(position).getName();
	    }
	    // getAddress3 and getTel1 are called without a null check. With lines "a1", "a2" and
	    // "anyType{}" the address is "a1 a2"; with "a3" as the third line it is "a1 a2 a3".
	    if (list.get(position).getAddress3().equalsIgnoreCase("anyType{}")) {
	    	strAddress = list.get(position).getAddress1() + " " + list.get(position).getAddress2();        
	    } else {
	    	strAddress = list.get(position).getAddress1() + " " + list.get(position).getAddress2() + " " + list.get(position).getAddress3();	    
	    }
	    
	    holder.text.setText(strName);  
	    // A phone field that is the marker shows "No Number".
	    holder.distance.setText(list.get(position).getTel1().replace("anyType{}", "No Number"));   
	    // The marker may still sit in the first two lines, so it is removed here: "a1 anyType{}"
	    // becomes "a1 " with a trailing space.
	    holder.steps.setText(strAddress.replace("anyType{}", ""));
	   
	    
	    return view;
	  }
}
