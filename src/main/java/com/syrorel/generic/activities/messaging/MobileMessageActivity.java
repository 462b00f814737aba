/*
 * Shows one mobile message and lets the user answer it, or writes a new free-text message to head
 * office when the "message_id" extra is "New". onCreate reads the message, its type and any stored
 * response from the local database, then shows the input for that type: yes/no images, a spinner
 * of metadata values, or a text box with a send button. Each answer runs a Response on a new
 * thread, which posts a progress dialog through the handler and sends the value to the web
 * service. On a "true" result it saves the response or the new message locally and closes the
 * screen. dbHelper is opened in onCreate and closed in onDestroy.
 */
package com.syrorel.generic.activities.messaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.entities.MobileMessageResponse;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.WebHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MobileMessageActivity extends Activity {

	/**
	 * Either the id from the "message_id" extra or the literal "New"; Response checks it to choose
	 * between the response call and the new-message call.
	 */
	private String strMessageId;
	/**
	 * One of "Yes-No", "Metadata" or "Free-Text", compared without case; it decides which inputs
	 * are visible and where the send button reads its value.
	 */
	private String strMessageType;
	private DatabaseHelper dbHelper;
	/**
	 * Created on the UI thread, so runnables that Response threads post here can touch views and
	 * dialogs.
	 */
	private Handler handler;
	/**
	 * Shown and cancelled by runnables posted to the same handler, so the show always runs before
	 * its matching cancel.
	 */
	ProgressDialog waitDialog;
	/**
	 * Stays null when the message has no stored response; a non-null value locks the answer
	 * controls.
	 */
	MobileMessageResponse msgResponse =null;
	MobileMessage msg = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_message);
		handler = new Handler();
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		dbHelper.initialize();
		strMessageId = getIntent().getExtras().getString("message_id");
		if (strMessageId.equalsIgnoreCase("New"))
		{
			strMessageType = "Free-Text";
		}
		else
		{			
			msg = dbHelper.getMobileMessages(strMessageId).get(0);
			strMessageType = dbHelper.getMobileMessageTypes(msg.getMobileMessageTypeId()).get(0).getValue();
			// With no stored response, get(0) on the empty list throws and the catch leaves
			// msgResponse null, which means the message is still unanswered.
			try{
				msgResponse = dbHelper.getMobileMessageResponses(strMessageId).get(0);
			}
			catch(Exception ex)
			{
			}			
		}
		final TextView tvMobileMessage = (TextView) findViewById(R.id.tvMobileMessage);
		final TextView tvFromContact = (TextView) findViewById(R.id.tvFromContactName);
		final EditText edtMobileMessageResponse = (EditText) findViewById(R.id.edtMobileMessage);
		final Spinner spinMobileMessageResponse = (Spinner) findViewById(R.id.spinMobileMessage);
		final ImageView imgMobileMessageYes = (ImageView) findViewById(R.id.imgMobileMessageYes);
		final ImageView imgMobileMessageNo = (ImageView) findViewById(R.id.imgMobileMessageNo);
		final Button btnSendResponse = (Button)findViewById(R.id.btnMobileMessageRespond);
		
		// The saved answer is shown and the controls are disabled, so a message can be answered
		// only once from this screen.
		if (msgResponse != null){
			TextView tvMobileMessageResponse = (TextView) findViewById(R.id.tvMobileReponded);
			tvMobileMessageResponse.setText("You Have Responded : " + msgResponse.getMessage());
			btnSendResponse.setEnabled(false);
			imgMobileMessageYes.setEnabled(false);
			imgMobileMessageNo.setEnabled(false);
		}
		else
		{
			imgMobileMessageYes.setClickable(true);
			imgMobileMessageNo.setClickable(true);
		}
		if (msg != null)
		{			
			// A message the user sent is shown read-only, addressed to head office, with no way to
			// answer it.
			if (msg.getFromUserId().equalsIgnoreCase(dbHelper.getLoggedInUserId()))
			{
				btnSendResponse.setEnabled(false);
				imgMobileMessageYes.setEnabled(false);
				imgMobileMessageNo.setEnabled(false);
				tvFromContact.setText("To : Head Office");
				tvMobileMessage.setText(msg.getMessageText());				
			}
			else
			{
				tvFromContact.setText("From : Head Office");
				tvMobileMessage.setText(msg.getMessageText());
			}
		}
		else
		{
			// A new message always has type "Free-Text", so the text box and send button are shown
			// below.
			tvFromContact.setText("To : Head Office");
			tvMobileMessage.setText("");
		}
		
		// Only the inputs for the current type are shown; a type that matches none of the three
		// keeps the layout's own visibility.
		if (strMessageType.equalsIgnoreCase("Yes-No"))
		{
			edtMobileMessageResponse.setVisibility(View.GONE);
			spinMobileMessageResponse.setVisibility(View.GONE);
			btnSendResponse.setVisibility(View.GONE);
			imgMobileMessageNo.setVisibility(View.VISIBLE);
			imgMobileMessageYes.setVisibility(View.VISIBLE);
		}
		else if(strMessageType.equalsIgnoreCase("Metadata"))
		{
			edtMobileMessageResponse.setVisibility(View.GONE);
			spinMobileMessageResponse.setVisibility(View.VISIBLE);
			btnSendResponse.setVisibility(View.VISIBLE);
			imgMobileMessageNo.setVisibility(View.GONE);
			imgMobileMessageYes.setVisibility(View.GONE);
		}
		else if (strMessageType.equalsIgnoreCase("free-text"))
		{
			edtMobileMessageResponse.setVisibility(View.VISIBLE);
			spinMobileMessageResponse.setVisibility(View.GONE);
			btnSendResponse.setVisibility(View.VISIBLE);
			imgMobileMessageNo.setVisibility(View.GONE);
			imgMobileMessageYes.setVisibility(View.GONE);
		}
		// The Yes and No images send the fixed strings "Yes" and "No" as the value.
		imgMobileMessageNo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Response resp = new Response(strMessageType,"No");
				Thread thrdRespond = new Thread(resp);
				thrdRespond.start();
				
			}
		});
		
		imgMobileMessageYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Response resp = new Response(strMessageType,"Yes");
				Thread thrdRespond = new Thread(resp);
				thrdRespond.start();
				
			}
		});
		btnSendResponse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				String strValue;
				// For "Metadata" the text of the spinner's selected item is sent.
				if (strMessageType.equalsIgnoreCase("Free-Text"))
				{
					strValue = edtMobileMessageResponse.getText().toString();
					
				}
				else{
					strValue = spinMobileMessageResponse.getSelectedItem().toString();					
				}
				Response resp = new Response(strMessageType,strValue);
				Thread thrdRespond = new Thread(resp);
				thrdRespond.start();
			}
		});
		// msg is non-null here because a new message is always "Free-Text"; the choices come from
		// the message's task step metadata id.
		if (strMessageType.equalsIgnoreCase("Metadata"))
		{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, dbHelper.getTaskStepMetadataStringValues(msg.getTaskStepMetadataId()));
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinMobileMessageResponse.setAdapter(dataAdapter);
		}
	}
	/**
	 * Sends one answer off the UI thread; all dialog and toast work is posted back through
	 * handler.
	 */
	class Response implements Runnable
	{
		String strType,strValue;
		
		
		public Response(String strType, String strValue) {
			this.strType = strType;
			this.strValue = strValue;
		}


		@Override
		public void run() {
			try {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						waitDialog = ProgressDialog.show(MobileMessageActivity.this, "Working", "Sending Response...");	
					}
				});
				
				String responseResult = "";
				WebHelper webHelper = new WebHelper(getApplicationContext());
				
				// For an existing message the value is sent as its response; for "New" it is sent
				// as a new message from the logged-in user.
				if (!strMessageId.equalsIgnoreCase("New"))
				{
					responseResult = webHelper.insertMessageResponse(strMessageId,strValue,dbHelper.getLoggedInUserId()).toString();
				}
				else
				{
					responseResult = webHelper.insertMobileMessage(strValue,dbHelper.getLoggedInUserId()).toString();
				}
				
				// The web result is compared as a string, so any result other than "true" shows
				// the retry toast and leaves the screen open.
				if (responseResult.equalsIgnoreCase("true")){
					if (!strMessageId.equalsIgnoreCase("New"))
					{
						// The local copy lets this message open later with "You Have Responded"
						// and its controls locked.
						MobileMessageResponse msgResponse = new MobileMessageResponse();
						msgResponse.setMobileMessageId(strMessageId);
						msgResponse.setDateAdded((new Date()).toGMTString());
						msgResponse.setMessage(strValue);
						List<MobileMessageResponse> lst = new ArrayList<MobileMessageResponse>();
						lst.add(msgResponse);
						dbHelper.handleMobileMessageResponse(lst);
							
					}
					else{
						// The new message is stored as already delivered and opened, with a random
						// UUID id and the "Free-Text" type id looked up by name.
						MobileMessage msg =new MobileMessage();
						msg.setMessageText(strValue);
						msg.setDateAdded((new Date()).toLocaleString());
						msg.setToUserId("D850B8A9-DBD9-4F78-B71F-6166471FF8AC");
						msg.setFromUserId(dbHelper.getLoggedInUserId());
						msg.setDelivered(true);
						msg.setOpened(true);
						msg.setMobileMessageId(UUID.randomUUID().toString());
						msg.setMobileMessageTypeId(dbHelper.getMobileMessageTypeName("Free-Text").get(0).getMobileMessageTypeId());
						
						List<MobileMessage> lst = new ArrayList<MobileMessage>();
						lst.add(msg);
						dbHelper.handleMobileMessage(lst);
						
					}
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							waitDialog.cancel();	
							Toast t = Toast.makeText(getApplicationContext(), "Message Sent...", Toast.LENGTH_LONG);
							t.show();
							// On success the screen closes and returns to the caller.
							finish();
						}
					});
				}
				else
				{
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							waitDialog.cancel();	
							Toast t = Toast.makeText(getApplicationContext(), "Failed to send message, please retry...", Toast.LENGTH_LONG);
							t.show();								
						}
					});
				}
			} catch (Exception e) {
					// Any exception from the web or database step shows the same retry toast as a
					// "false" result.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							waitDialog.cancel();	
							Toast t = Toast.makeText(getApplicationContext(), "Failed to send message, please retry...", Toast.LENGTH_LONG);
							t.show();								
						}
					});
			}
		}	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}
}
