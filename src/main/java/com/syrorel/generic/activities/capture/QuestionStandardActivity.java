/*
 * Presents one question step of a task, stores the answer through the bound DatabaseService and
 * then routes to the next step. onCreate binds the service, loads the step synchronously through a
 * DatabaseHelper and reads the question, number, data type and history from the intent extras. It
 * picks the input widget from the data type: an EditText with a phone, email or number keyboard,
 * or a spinner for Yes/No, Yes/No/NA or metadata dropdown values. For a completed step, run()
 * waits on a worker thread until the service is bound and then posts the saved answer and notes
 * into the widgets. The next button saves and jumps ahead, following the step's route criteria
 * when the answer matches, while the back button returns without saving.
 */
package com.syrorel.generic.activities.capture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import java.util.ArrayList;

public class QuestionStandardActivity extends Activity implements Runnable {
	
	private DatabaseService mDbBoundService;
	String strTaskStepId;
	String strTaskId;
	
	private ArrayList<Integer> lstHistory;
	
	
	/**
	 * Set on the main thread by the connection callback and read by the worker loop in run();
	 * volatile makes that change visible to it.
	 */
	volatile boolean mIsBound = false;
	String strAddress;
	String strDiplayOrder;
	String strDataType;
	String strQuestion;
	String strTaskStepMetadataId;
	
	Handler handler;
	ProgressDialog progDailog;
	
	/**
	 * Loaded once in onCreate; it supplies both the saved values for a completed step and the
	 * route criteria used after saving.
	 */
	private TaskStep mStep;
	
	private ServiceConnection dbConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Called when the database service connects
			mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
			mIsBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the database service disconnects
			mDbBoundService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doBindDatabaseService();
		
		//Initialize Database
		DatabaseHelper dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
				
		dbHelper.initialize();
		
		
		//Set Content
		setContentView(R.layout.activity_question_generic);
		
		handler = new Handler();
		
		//Get Data As Parameter
		Bundle extras = getIntent().getExtras();
		strTaskStepId = extras.getString("TaskStepId");
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		boolCompleted = extras.getBoolean("Completed");
		
		boolCompleted = extras.getBoolean("Completed");
		strQuestion = extras.getString("Question");
		// Kept as a string and parsed back to an int when navigating; a missing extra gives 0.
		strDiplayOrder = String.valueOf(extras.getInt("Question_Number"));
		strDataType = extras.getString("data_type");
		
		lstHistory = extras.getIntegerArrayList("History");
		
		strTaskStepMetadataId = extras.getString("task_step_metadata_id");
		
		setTitle(strAddress);
		// Read directly through the helper rather than the service, so it is ready before the
		// binding completes. run() only uses the binding as a signal and reads from this object.
		mStep = dbHelper.getTaskStep(strTaskStepId);
		
		//Populate TaskStep Values
		if(boolCompleted){				
			thrPopulateData = new Thread(this);
			thrPopulateData.start();
		}
		
		TextView txtQuestion = (TextView) findViewById(R.id.txQuestionText);
		txtQuestion.setText(strQuestion);
		
		TextView txtQuestionNumber = (TextView) findViewById(R.id.txtQuestionNumber);
		txtQuestionNumber.setText(strDiplayOrder);
				
