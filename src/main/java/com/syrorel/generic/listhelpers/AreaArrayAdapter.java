/*
 * Lists CustomerArea rows, each a description with a completion check box, reusing row views
 * through a ViewHolder kept in the view's tag. The viewCheckBox flag chosen at construction
 * decides whether the box is shown or hidden; when it is hidden, it still holds the area's
 * completion state.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class AreaArrayAdapter extends ArrayAdapter<CustomerArea> {
	  private final Activity context;
	  private final List<CustomerArea> list;
	  private boolean viewCheckBox;
	  
	  /**
	   * Caches the two child views, looked up once per inflated row, so recycled rows skip
	   * findViewById.
	   */
	  static class ViewHolder {
	    protected TextView description;
	    protected CheckBox chkCompleted;
	  }

	  public AreaArrayAdapter(Activity context, List<CustomerArea> list, boolean viewCheckBox) {
	    super(context, R.layout.list_item_task_step, list);
	    this.context = context;
	    this.list = list;
	    this.viewCheckBox = viewCheckBox;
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
	      // A focusable check box inside a list row takes focus from the row, so the list's item
	      // clicks would not fire; turning focus off keeps rows clickable.
	      viewHolder.chkCompleted.setFocusable(false);
	      view.setTag(viewHolder);
	      // The box's tag carries this position's CustomerArea so a listener on the box can find
	      // its item; the reuse branch re-tags it, so the tag matches the row being drawn.
	      viewHolder.chkCompleted.setTag(list.get(position)); 	    
	    } else {
	      view = convertView;
	      ((ViewHolder) view.getTag()).chkCompleted.setTag(list.get(position));        
	    }
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.description.setText(list.get(position).getDescription());
	    if (viewCheckBox) {
	    	holder.chkCompleted.setChecked(list.get(position).isAreaComplete());
	    
	    } else {
	    	holder.chkCompleted.setVisibility(View.INVISIBLE);
	    	holder.chkCompleted.setChecked(list.get(position).isAreaComplete());
	    
	    }
	   
	   
	    return view;
	  }
	}
