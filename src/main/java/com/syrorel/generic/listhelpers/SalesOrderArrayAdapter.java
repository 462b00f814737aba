/*
 * Lists SalesOrder rows with customer name, creation time, item summary, and status with type,
 * reusing rows through a ViewHolder in the view's tag. It also keeps a selected row index, changed
 * through setSelectedPosition, which asks the list to redraw.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class SalesOrderArrayAdapter extends ArrayAdapter<SalesOrder> {
	  private final Activity context;
	  private final List<SalesOrder> list;
	  
	  //int for holding the row index of the selected row in the listview
	  private int selectedPos = -1;	

	    /**
	     * Stores the index and calls notifyDataSetChanged so attached lists redraw; -1, the
	     * starting value, means no row is selected.
	     */
	    public void setSelectedPosition(int pos){
	         selectedPos = pos; 
	         // inform the view of this change
	         notifyDataSetChanged();
	     }

	     /**
	      * Returns the last index set, or -1 if none was set.
	      */
	     public int getSelectedPosition(){
	         return selectedPos;
	     }
	  
	  static class ViewHolder {
	    protected TextView text;
	    protected TextView dateCreated;
	    protected TextView state;
	    protected TextView items;
	   
	  }

	  public SalesOrderArrayAdapter(Activity context, List<SalesOrder> list) {
	    super(context, R.layout.list_item_sales_order, list);
	    this.context = context;
	    this.list = list;
	  }



	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	

	    View view = null;
	   
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_sales_order, null);
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	      viewHolder.text = (TextView) view.findViewById(R.id.txtOrderCustomer);
	      viewHolder.dateCreated = (TextView) view.findViewById(R.id.txtOrderDate);
	      viewHolder.state = (TextView) view.findViewById(R.id.txtOrderState);
	      viewHolder.items = (TextView) view.findViewById(R.id.txtOrderDescription);
	      view.setTag(viewHolder);
	    } else {
	      view = convertView;
	    }
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.text.setText(list.get(position).getCustomerName());  
	    
	    // Any exception while filling date, items or state is logged and swallowed.
	    try {
	    	
	    	// A null creation date leaves the field empty; otherwise it shows the date's GMT text
	    	// from toGMTString.
	    	holder.dateCreated.setText(list.get(position).getDateAdded() == null ? "" : list.get(position).getDateAdded().toGMTString());
	      
	        holder.items.setText(list.get(position).getOrderItems());
	  	 	   
	  	    // Status and type are joined with " - ", so status "a" and type "b" show "a - b"; the
	  	    // text is set to white.
	  	    holder.state.setText(list.get(position).getOrderStatus() +" - " + list.get(position).getOrderType());
	  	    holder.state.setTextColor(Color.WHITE);
	      
	    } catch(Exception e) {
	    	// Fields after the failing call keep whatever text they had, and only a fixed message
	    	// is logged, not the exception.
	    	Log.v("Error","Error");
	    }
	      
	    return view;
	  }
	}