		EditText edtAnswer = (EditText)findViewById(R.id.edtQuestionTextAnswer);
		Spinner spin = (Spinner)findViewById(R.id.spinYesNo);
			
		
		//See If We Need To Make Any Changes To Answer Capture
		if(strDataType.equalsIgnoreCase("phone")){
			//Set Input Type
			edtAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
			
			spin.setVisibility(View.GONE);
			edtAnswer.setVisibility(View.VISIBLE);
		
		}else if(strDataType.equalsIgnoreCase("email")){
			//Set Input Type
			edtAnswer.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			
			spin.setVisibility(View.GONE);
			edtAnswer.setVisibility(View.VISIBLE);
		
		}else if(strDataType.equalsIgnoreCase("int")){
			//Set Input Type
			edtAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
			spin.setVisibility(View.GONE);
			edtAnswer.setVisibility(View.VISIBLE);
		
		}else if(strDataType.equalsIgnoreCase("Yes/No")){
			
			//Hide Text 
			edtAnswer.setVisibility(View.GONE);
			//Show Dropdown		
			spin.setVisibility(View.VISIBLE);
				 
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		            R.array.strArrayYesNo, android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(adapter);
			
			
		}else if(strDataType.equalsIgnoreCase("Yes/No/NA")){
			
			//Hide Text 
			edtAnswer.setVisibility(View.GONE);
			//Show Dropdown		
			spin.setVisibility(View.VISIBLE);
		
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		            R.array.strArrayYesNoNa, android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(adapter);
			
		}else if(strDataType.equalsIgnoreCase("Dropdown")){
			
			//Hide Text 
			edtAnswer.setVisibility(View.GONE);
			//Show Dropdown		
			spin.setVisibility(View.VISIBLE);
		
			// An empty metadata id leaves the spinner with no adapter, so it shows nothing and the
			// answer becomes an empty string on save.
			if(!strTaskStepMetadataId.equalsIgnoreCase("")){
					
				// Dropdown entries come from the metadata values stored under this step's metadata
				// id.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dbHelper.getTaskStepMetadataStringValues(strTaskStepMetadataId));
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
				spin.setAdapter(dataAdapter);
			}
		
		}else{
			spin.setVisibility(View.GONE);
			edtAnswer.setVisibility(View.VISIBLE);
			
		}
		
		Button btnConfirmAndNext = (Button) findViewById(R.id.btnQuestionTextNext);
		Button btnCancelAndBack = (Button) findViewById(R.id.btnQuestionTextBack);
		
