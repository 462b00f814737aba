/*
 * Lists TaskStep rows with a description and a completion check box, reusing rows through a
 * ViewHolder in the view's tag. The description is picked from the step's additional info or its
 * type name, and the step's completed flag sets the box.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class TaskStepInteractiveArrayAdapter extends ArrayAdapter<TaskStep> {
	  private final Activity context;
	  private final List<TaskStep> list;
	  
	  static class ViewHolder {
	    protected TextView description;
	    protected CheckBox chkCompleted;
	  }

	  public TaskStepInteractiveArrayAdapter(Activity context, List<TaskStep> list) {
	    super(context, R.layout.list_item_task_step, list);
	    this.context = context;
	    this.list = list;
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		
	    View view = null;
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_task_step, null);
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	      viewHolder.description = (TextView) view.findViewById(R.id.lblTaskStepDesc);
	      viewHolder.chkCompleted = (CheckBox) view.findViewById(R.id.chkTaskStep);
	      // Turning off focus on the box lets the list row still receive item clicks.
	      viewHolder.chkCompleted.setFocusable(false);
	      view.setTag(viewHolder);
	      // The box's tag carries the step shown at this position, and the reuse branch updates it
	      // too, so listeners on the box reach the right step.
	      viewHolder.chkCompleted.setTag(list.get(position)); 	    
	    } else {
	      view = convertView;
	      ((ViewHolder) view.getTag()).chkCompleted.setTag(list.get(position));        
	    }
	    ViewHolder holder = (ViewHolder) view.getTag();
	    String strDescription = "";
	    // A null or "anyType{}" value is overwritten with "" on the TaskStep itself, so the check
	    // below never meets null and later readers of the step see "".
	    if ((list.get(position).getAdditionalInfo() == null) || (list.get(position).getAdditionalInfo().equalsIgnoreCase("anyType{}"))) {
	    	list.get(position).setAdditionalInfo("");
	    	strDescription = list.get(position).getTasksteptypeName();
	    } 
	    // Additional info is used only when it has no "|"; with a "|" (a list of values) the row
	    // shows the step type's name.
	    if (!list.get(position).getAdditionalInfo().equalsIgnoreCase("")) {
		    if (!list.get(position).getAdditionalInfo().contains("|")) {
		    	// With " fix pipe " the row shows "fix pipe"; with "a|b" it shows the type name.
		    	strDescription = (list.get(position).getAdditionalInfo().trim());
		    } else {
		    	strDescription = list.get(position).getTasksteptypeName();
		    }
	    } else {
	    	strDescription = list.get(position).getTasksteptypeName();
	    }   
	   
	    
	    holder.description.setText(strDescription);
	    holder.chkCompleted.setChecked(list.get(position).getCompleted());
	    return view;
	  }
	}
