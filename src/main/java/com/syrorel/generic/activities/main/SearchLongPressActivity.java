/*
 * When a user is logged in, opens InboxListActivity in search mode with an empty search term,
 * clearing activities above it; either way this activity finishes itself at once and shows nothing
 * lasting.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;

public class SearchLongPressActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_long_press);

		DatabaseHelper dbHelper=new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();
		if(dbHelper.isLoggedIn()){
			SearchLongPressActivity.this.finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InboxListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Intention", "Search");
			intent.putExtra("searchTerm", "");
			
			startActivity(intent);
	    }
	    else{
	    	SearchLongPressActivity.this.finish();
	    }
	}
}