		//Set Click Listeners
		btnConfirmAndNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mDbBoundService == null) return; // not bound yet
				String strAnswer;
				//Get Parameters
				if(strDataType.contains("Yes/No")){
					Spinner s1 = (Spinner)findViewById(R.id.spinYesNo);
					
					
					strAnswer = s1.getSelectedItem().toString();
										
				}else if(strDataType.equalsIgnoreCase("Dropdown")){
				
					Spinner s1 = (Spinner)findViewById(R.id.spinYesNo);		
					
					// A dropdown without values has nothing selected: the answer is empty.
					strAnswer = s1.getSelectedItem() == null ? "" : s1.getSelectedItem().toString();											
					
					
				}else{
					EditText edtAnswer = (EditText)findViewById(R.id.edtQuestionTextAnswer);
					strAnswer = edtAnswer.getText().toString();
				}
				
				
				EditText edtNotes = (EditText)findViewById(R.id.edtQuestionTextNotes);
				String strNotes = edtNotes.getText().toString();
				
						
				long updateResult = 0;
				
				// Integer answers are saved under the "Question - int" action and all others under
				// "Question". Both pass the answer as text, with -1 and nulls for the other
				// values.
				if(strDataType.equalsIgnoreCase("int")){
					updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Question - int", strAnswer,-1, null, null, strNotes );			
					// A result of 9 swaps in the ids found for the old step id before moving on,
					// so the navigation below uses the refreshed task id; 0 shows a retry toast.
					if (updateResult == 9)
					{
			    		//Attempt To get Latest Id From Old ID
			    		//Get New TaskStep from temp ID
			    		TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
			    		
			    		strTaskId = stp.getTaskId();
			    		strTaskStepId = stp.getTaskStepId();
						
					}else if  (updateResult == 0){
						
						//Arggh!Db Update Fail ?
						Toast t =  Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
						t.show();
						
					}
					
									
				}else{
					
					updateResult = mDbBoundService.updateTaskStep(strTaskStepId, "Question", strAnswer,-1, null, null,strNotes );
			
					if (updateResult == 9)
					{
			    		//Attempt To get Latest Id From Old ID
			    		//Get New TaskStep from temp ID
			    		TaskStep stp = mDbBoundService.getTaskStepOldId(strTaskStepId);
			    		
			    		strTaskId = stp.getTaskId();
			    		strTaskStepId = stp.getTaskStepId();
						
					}else if  (updateResult == 0){
						
						//Arggh!Db Update Fail ?
						Toast t =  Toast.makeText(getApplicationContext(), "Database Update Failure...Please retry...", Toast.LENGTH_LONG);
						t.show();
						
					}				
					
				}
				
				// Any positive result, including 9, leaves this screen; 0 keeps it so the user can
				// retry.
				if( updateResult > 0){
				
					
					//Try And Progress To Correct Step
					int i = Integer.parseInt(strDiplayOrder);
					
					i+=1;
	    			finish();
	    			finishFromChild(getParent());
									
					//Auto Detect Next Step
					if(mStep.getRouteNextCriteria() != null){
						
						//Get The Criterias
						String strCriteria = mStep.getRouteNextCriteria(); 
						
						if(strCriteria != null){
				
							if(!strCriteria.equalsIgnoreCase("")){
								//Route when the answer matches the criteria
								if(strAnswer.equalsIgnoreCase(mStep.getRouteNextCriteria())){

									
									//Try And Progress To Correct Step
									strDiplayOrder = String.valueOf(mStep.getRouteNextDisplayOrder() - 1);										
									
								}
								
							}
							
					}
				}
				
				
					UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
					// Passes false with the next order and the same history list; the back button
					// instead passes true with the current, unincremented order.
					startActivity(redirect.nextTaskStep(strTaskId, Integer.parseInt(strDiplayOrder) + 1, strAddress, lstHistory, false));
					
				}
				
				
				
			
			}
		
		});
		
		btnCancelAndBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Backwards Navigation
				finish();
    			finishFromChild(getParent());
				UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
				// Unlike the next button, this needs no binding and saves nothing, so edits made
				// on this screen are not stored.
				startActivity(redirect.nextTaskStep(strTaskId, Integer.parseInt(strDiplayOrder), strAddress, lstHistory, true));
				
				
			}
		
		});
		
		
		
	}
	
	void doBindDatabaseService() {
		try {
			bindService(new Intent(getApplicationContext(), 
					DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}
	
	void doUnbindDatabaseService() {
		// Skips unbinding when the connection callback has not yet fired.
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(dbConnection);
			mIsBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindDatabaseService();
	}
	
	boolean boolCompleted = false;
    Thread thrPopulateData = null;
 
	 @Override
		public void run() {
			// Prepared before the first post; the handler itself belongs to the main thread, where
			// both posted runnables run.
			Looper.prepare();
		
			handler.post(new Runnable() {
				public void run() {
					progDailog = ProgressDialog.show(QuestionStandardActivity.this, "Data Operation", 
					    "Getting Data....", true);
					
				}
			});
			
			// Checks every 500 ms until the binding is seen, then posts the fill once and leaves.
			// mStep already holds the data, so the worker does no database work itself.
			while (true) {
				if (!mIsBound) {
					try { Thread.sleep(500); } catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					
					//Ok Fill The Fields
					handler.post(new Runnable() {
						public void run() {
							
							EditText edtNotes = (EditText)findViewById(R.id.edtQuestionTextNotes);	
							EditText edtAnswer = (EditText)findViewById(R.id.edtQuestionTextAnswer);
							Spinner spin = (Spinner)findViewById(R.id.spinYesNo);
							
							if(strDataType.equalsIgnoreCase("Yes/No")){
								
								// getPosition looks up the saved text among the adapter items, so
								// the stored answer is selected only when it equals an item's
								// text.
								spin.setSelection(((ArrayAdapter<String>)spin.getAdapter()).getPosition(mStep.getVarcharData()));	
								edtNotes.setText(mStep.getNotes());
									
							}else if(strDataType.equalsIgnoreCase("Yes/No/NA")){
								
								spin.setSelection(((ArrayAdapter<String>)spin.getAdapter()).getPosition(mStep.getVarcharData()));	
								edtNotes.setText(mStep.getNotes());
								
							}else if(strDataType.equalsIgnoreCase("Dropdown")){
								
								spin.setSelection(((ArrayAdapter<String>)spin.getAdapter()).getPosition(mStep.getVarcharData()));	
								edtNotes.setText(mStep.getNotes());
								
							}else{
								
								edtNotes.setText(mStep.getNotes());
								// an "int" answer is stored in int_data
								edtAnswer.setText(strDataType.equalsIgnoreCase("int") ? String.valueOf(mStep.getIntData()) : mStep.getVarcharData());
								
							}
						
								
							// Closes the dialog shown by the first posted runnable, which ran
							// earlier in the same main-thread queue.
							progDailog.cancel();
						}
					});
			
					
					
					break;
				}
			}
			
		
		}
	
	

}
