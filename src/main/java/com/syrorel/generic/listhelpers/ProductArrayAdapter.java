/*
 * Lists Product rows with name, category, description and a picture, reusing rows through a
 * ViewHolder in the view's tag. A product without its own bitmap shows a fixed drawable.
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorel.generic.entities.Product;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class ProductArrayAdapter extends ArrayAdapter<Product>{
	
	private final Activity context;
	  private final List<Product> list;
	  
	  /**
	   * Holds the four child views found once per inflated row, so recycled rows skip
	   * findViewById.
	   */
	  static class ViewHolder {
	    protected TextView text;
	    protected TextView category;
	    protected TextView description;
	    protected ImageView img;
	  }
	  public ProductArrayAdapter(Activity context, List<Product> list) {
	    super(context, R.layout.list_item_product, list);
	    this.context = context;
	    this.list = list;
	  }



	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    View view = null;
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_product, null);      
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	      viewHolder.text = (TextView) view.findViewById(R.id.txtProductMain);
	      viewHolder.category = (TextView) view.findViewById(R.id.txtCategory);
	      viewHolder.description = (TextView) view.findViewById(R.id.txtDescription);
	      viewHolder.img = (ImageView) view.findViewById(R.id.imgProduct);
	      view.setTag(viewHolder); 	    
	   	    	    
	    } else {
	      view = convertView;
	    }
	    
	    // The holder comes from the tag in both branches, so convertView must be a row inflated by
	    // this adapter.
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.text.setText(list.get(position).getName());  
	    holder.category.setText(list.get(position).getProductCategory());
	    holder.description.setText(list.get(position).getDescription());  
	    // Both branches set the image, so a recycled row never keeps the previous product's
	    // picture: a null bitmap gives R.drawable.products, and any other bitmap is shown as is.
	    if(list.get(position).getImg() == null) {
	    	holder.img.setImageResource(R.drawable.products); 
	    } else {
	    	Bitmap bmp = list.get(position).getImg();
	    	holder.img.setImageBitmap(bmp); 
	    }
	    	   
	    return view;
	  }
}
