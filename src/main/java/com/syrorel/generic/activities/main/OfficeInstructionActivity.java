/*
 * Shows a task's address and office instruction, both taken from intent extras, and keeps Continue
 * disabled until the "read" checkbox is ticked. Continue asks the bound DatabaseService whether
 * the instruction is already completed. If it is not, Continue marks it read and only on success
 * opens TaskStepListActivity with the task's completed and total step counts. The service is bound
 * in onCreate and unbound in onDestroy, and the click handler assumes the connection has arrived
 * by then.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

public class OfficeInstructionActivity extends Activity {
	/**
	 * Stays null until onServiceConnected runs, and is cleared again on disconnect.
	 */
	private DatabaseService mDbBoundService;
	/**
	 * Set only when the connection arrives, so a bind that never connects is not unbound later.
	 */
	boolean mIsBound =false;
	String strTaskId;
	String strAddress;
	String strOfficeInstruction;
	boolean isInstructionRead=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_instruction);
		doBindDatabaseService();
		Bundle extras=getIntent().getExtras();
		strTaskId = extras.getString("TaskId");
		strAddress = extras.getString("Address");
		strOfficeInstruction = extras.getString("Instruction");
		try{
		// getBoolean returns false for a missing key, which matches the fallback in the catch.
		isInstructionRead = extras.getBoolean("InstructionRead");
		}
		catch (Exception e) {
			isInstructionRead=false;
		}
		TextView txtAddress=(TextView)findViewById(R.id.txtAddress);
		txtAddress.setText(strAddress);
		EditText edtInstruction=(EditText)findViewById(R.id.edtOfficeInstruction);
		// append adds to whatever text the layout already put in the field.
		edtInstruction.append(strOfficeInstruction);
		final Button btnContinue = (Button) findViewById(R.id.btnContinueInstruction);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mDbBoundService.isTaskInstructionCompleted(strTaskId)){
					String updateResult=mDbBoundService.setOfficeIntstuctionRead(strTaskId);
					// Only the string "1" counts as success; anything else keeps the user on this
					// screen with a toast so they can retry.
					if(updateResult.equalsIgnoreCase("1")) {
						finishFromChild(getParent());
						Intent in = new Intent();
						in.setClass(getApplicationContext(),
									TaskStepListActivity.class);
						in.putExtra("TaskId", strTaskId);
						in.putExtra("Address", strAddress);
						// Both counts come from the service at click time, so the step list opens
						// with current progress.
						in.putExtra("steps", mDbBoundService.getTaskStepCompletedCount(strTaskId));
						in.putExtra("totalSteps", mDbBoundService.getTaskStepCount(strTaskId));
						startActivity(in);
					}
					else {
						Toast t=Toast.makeText(getApplicationContext(), "Database Update Failed, Please Retry....", Toast.LENGTH_LONG);
						t.show();
					}
					
				}
				else{
						// An already-completed instruction skips the update and goes straight to
						// the step list.
						finish();
						Intent in = new Intent();
						in.setClass(getApplicationContext(),TaskStepListActivity.class);
						in.putExtra("TaskId", strTaskId);
						in.putExtra("Address", strAddress);
						in.putExtra("steps", mDbBoundService.getTaskStepCompletedCount(strTaskId));
						in.putExtra("totalSteps", mDbBoundService.getTaskStepCount(strTaskId));
								
						startActivity(in);
				}
			}
		});
		final CheckBox chkRead=(CheckBox)findViewById(R.id.chkReadInstruction);
		// The initial Continue state comes from the "InstructionRead" extra; the checkbox is only
		// pre-ticked when that extra is true.
		if(isInstructionRead){
			chkRead.setChecked(true);
			btnContinue.setEnabled(true);
		}
		else{
			btnContinue.setEnabled(false);
		}
		chkRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Button btnContinue=(Button)findViewById(R.id.btnContinueInstruction);
				// Continue's enabled state always mirrors the checkbox.
				if(chkRead.isChecked())
					btnContinue.setEnabled(true);
				else
					btnContinue.setEnabled(false);
				
			}
		});
	}
	private ServiceConnection dbConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        mDbBoundService = ((DatabaseService.LocalBinder)service).getService();
	        mIsBound=true;
	    }

	    // Clears the service but leaves mIsBound true, so onDestroy still unbinds.
	    public void onServiceDisconnected(ComponentName className) {
	    	mDbBoundService = null;
	    }
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindDatabaseService();
	}
	void doBindDatabaseService() {
		// Bind failures are swallowed; mIsBound then stays false and doUnbindDatabaseService does
		// nothing.
		try{
	    // Bind to the local database service.
	    bindService(new Intent(getApplicationContext(), 
	            DatabaseService.class), dbConnection, Context.BIND_AUTO_CREATE);
		}catch (Exception e) {
		}
	   
	}

	void doUnbindDatabaseService() {
	    if (mIsBound) {
	        // Detach our existing connection.
	        unbindService(dbConnection);
	        mIsBound = false;
	    }
	}
}
