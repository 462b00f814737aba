/*
 * Captures a six-digit meter reading from six NumberPicker dials, checks it against an optional
 * inequality formula, and stores it through a bound DatabaseService together with the chosen dial
 * count and notes. onCreate reads the step's context from the launching Intent extras, starts the
 * service binding and wires the buttons. When the step is already completed, run() works on a
 * worker thread: it waits for the binding, reads the saved step, and posts the dial, notes and
 * spinner updates to the UI thread through the Handler. Saving and going back both hand the task
 * id, display order, address and history to UINavigationHelper to start the following activity. A
 * reading that fails the formula check is stored only after the user confirms it in a dialog.
 */
package com.syrorel.generic.activities.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.custom.NumberPicker;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import de.congrace.exp4j.Calculable;
import de.congrace.exp4j.ExpressionBuilder;

import java.util.ArrayList;

public class ReadMeterActivity extends Activity implements Runnable{

	/**
	 * Created on the UI thread in onCreate; run() sends every view change through it because the
	 * worker thread must not touch views.
	 */
	Handler hander;
	String strTaskStepId;
	String strStepType;
	String strTaskId;
	/**
	 * A value of 4 disables the first two pickers and 5 disables the first one, both in onCreate
	 * and again after saved data is loaded.
	 */
	int intNumberOfDials;
	/**
	 * Expected as "left>right" or "left<right", where the left side may use x for the reading;
	 * onCreate turns null into "".
	 */
	String strMeterFormula;
	String strAddress;
	private String strAdditionalInfo;
	int intDisplayOrder;
	/**
	 * Passed unchanged to UINavigationHelper on every navigation.
	 */
	private ArrayList<Integer> lstHistory;
	  private DatabaseService mDbBoundService;
	  /**
	   * Volatile because onServiceConnected sets it on the main thread while run() polls it from
	   * the worker thread.
	   */
	  private volatile boolean mIsBound=false;
	  private ServiceConnection dbConnection = new ServiceConnection() {
		    public void onServiceConnected(ComponentName className, IBinder service) {
		        // The binder is cast to DatabaseService.LocalBinder to reach the service instance
		        // directly.
		        mDbBoundService = ((DatabaseService.LocalBinder)service).getService();
		        mIsBound = true;
		    }

		    public void onServiceDisconnected(ComponentName className) {
		        mDbBoundService = null;
		    }
		};
		
	/**
	 * Taken from the "Completed" extra; true means a saved reading exists and is loaded by run().
	 */
	boolean boolCompleted=false;
	/**
	 * Worker thread executing run(); it is created only when boolCompleted is true.
	 */
	Thread thrPopulateData=null;
	/**
	 * Shown by run() while loading and cancelled once the views are filled.
	 */
	ProgressDialog progDailog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding completes asynchronously, so mDbBoundService stays null until onServiceConnected
		// runs; this is why run() polls mIsBound.
		doBindDatabaseService();

		setContentView(R.layout.activity_meter_capture);
		
		hander=new Handler();
		 // If the activity is launched without extras, bundle is null and the next line throws.
		 Bundle bundle = getIntent().getExtras();
		 this.strTaskStepId =bundle.getString("TaskStepId");
		 this.strStepType=bundle.getString("StepType");
		 this.strTaskId=bundle.getString("TaskId");
		 this.intNumberOfDials=bundle.getInt("number_of_dials");
		 this.strMeterFormula=bundle.getString("meter_formula");
		 this.strAddress=bundle.getString("Address");
		 this.boolCompleted=bundle.getBoolean("Completed");
		 this.intDisplayOrder=bundle.getInt("display_order");
		this.strAdditionalInfo=bundle.getString("info");
		this.lstHistory=bundle.getIntegerArrayList("History");
		 TextView tvAddInfo = (TextView) findViewById(R.id.tvReadMeterAddInfo);
		 tvAddInfo
				.setText(strAdditionalInfo);

		this.setTitle(strAddress);
		 
		 // An empty formula keeps the equals("") test in the save handler from meeting null.
		 if(strMeterFormula==null)
			 strMeterFormula="";
		 // The worker only posts its UI work to the Handler, so that work runs after onCreate has
		 // returned and the pickers below exist.
		 if ( this.boolCompleted)
			 {
			 
			 thrPopulateData=new Thread(this);
			 thrPopulateData.start();
		 	}
		 
		 NumberPicker num1 = (NumberPicker) findViewById(R.id.num1);
		 NumberPicker num2 = (NumberPicker) findViewById(R.id.num2);
		 
		 try
		 {

			 // A 4-dial meter leaves num3 to num6 editable, but num1 and num2 still add their
			 // current digits to the six-character reading.
			 if(this.intNumberOfDials==4)
			 {
				 num1.setEnabled(false);
				 num2.setEnabled(false);
			 }
			 if(this.intNumberOfDials==5)
			 {
				 num1.setEnabled(false);
			 }
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();	
		 }
		 
