/*
 * Works out which screen comes next in a task's step sequence and builds the Intent that opens it.
 * nextTaskStep keeps a caller-owned history of display orders and fetches the matching step
 * through DatabaseHelper. It copies the step's fields into extras and picks the activity class
 * from the step type name. When no step is found, it points back to the step list. The constructor
 * hands its context to DatabaseHelper and initializes it before any lookup.
 */
package com.syrorel.generic.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrorel.generic.activities.capture.DisconnectMeterActivity;
import com.syrorel.generic.activities.capture.InformationCodeMain;
import com.syrorel.generic.activities.capture.InstallMeterActivity;
import com.syrorel.generic.activities.capture.LocationGPSActivity;
import com.syrorel.generic.activities.capture.MeterNumberConfirmationActivity;
import com.syrorel.generic.activities.capture.QuestionStandardActivity;
import com.syrorel.generic.activities.capture.ReadMeterActivity;
import com.syrorel.generic.activities.capture.ReconnectMeterActivity;
import com.syrorel.generic.activities.capture.SignatureCaptureActivity;
import com.syrorel.generic.activities.main.TaskStepListActivity;
import com.syrorel.generic.activities.media.CapturePhotoActivity;
import com.syrorel.generic.activities.media.ScanBarcodeActivity;
import com.syrorel.generic.activities.media.VideoNoteActivity;
import com.syrorel.generic.activities.media.VoiceNoteActivity;
import com.syrorel.generic.entities.TaskStep;

import java.util.ArrayList;

public class UINavigationHelper {
	
	/**
	 * Used both for the DatabaseHelper and as the package context for every Intent class set in
	 * nextTaskStep.
	 */
	Context context;
	
	DatabaseHelper dbHelper = new DatabaseHelper();
	
	public UINavigationHelper(Context context){
		dbHelper.setContext(context);
		dbHelper.initialize();
		
		this.context = context;
	}
	
	/**
	 * lstHistory is changed in place, so the caller's list reflects the move. Example: with
	 * history [1, 3], going forward to 5 gives [1, 3, 5] and loads step 5. Going back gives [1]
	 * and loads step 1. Going back from [1] empties the list, finds no step and routes to Last.
	 */
	public Intent nextTaskStep(String strTaskId, int intDisplayOrder, String strAddress, ArrayList<Integer> lstHistory,  boolean boolBack)
	{
		String strTaskStepType = "";
		TaskStep tsNextStep = null;
		
		// Going forward records the step in the history; going back drops the
		// current step and returns to the previous one in the history
		if(!boolBack){
			lstHistory.add(intDisplayOrder);
			tsNextStep = dbHelper.getTaskStepByDisplayOrder(strTaskId, String.valueOf(intDisplayOrder));
		} else if(lstHistory.size() > 0){
			lstHistory.remove(lstHistory.size() - 1);
			if(lstHistory.size() > 0){
				intDisplayOrder = lstHistory.get(lstHistory.size() - 1);
				tsNextStep = dbHelper.getTaskStepByDisplayOrder(strTaskId, String.valueOf(intDisplayOrder));
			}
		}
				
		// When going back empties the history, this logs the display order passed in, not a step
		// that will be opened.
		Log.v("Redirecting To", String.valueOf(intDisplayOrder));		
		
		Intent in = new Intent();
		
		// A step without an id is treated like no step at all, so both cases end in the Last
		// branch; History and step extras are attached only when a step was found.
		if(tsNextStep != null)
			if(tsNextStep.getTaskStepId() != null){
				strTaskStepType = tsNextStep.getTasksteptypeName();
				in.putExtra("TaskStepId", tsNextStep.getTaskStepId());
				in.putExtra("Completed", tsNextStep.getCompleted());
				
				in.putExtra("History", lstHistory);
				
				in.putExtra("display_order", tsNextStep.getDisplayOrder());
				
				in.putExtra("info", tsNextStep.getAdditionalInfo());
				
				in.putExtra("task_step_metadata_id", tsNextStep.getTaskStepMetadataId());
				
			} else
				strTaskStepType = "Last";
		else
			strTaskStepType = "Last";
		
		// TaskId and Address go on every Intent, including the one back to the step list.
		in.putExtra("TaskId", strTaskId);
		in.putExtra("Address", strAddress);

		
		
		// Type names are compared ignoring case and in this order; a name matching none of them
		// leaves the Intent with no target class.
		if(strTaskStepType.equalsIgnoreCase("Information Code")){
			in.setClass(context, InformationCodeMain.class);
		}else if(strTaskStepType.equalsIgnoreCase("Confirm Meter Number")){
			in.setClass(context, MeterNumberConfirmationActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Signature Capture")){
			in.setClass(context, SignatureCaptureActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Voice Note")){
			in.setClass(context, VoiceNoteActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Video Note")){
			in.setClass(context, VideoNoteActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Capture Photo")){
			in.setClass(context, CapturePhotoActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Reconnect Meter")){
			in.setClass(context, ReconnectMeterActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Disconnect Meter")){
			in.setClass(context, DisconnectMeterActivity.class);
		}else if(strTaskStepType.equalsIgnoreCase("Install Meter")){
			in.setClass(context, InstallMeterActivity.class);
		}else if (strTaskStepType.equalsIgnoreCase("GPS Co-Ordinates")){
			in.setClass(context, LocationGPSActivity.class);
		}else if (strTaskStepType.equalsIgnoreCase("Scan Barcode")){
			in.setClass(context, ScanBarcodeActivity.class);
		}else if(strTaskStepType.contains("Question")){
			in.putExtra("Question", tsNextStep.getAdditionalInfo());
			
			in.putExtra("Question_Number", tsNextStep.getDisplayOrder());			
			
			if(strTaskStepType.equalsIgnoreCase("Question Yes/No")){
				in.putExtra("data_type", "Yes/No");
			}else if(strTaskStepType.equalsIgnoreCase("Question Yes-No-N/A")){
				in.putExtra("data_type", "Yes/No/NA");
			}else if(tsNextStep.getTasksteptypeName().equalsIgnoreCase("Question - Dropdown")){
				in.putExtra("data_type", "dropdown");
				in.putExtra("task_step_metadata_id", tsNextStep.getTaskStepMetadataId());
			}else{
				in.putExtra("data_type", dbHelper.getTaskStepTypeDataType(tsNextStep.getTasksteptypeId()));
			}
			
			in.setClass(context, QuestionStandardActivity.class);
		}else if (strTaskStepType.equalsIgnoreCase("Read Meter")){
			in.putExtra("number_of_dials", tsNextStep.getNumberofdials());
			in.putExtra("meter_formula", tsNextStep.getMeterformula());
			in.putExtra("StepType", "Read Meter");
			
			in.setClass(context, ReadMeterActivity.class);
		}else if (strTaskStepType.equalsIgnoreCase("Last")){
			in.putExtra("Last", "true");
			in.putExtra("steps", 1);
			in.setClass(context, TaskStepListActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
			
				
		return in;
	}

}
