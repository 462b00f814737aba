/*
 * Lets the user capture a signature through an external capture activity, shows it, and saves it
 * as Base64 PNG text with notes into a task step through a bound DatabaseService, then moves on to
 * the next task step. onCreate binds the service and reads the step ids, address, display order
 * and history from the intent extras. For a step marked completed, the worker thread in run polls
 * until the service is bound, loads the stored image and notes, and posts them to the views
 * through the Handler. Retake launches capture with a file path on external storage, and
 * onActivityResult decodes that same file into Image, which Confirm compresses and passes to
 * updateTaskStep.
 */
package com.syrorel.generic.activities.capture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.generic.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SignatureCaptureActivity  extends Activity implements Runnable {

	/**
	 * Bitmap shown in imgSignature; set either from the captured file or from the stored step
	 * data, and read by Confirm when saving.
	 */
	Bitmap Image;
	/**
	 * Created on the main thread in onCreate, so runnables posted to it from the worker thread run
	 * on the main thread and may touch views.
	 */
	Handler hander;
	ProgressDialog progDailog;
	int intDisplayOrder;
	private ArrayList<Integer> lstHistory;
	private String strAdditionalInfo;
	String strAddress;
	
	String strTaskId;
	String strTaskStepId;
	
	
	
	/**
	 * Written by onServiceConnected on the main thread and polled by run on the worker thread;
	 * volatile makes that write visible to the poll.
	 */
	volatile boolean mIsBound = false;
	private DatabaseService mDbBoundService;
	private ServiceConnection dbConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
			mIsBound = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDbBoundService = null;

		}

	};

	boolean boolCompleted = false;
	Thread thrPopulateData =null;

	@Override

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		doBindDatabaseService();
		
		
		
		setContentView(R.layout.activity_signature_capture);
		
		
		hander = new Handler();
		Bundle extras = getIntent().getExtras();
		strTaskStepId = extras.getString("TaskStepId");
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		// Decides whether a previously saved signature and notes are loaded into the screen.
		boolCompleted = extras.getBoolean("Completed");
		intDisplayOrder = extras.getInt("display_order");
		lstHistory = extras.getIntegerArrayList("History");
		setTitle(strAddress);
		
		strAdditionalInfo = extras.getString("info");
		TextView tvAddInfo = (TextView) findViewById(R.id.tvSigAddInfo);
		tvAddInfo.setText(strAdditionalInfo);
		
		
		if (boolCompleted) {
			
			thrPopulateData = new Thread(this);
			thrPopulateData.start();
		}
		
		Button btnCapture = (Button) findViewById(R.id.btnSignatureRetake);
		Button btnConfirm = (Button) findViewById(R.id.btnSignatureConfirm);
		
		btnCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent( "biz.talronix.signature.CAPTURE" );

				String key_activation_code  = "biz.talronix.signature.ActivationCode";
				String key_file_name        = "biz.talronix.signature.FileName";
				String key_title            = "biz.talronix.signature.Title";
				String key_stroke_width     = "biz.talronix.signature.StrokeWidth";

				String value_activation_code = "YOUR_ACTIVATION_CODE";
				// This path must match the one decoded in onActivityResult; changing one without
				// the other leaves the captured image unread.
				String value_file_name       = Environment.getExternalStorageDirectory() + "/SyroRelSignature.png";
				String value_title           = "";
				int    value_stroke_width    = 10;
                  
				intent.putExtra( key_activation_code, value_activation_code );
				intent.putExtra( key_file_name,       value_file_name       );
				intent.putExtra( key_title,           value_title           );
				intent.putExtra( key_stroke_width,    value_stroke_width    );

				// The result comes back to onActivityResult with CAPTURE_REQUEST_CODE.
				startActivityForResult( intent, CAPTURE_REQUEST_CODE );
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EditText etSignatureNotes = (EditText) findViewById(R.id.signatureNotes);
				
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				long updateResult = 0;
				try {
					// Image is null until a signature is captured or loaded, so Confirm before
					// that throws here, the catch says so, and updateResult stays 0.
					Image.compress(Bitmap.CompressFormat.PNG, 50, stream);
					byte[] byteArray = stream.toByteArray();
					updateResult = mDbBoundService.updateTaskStep(
							strTaskStepId, "Signature Capture",
							Base64.encode(byteArray), -1,
							null, null,
							etSignatureNotes.getText().toString());
					
					
					

					// On a result of 9 the step is reread with getTaskStepOldId and its task and
					// step ids replace the current ones, so the navigation below uses the
					// refreshed task id.
					if (updateResult == 9) {
						
						TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
						strTaskId = stp.getTaskId();
						strTaskStepId = stp.getTaskStepId();
						
					}
					else if (updateResult ==0) {

						Toast t = Toast.makeText(getApplicationContext(),
								"Database Update Failure...Please retry...",
								Toast.LENGTH_LONG);
						t.show();
						

					}
					
					
					

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Signature not saved...Please capture it and retry...", Toast.LENGTH_LONG).show();
				}

				// Only a positive result moves on; a zero or negative result, or an exception,
				// keeps the user on this screen to retry.
				if (updateResult > 0) {
					
					
					finishFromChild(getParent());
					// redirect to next (Following task step)
					UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
					
					// Confirm asks for the step after this one, display order plus one, with the
					// flag false.
					startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder + 1, strAddress, lstHistory, false));
				}
				
				
				
			}
		});
	
		Button backButton = (Button) findViewById(R.id.btnSigBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finishFromChild(getParent());

				UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
				
				// Back passes the current display order with the flag true, where Confirm passes
				// order plus one and false.
				startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder, strAddress, lstHistory, true));
				
				
			}});

		
	}

	/**
	 * An instance field initialised at construction, so it is set before onCreate registers the
	 * Retake listener that uses it.
	 */
	int CAPTURE_REQUEST_CODE = 1000;

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		// This toast is shown for any cancelled request, whatever its request code.
		if (resultCode == RESULT_CANCELED)
		{
			Toast tst = Toast.makeText(getApplicationContext(), "Signature not captured", Toast.LENGTH_LONG);
			tst.show();
		}
		
		if( requestCode == CAPTURE_REQUEST_CODE )
		{
			if( resultCode == RESULT_OK )
			{

				String fileName = Environment.getExternalStorageDirectory() + "/SyroRelSignature.png";

				// BitmapFactory.decodeFile returns null when the file is missing or cannot be
				// decoded; Image then becomes null and Confirm reports the signature as not saved.
				Bitmap bitmap = BitmapFactory.decodeFile( fileName );

					// show the captured signature
					ImageView imgView = (ImageView) findViewById(R.id.imgSignature);
					imgView.setImageBitmap(bitmap);
					imgView.setBackgroundColor(Color.WHITE);

					Image = bitmap;

			}
		}
	}
	
	void doBindDatabaseService() {
		try {
			Intent dbintent = new Intent(getApplicationContext(), DatabaseService.class);
			// Binding is asynchronous; mDbBoundService is usable only after onServiceConnected
			// runs, which is why run polls mIsBound.
			bindService(dbintent, dbConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}
	}

	void doUnbindDatabaseService() {
		// Also a binding that has not connected yet is released.
		unbindService(dbConnection);
		mIsBound = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the bind made in onCreate.
		doUnbindDatabaseService();
	}

	@Override
	public void run() {
		Looper.prepare();


		hander.post(new Runnable() {
			@Override
			public void run() {

				// Shown on the main thread and cancelled by the runnable below once the saved data
				// is in the views.
				progDailog = ProgressDialog.show(SignatureCaptureActivity.this, "Data Operation", "Getting Data....", true);


			}
		});

		
		// wait until the database service is bound, then load the saved signature
		while (true) {


			if (mIsBound) {

				// The database read runs on this worker thread; only the view updates are posted
				// to the main thread.
				final TaskStep mStep = mDbBoundService.getTaskStep(strTaskStepId);

				hander.post(new Runnable() {
					@Override
					public void run() {

						EditText etSignatureNotes = (EditText)findViewById(R.id.signatureNotes);
						
						
						ImageView imgView =  (ImageView) findViewById(R.id.imgSignature);
						Bitmap bmp = BitmapFactory.decodeByteArray(Base64.decode(mStep.getImageData()), 0, Base64.decode(mStep.getImageData()).length);
						// Setting Image lets Confirm resave the loaded signature without a retake.
						Image = bmp;
						imgView.setImageBitmap(bmp);
						imgView.setBackgroundColor(Color.WHITE);
						
						etSignatureNotes.setText(mStep.getNotes());
						
						progDailog.cancel();
					}
				});

				// One load is enough, so the thread ends here.
				break;
			} else {

				try {
					// Polls every 500 ms until onServiceConnected sets mIsBound.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	
}
