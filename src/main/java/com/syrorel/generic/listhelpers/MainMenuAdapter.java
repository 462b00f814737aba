/*
 * Fills the main menu list with an icon and a label per MainMenuItem, reusing rows through a
 * ViewHolder in the view's tag. A colour name passed at construction switches the label text to
 * white when it is "RED".
 */
package com.syrorel.generic.listhelpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorel.generic.entities.MainMenuItem;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

public class MainMenuAdapter extends ArrayAdapter<MainMenuItem> {
	  private final Activity context;
	  private final List<MainMenuItem> list;
	  /**
	   * Must not be null, since getView calls equalsIgnoreCase on it; "red" or "Red" match as
	   * well.
	   */
	  private final String strColor;
	  
	  static class ViewHolder {
	    protected TextView description;
	    protected ImageView img;
	  }

	  public MainMenuAdapter(Activity context, List<MainMenuItem> list, String strColor) {
	    super(context, R.layout.list_item_mainmenu, list);
	    this.context = context;
	    this.list = list;
	    this.strColor = strColor;
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		
	    View view = null;
	    if (convertView == null) {
	      LayoutInflater inflator = context.getLayoutInflater();
	      view = inflator.inflate(R.layout.list_item_mainmenu, null);
	      // configure view holder
	      final ViewHolder viewHolder = new ViewHolder();
	      viewHolder.description = (TextView) view.findViewById(R.id.tvMainMenuOption);
	      viewHolder.img = (ImageView) view.findViewById(R.id.imgMainMenu);
	      view.setTag(viewHolder);    
	    } else {
	      view = convertView;
	    }
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.description.setText(list.get(position).getMenuOption());
	    // getImg supplies a drawable resource id for setImageResource, not a bitmap.
	    holder.img.setImageResource(list.get(position).getImg());
	    // Any other value sets no colour, so labels keep the layout's text colour.
	    if (strColor.equalsIgnoreCase("RED")) {
	    	holder.description.setTextColor(Color.WHITE);
	    }
	  
	    return view;
	  }
	}