		 // Items come from R.array.NoOfDials; saving parses the selected text as an int, and run()
		 // selects position intData-1, so a round trip holds only if item i reads i+1.
		 final Spinner spinner = (Spinner) findViewById(R.id.spinNoOfDials);
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		 this, R.array.NoOfDials, android.R.layout.simple_spinner_item);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner.setAdapter(adapter);

		
		 Button btnResetReading = (Button) findViewById(R.id.btnReadingReset);
		 btnResetReading.setOnClickListener(new View.OnClickListener() {

		 public void onClick(View v) {
				
		 
				// Going back passes the current display order and true, while a successful save
				// passes intDisplayOrder+1 and false.
				ReadMeterActivity.this.finishFromChild(getParent());
				UINavigationHelper redirect = new UINavigationHelper(ReadMeterActivity.this.getApplicationContext());
				startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder, strAddress, lstHistory,true));
				
		 			}
		 		});
		 

		 Button btnSaveReading = (Button) findViewById(R.id.btnSaveReading);
		 btnSaveReading.setOnClickListener(new View.OnClickListener() {

			 public void onClick(View v) {
				 
				 try
				 {
					 NumberPicker num1 = (NumberPicker)findViewById(R.id.num1);
					 NumberPicker num2 = (NumberPicker)findViewById(R.id.num2);
					 NumberPicker num3 = (NumberPicker)findViewById(R.id.num3);
					 NumberPicker num4 = (NumberPicker)findViewById(R.id.num4);
					 NumberPicker num5 = (NumberPicker)findViewById(R.id.num5);
					 NumberPicker num6 = (NumberPicker)findViewById(R.id.num6);

					 // Each picker adds its current value as text, so digits 0,0,1,2,3,4 give
					 // "001234", which parseDouble turns into x = 1234.0 below.
					 final String strReading=num1.getCurrent()+""+num2.getCurrent()+""+num3.getCurrent()+""+num4.getCurrent()+""+num5.getCurrent()+""+num6.getCurrent();
					 // Stays false when the formula is empty, so every reading then goes through
					 // the confirmation dialog.
					 boolean validationResult=false;

					 if(!strMeterFormula.equals(""))
					 {
					 String strLeftFormula="";
					 String strRightFormula="";
					 String Operator="";
					 
					 // '>' is checked before '<' and only its first occurrence is used; a position
					 // of 0 or -1 counts as no operator, leaving both sides and the operator
					 // empty.
					 int intBigLoc=strMeterFormula.indexOf(">");
					 int intSmallLoc=strMeterFormula.indexOf("<");

					 if(intBigLoc>0)
					 {
						 Operator=">";
						 strLeftFormula=strMeterFormula.substring(0,intBigLoc);
						 strRightFormula=strMeterFormula.substring(intBigLoc+1,strMeterFormula.length());

					 }
					 else if (intSmallLoc >0)
					 {
						 Operator="<";
						 strLeftFormula=strMeterFormula.substring(0,intSmallLoc);
						 strRightFormula=strMeterFormula.substring(intSmallLoc+1,strMeterFormula.length());

					 }
					 
					 System.out.println(strLeftFormula);
					 System.out.println(strRightFormula);
					 
					 // The right side is built with no variables, so it must be a constant
					 // expression; a parse error lands in the catch below that shows "Reading not
					 // saved".
					 Calculable leftCalc=new ExpressionBuilder(strLeftFormula).withVariable("x", Double.parseDouble(strReading)).build();
					 Calculable rightCalc=new ExpressionBuilder(strRightFormula).build();
					 
					 double leftResult=leftCalc.calculate();
					 double rightResult=rightCalc.calculate();
					 
					 System.out.println(leftResult);
					 System.out.println(rightResult);
					 
					 // With reading 001234 and formula "x-1000>0", the left side is 234 and the
					 // right side 0, so the check passes.
					 validationResult=mathValidateMeter(leftResult,rightResult,Operator);

					 }
					 if(validationResult)
					 	{
						 	EditText etReadMeterNotes=(EditText)findViewById(R.id.etReadMeterNotes);
						 	
						 	// The spinner text becomes the stored dial count. A result of 9
						 	// selects the old-id branch, 0 the failure toast, and any other value
						 	// moves to the next step.
						 	long updateResult=mDbBoundService.updateTaskStep(strTaskStepId, strStepType, strReading, Integer.parseInt(spinner.getSelectedItem().toString()), null, null, etReadMeterNotes.getText().toString());
					     	// The ids are replaced with those from getTaskStepOldId while the
					     	// activity stays open, so the next save press uses the new ids.
					     	if(updateResult == 9)//handle old Ids/Sync
					     	{
					     		TaskStep stp=mDbBoundService.getTaskStepOldId(strTaskStepId);
					     		strTaskId=stp.getTaskId();
					     		strTaskStepId=stp.getTaskStepId();
					     	}
					     	else if(updateResult == 0)
					     	{
					     		Toast t =Toast.makeText(getApplicationContext(),"Database Update Failure...Please retry...",Toast.LENGTH_LONG);
	    						t.show();
					     	}
					     	else
					     	{ 
							 // Success advances to the step after this one by passing display
							 // order plus one.
							 ReadMeterActivity.this.finishFromChild(getParent());
							 UINavigationHelper redirect = new UINavigationHelper(ReadMeterActivity.this.getApplicationContext());
							 
							 startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder+1, strAddress, lstHistory,false));
					     	}
					 	}
					 else
					 {
						 // A failed check, or an empty formula, asks for confirmation; "Yes" runs
						 // the same save and navigation, and "No" leaves the activity open.
						 new AlertDialog.Builder(ReadMeterActivity.this)
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setTitle("Validation NOT Successful")
						    .setMessage("Please confirm that "+strReading+" is the correct Reading.")
						    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						        	EditText etReadMeterNotes=(EditText)findViewById(R.id.etReadMeterNotes);
						        	// strReading is final, so the dialog saves exactly the reading
						        	// that was validated.
						        	long updateResult=mDbBoundService.updateTaskStep(strTaskStepId, strStepType, strReading, Integer.parseInt(spinner.getSelectedItem().toString()), null, null, etReadMeterNotes.getText().toString());
						        	if(updateResult == 9)//handle old Ids/Sync
						        	{
						        		TaskStep stp=mDbBoundService.getTaskStepOldId(strTaskStepId);
						        		strTaskId=stp.getTaskId();
						        		strTaskStepId=stp.getTaskStepId();
						        	}
						        	else if(updateResult == 0)
						        	{
						        		Toast t =Toast.makeText(getApplicationContext(),"Database Update Failure...Please retry...",Toast.LENGTH_LONG);
		    						t.show();
						        	}
						        	else
						        	{ 
						        		 ReadMeterActivity.this.finishFromChild(getParent());
										 UINavigationHelper redirect = new UINavigationHelper(ReadMeterActivity.this.getApplicationContext());
										 
										 startActivity(redirect.nextTaskStep(strTaskId, intDisplayOrder+1, strAddress, lstHistory,false));
						        	}
						        }
						     })
						    .setNegativeButton("No", null)
						    .show();
					 }

				 }
				 catch (Exception e)
				 {
					 // Catches any failure in the handler, including formula parsing, spinner
					 // parsing and a call on mDbBoundService before the binding has connected.
					 e.printStackTrace();
					 Toast.makeText(getApplicationContext(), "Reading not saved...Please retry...", Toast.LENGTH_LONG).show();
				 }

			 }
		 });
		 

	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    doUnbindDatabaseService();
	
	}

	
	/**
	 * Returns true only when the operator is ">" or "<" and the strict comparison holds; any other
	 * operator, including an empty one, gives false.
	 */
	private boolean mathValidateMeter(double leftResult, double rightResult, String Operator) {
		boolean ValidationResult=false;
		if(Operator.equalsIgnoreCase(">"))
		{
			if(leftResult>rightResult)
			{
				ValidationResult=true;
			}
			else
			{
				ValidationResult=false;
			}
		}
		else if (Operator.equalsIgnoreCase("<"))
		{
			if(leftResult<rightResult)
			{
				ValidationResult=true;
			}
			else
			{
				ValidationResult=false;
			}
		}
		
		return ValidationResult;
	}

	 /**
	  * Returns true even if inflation failed, so the menu is still requested.
	  */
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		 try
		 {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.readmetermenu, menu);
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	      return true;
	  }

	 @Override
	   public boolean onOptionsItemSelected(MenuItem item) {

	      // Handle item selection
	      switch (item.getItemId()) {
	   
	          // Re-enables the two leading dials that onCreate or run() disabled for 4- or 5-dial
	          // meters.
	          case R.id.resetdials:
	          
	              
	          	 NumberPicker num1 = (NumberPicker)findViewById(R.id.num1);
	          	 NumberPicker num2 = (NumberPicker)findViewById(R.id.num2);
	          	 num1.setEnabled(true);
	          	 num2.setEnabled(true);
	          	 
	          	 break;
	          	 
	          // Sets all six pickers to 0 but leaves their enabled state unchanged.
	          case R.id.itmresetreading:
	        	  NumberPicker n1 = (NumberPicker)findViewById(R.id.num1);
		          NumberPicker n2 = (NumberPicker)findViewById(R.id.num2);
		          NumberPicker n3 = (NumberPicker)findViewById(R.id.num3);
		          NumberPicker n4 = (NumberPicker)findViewById(R.id.num4);
		          NumberPicker n5 = (NumberPicker)findViewById(R.id.num5);
		          NumberPicker n6 = (NumberPicker)findViewById(R.id.num6);
	        	  
		          n1.setCurrent(0);
		          n2.setCurrent(0);
		          n3.setCurrent(0);
		          n4.setCurrent(0);
		          n5.setCurrent(0);
		          n6.setCurrent(0);

	        	  break;
	          	 
	      }
	      return true;
	   }
	 
	 
	 
	 
	
		/**
		 * Exceptions from bindService are swallowed; if no connection is ever made, run() keeps
		 * polling every 500 ms.
		 */
		void doBindDatabaseService() {
			try
			{
		    bindService(new Intent(getApplicationContext(), 
		    		DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
			}
			catch(Exception e)
			{
				
			}
		}
		void doUnbindDatabaseService() {
		    // Unbinds only after onServiceConnected has set mIsBound.
		    if (mIsBound) {
		        // Detach our existing connection.
		        unbindService(dbConnection);
		        mIsBound = false;
		    }
		}
	
	/**
	 * Worker thread body: it posts the progress dialog, polls mIsBound every 500 ms, reads the
	 * step on this thread, then posts a single runnable that fills the views.
	 */
	@Override
	public void run() {


		hander.post(new Runnable() {
			@Override
			public void run() {
				progDailog= ProgressDialog.show(ReadMeterActivity.this, "Data Operation",
			               "Getting Data....", true);
			}
		});
		Looper.prepare();
		// Poll until the database service is bound, then load the saved step
		while(true)
		{

			if (mIsBound)
			{
				// The database read stays on the worker thread; only the view updates are posted.
				final TaskStep mStep=mDbBoundService.getTaskStep(strTaskStepId);
				
				hander.post(new Runnable() {
					public void run() {
						NumberPicker num1 = (NumberPicker)findViewById(R.id.num1);
	        			 NumberPicker num2 = (NumberPicker)findViewById(R.id.num2);
	        			 NumberPicker num3 = (NumberPicker)findViewById(R.id.num3);
	        			 NumberPicker num4 = (NumberPicker)findViewById(R.id.num4);
	        			 NumberPicker num5 = (NumberPicker)findViewById(R.id.num5);
	        			 NumberPicker num6 = (NumberPicker)findViewById(R.id.num6);

	        			 EditText etReadMeterNotes =(EditText)findViewById(R.id.etReadMeterNotes);
	        			 Spinner spinner = (Spinner) findViewById(R.id.spinNoOfDials);
	        			 
	        			 
	        			 // The saved varchar data must start with six digit characters; "001234"
	        			 // sets the pickers to 0,0,1,2,3,4, and a shorter or non-digit string
	        			 // throws inside this runnable.
	        			 int intNum1=Integer.parseInt(String.valueOf(mStep.getVarcharData().charAt(0)));
	        			 int intNum2=Integer.parseInt(String.valueOf(mStep.getVarcharData().charAt(1)));
	        			 int intNum3=Integer.parseInt(String.valueOf(mStep.getVarcharData().charAt(2)));
	        			 int intNum4=Integer.parseInt(String.valueOf(mStep.getVarcharData().charAt(3)));
	        			 int intNum5=Integer.parseInt(String.valueOf(mStep.getVarcharData().charAt(4)));
	        			 int intNum6=Integer.parseInt(String.valueOf(mStep.getVarcharData().charAt(5)));
	        			
	        			 
	        			 num1.setCurrent(intNum1);
	        			 num2.setCurrent(intNum2);
	        			 num3.setCurrent(intNum3);
	        			 num4.setCurrent(intNum4);
	        			 num5.setCurrent(intNum5);
	        			 num6.setCurrent(intNum6);
	        			 
	        			 etReadMeterNotes.setText(mStep.getNotes());
	        			 // A stored dial count of N selects spinner position N-1.
	        			 spinner.setSelection(mStep.getIntData().intValue()-1);
	        			 
	        			 
	        			 try
	        			 {

	        				 // Disabling is applied again here for the loaded values, just as
	        				 // onCreate does.
	        				 if(intNumberOfDials==4)
	        				 {
	        					 num1.setEnabled(false);
	        					 num2.setEnabled(false);
	        				 }
	        				 if(intNumberOfDials==5)
	        				 {
	        					 num1.setEnabled(false);
	        				 }
	        			 }
	        			 catch(Exception e)
	        			 {
	        				 progDailog.cancel();
	        				 e.printStackTrace();	
	        			 }
	        			 // The dialog exists by now because the runnable that shows it was posted
	        			 // earlier to the same Handler.
	        			 progDailog.cancel();
					}
				});
				// The loop ends after the single load.
				break;
			}
			else
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		
	}
		}
