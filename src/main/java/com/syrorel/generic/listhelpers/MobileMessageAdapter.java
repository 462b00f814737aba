/*
 * Shows MobileMessage rows in the task-row layout, mapping its text views to message text, a fixed
 * sender label and a shortened date, with the distance view hidden. Rows are reused through a
 * ViewHolder in the view's tag, and the opened flag picks one of two colour schemes.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class MobileMessageAdapter extends ArrayAdapter<MobileMessage>{
	 private final Activity context;
	  private final List<MobileMessage> list;
	
		
		/**
		 * Field names follow the message, but the ids are the task layout's: contactName is label,
		 * dateReceived is txtDist, messageText is txtSteps.
		 */
		static class ViewHolder {
		    protected TextView contactName;
		    protected TextView dateReceived;
		    protected TextView messageText;
		    protected TextView date;
		    
		  }

		  public MobileMessageAdapter(Activity context, List<MobileMessage> list) {
		    super(context, R.layout.list_item_task, list);
		    this.context = context;
		    this.list = list;
		    
		  }



		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) {
		    View view = null;
		    if (convertView == null) {
		      LayoutInflater inflator = context.getLayoutInflater();
		      view = inflator.inflate(R.layout.list_item_task, null);      
		      // configure view holder
		      final ViewHolder viewHolder = new ViewHolder();
		   
		      viewHolder.contactName = (TextView) view.findViewById(R.id.label);
		      viewHolder.dateReceived = (TextView) view.findViewById(R.id.txtDist);
		      viewHolder.messageText = (TextView) view.findViewById(R.id.txtSteps);
		      viewHolder.date = (TextView) view.findViewById(R.id.txtTime);
		      view.setTag(viewHolder);
		    } else {
		      view = convertView;
		    }
		    
		    ViewHolder holder = (ViewHolder) view.getTag();
		    // Same trim as for task due dates: "T" and "+02:00" become spaces, then text from the
		    // first "." and from the last ":" is dropped, so "xT10:20:30+02:00" gives "x 10:20". A
		    // date with no ":" makes substring throw.
		    String strDate = list.get(position).getDateAdded().replace("T", " ").replace("+02:00", " ");
		    if (strDate.contains(".")){
		    	strDate  = strDate.substring(0,strDate.indexOf("."));
		    }
		    strDate = strDate.substring(0, strDate.lastIndexOf(":"));
		    
		    holder.contactName.setText(list.get(position).getMessageText());  
		    holder.date.setText(strDate);   
		    holder.dateReceived.setVisibility(View.INVISIBLE);
		    // The txtSteps view reads "Head Office" whatever the message.
		    holder.messageText.setText("Head Office");
		    
		    // Both branches set every colour, so a recycled row never keeps the previous message's
		    // scheme; unopened is black on white, opened is white on black.
		    if (!list.get(position).getOpened()) {
		    	holder.contactName.setTextColor(Color.BLACK);        
		  	    holder.date.setTextColor(Color.GRAY);    
		  	    holder.messageText.setTextColor(Color.GRAY);
		  	    view.setBackgroundColor(Color.WHITE);
		    } else {
		    	holder.contactName.setTextColor(Color.WHITE);        
			  	holder.date.setTextColor(Color.GRAY);    
			  	holder.messageText.setTextColor(Color.GRAY);
			  	view.setBackgroundColor(Color.BLACK);
		    }
		   
		    
		    return view;
		  }
}
