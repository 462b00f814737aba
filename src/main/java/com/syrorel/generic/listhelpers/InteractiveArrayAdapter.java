/*
 * Renders Task rows with address, distance, step summary and a shortened due time, reusing rows
 * through a ViewHolder kept in each view's tag. When acceptDecline is true, each row is also
 * coloured by the task's state: unanswered black, declined red, accepted white.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrorel.generic.entities.Task;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class InteractiveArrayAdapter extends ArrayAdapter<Task>{
	 private final Activity context;
	  private final List<Task> list;
	  
	  static class ViewHolder {
	    protected TextView text;
	    protected TextView distance;
	    protected TextView steps;
	    protected TextView date;
	  }
	  /**
	   * Read on every getView call; when false, no colours are set and rows keep the layout's own.
	   */
	  boolean acceptDecline = false;

	  public InteractiveArrayAdapter(Activity context, List<Task> list,boolean acceptDecline) {
	    super(context, R.layout.list_item_task, list);
	    this.context = context;
	    this.list = list;
	    this.acceptDecline = acceptDecline;
	    
	  }



	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    View view = null;
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_task, null);      
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	   
	      viewHolder.text = (TextView) view.findViewById(R.id.label);
	      viewHolder.distance = (TextView) view.findViewById(R.id.txtDist);
	      viewHolder.steps = (TextView) view.findViewById(R.id.txtSteps);
	      viewHolder.date = (TextView) view.findViewById(R.id.txtTime);
	      view.setTag(viewHolder);
	    } else {
	      view = convertView;
	    }
	    
	    ViewHolder holder = (ViewHolder) view.getTag();
	    // Cuts the due date to hours and minutes: every "T" becomes a space and "+02:00" a space,
	    // then everything from the first "." and from the last ":" is dropped, so
	    // "xT10:20:30.5+02:00" becomes "x 10:20". A string with no ":" left makes substring throw.
	    String strDate = list.get(position).getDueDate().replace("T", " ").replace("+02:00", " ");
	    if (strDate.contains(".")){
	    	strDate  = strDate.substring(0,strDate.indexOf("."));
	    }
	    strDate = strDate.substring(0, strDate.lastIndexOf(":"));
	    
	    holder.text.setText(list.get(position).getAddress1());  
	    // A null distance shows "0".
	    holder.distance.setText(list.get(position).getDistance() == null ? "0" : list.get(position).getDistance());   
	    holder.steps.setText(list.get(position).getTaskSteps());
	    holder.date.setText(strDate);
	    
	    if (acceptDecline) {
	    	 // The three checks run in order, so a task flagged both accepted and declined ends
	    	 // with the accepted colours, which are applied last.
	    	 if (!list.get(position).isAccepted() && !list.get(position).isDeclined()) {
	 	    	holder.text.setTextColor(Color.WHITE);        
	 	    	holder.distance.setTextColor(Color.GRAY);    
	 	    	holder.steps.setTextColor(Color.GRAY);
	 	    	view.setBackgroundColor(Color.BLACK);
	 	    }
	    	 if (list.get(position).isDeclined()) {
	    		 holder.text.setTextColor(Color.WHITE);        
	 	    	 holder.distance.setTextColor(Color.GRAY);    
	 	    	 holder.steps.setTextColor(Color.GRAY);
	 	    	 view.setBackgroundColor(Color.RED);
	 	    		 	    		
	    	 }
	    	 
	    	 if(list.get(position).isAccepted()){
	    		 
	    		 holder.text.setTextColor(Color.BLACK);        
	        	 holder.distance.setTextColor(Color.GRAY);    
	        	 holder.steps.setTextColor(Color.GRAY);
	        	 view.setBackgroundColor(Color.WHITE);
	    	 }
	 	}
	   
	    
	    return view;
	  }
}
