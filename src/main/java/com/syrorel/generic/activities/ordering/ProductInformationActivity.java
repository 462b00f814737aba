/*
 * Shows one product's details, read from the local DatabaseHelper using the product_id intent
 * extra. onCreate opens the helper and finds the views, then starts a worker thread that posts a
 * progress dialog, queries the product, and posts a second task that fills the views and cancels
 * the dialog. The handler runs posted tasks in order, so the dialog exists before the fill task
 * cancels it. The helper is closed in onDestroy.
 */
package com.syrorel.generic.activities.ordering;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorel.generic.entities.Product;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;

public class ProductInformationActivity extends Activity implements Runnable{
	
	//Controls
	EditText edtPrdCode, edtPrdDesc, edtPrdUnitPrice, edtPrdUnitPrice24,
		edtPrdUnitPrice36, edtPrdServiceFreq;
	TextView txtPrdName;
	ImageView imgPrdMain;

	String strProductId;

	DatabaseHelper dbHelper;

	Dialog processDialog;
	Handler handler;
	Thread thrdPopulate;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		handler = new Handler();

		// Keeps the soft keyboard hidden when the screen opens, even though the details are shown
		// in EditText fields.
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();

		strProductId = getIntent().getExtras().getString("product_id");
		
		loadControls();
		
		// The guard stops a second populate thread from starting while this instance already has
		// one.
		if (thrdPopulate == null) {
			thrdPopulate = new Thread(this);
			thrdPopulate.start();
		}
	}

	private void loadControls()
	{
		txtPrdName = (TextView) findViewById(R.id.txtProductName);
		imgPrdMain = (ImageView) findViewById(R.id.imgProductMain);
		edtPrdUnitPrice = (EditText) findViewById(R.id.edtPrdUnitPrice);
		edtPrdUnitPrice24 = (EditText) findViewById(R.id.edtPrdUnitPrice24);
		edtPrdUnitPrice36 = (EditText) findViewById(R.id.edtPrdUnitPrice36);
		edtPrdDesc = (EditText) findViewById(R.id.edtPrdDesc);
		edtPrdCode = (EditText) findViewById(R.id.edtPrdCode);
		edtPrdServiceFreq = (EditText) findViewById(R.id.edtPrdServiceFreq);
	}


	protected void onDestroy() {
		super.onDestroy();

		dbHelper.close();
	}

	public void run() {
		handler.post(new Runnable() {
			public void run() {
				processDialog = ProgressDialog.show(
						ProductInformationActivity.this, "Working",
						"Getting Product");
			}
		});

		// The query runs on the worker thread, and the first matching product is used.
		final Product prdMain = dbHelper.getProduct(
				strProductId, null, null).get(0);

		handler.post(new Runnable() {
			public void run() {
				txtPrdName.setText(prdMain.getName());

				Bitmap bmp = prdMain.getImg();
				imgPrdMain.setImageBitmap(bmp);

				edtPrdCode.setText(prdMain.getCode());
				edtPrdDesc.setText(prdMain.getDescription());
				// Prices are numeric and converted with String.valueOf, so they appear in Java's
				// default text form.
				edtPrdUnitPrice.setText(String.valueOf(prdMain
						.getUnitPrice()));
				edtPrdUnitPrice24.setText(String.valueOf(prdMain
						.getUnitPrice24()));
				edtPrdUnitPrice36.setText(String.valueOf(prdMain
						.getUnitPrice36()));
				edtPrdServiceFreq
						.setText(prdMain.getServiceFrequency());

				processDialog.cancel();
			}
		});

	}
}
