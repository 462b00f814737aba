/*
 * Lists SalesOrderItem lines with product name, line total and "quantity @ price", reusing rows
 * through a ViewHolder in the view's tag. The constructor also sets up a DatabaseHelper bound to
 * the activity, reachable by package code through the dbHelper field.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.math.BigDecimal;
import java.util.List;

public class OrderItemListArrayAdapter extends ArrayAdapter<SalesOrderItem> {
	  private final Activity context;
	  private final List<SalesOrderItem> list;
	  DatabaseHelper dbHelper;
	  /**
	   * -1 marks that no id is set, and mEdtTextId starts there.
	   */
	  private static final int DEFAULT_ID_VALUE = -1;
		private int mEdtTextId = DEFAULT_ID_VALUE;
	  
	  static class ViewHolder {
	    protected TextView description;
	    protected TextView tvQuantityAndPrice;
	    protected TextView tvCustomerAndArea;
	   
	  }

	  public OrderItemListArrayAdapter(Activity context, List<SalesOrderItem> list) {
	    super(context, R.layout.list_item_sales_order, list);
	    this.context = context;
	    this.list = list;
        // setContext runs before initialize, so the helper is bound to the activity when it
        // initializes.
        dbHelper = new DatabaseHelper();
	    	 dbHelper.setContext(context);
	    	 dbHelper.initialize();
	    	
	  }



	  @Override
	  public int getCount() {
	    // list.size() is read on each call, so the count follows the current size of the list
	    // field.
	    return list.size();
	  }



	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    View view = null;
	
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_sales_order, null);
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	      viewHolder.description = (TextView) view.findViewById(R.id.txtOrderCustomer);
	      viewHolder.tvQuantityAndPrice = (TextView) view.findViewById(R.id.txtOrderState);
	      viewHolder.tvCustomerAndArea = (TextView) view.findViewById(R.id.txtOrderDescription);
	      view.setTag(viewHolder);
	      // Tags the total's view with the row item, and the reuse branch re-tags it, so the tag
	      // matches the position being drawn.
	      viewHolder.tvQuantityAndPrice.setTag(list.get(position)); 	    
	    } else {
	      view = convertView;
	      ((ViewHolder) view.getTag()).tvQuantityAndPrice.setTag(list.get(position));        
	    }
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.description.setText(list.get(position).getProductName());
	    
	    // The total is quantity times price in BigDecimal, prefixed with "R": quantity 3 and price
	    // 2.5 give "R7.5", and the line below shows "3 @ 2.5".
	    holder.tvQuantityAndPrice.setText("R" + (new BigDecimal(list.get(position).getQuantity()).multiply(new BigDecimal(list.get(position).getProductPrice()))));
	    holder.tvCustomerAndArea.setText(String.valueOf(list.get(position).getQuantity()) + " @ " + String.valueOf(list.get(position).getProductPrice()));	   
	    return view;
	  }
	}
