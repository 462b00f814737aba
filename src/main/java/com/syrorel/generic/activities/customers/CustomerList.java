/*
 * Shows the stored customers in a list and lets the user open, pick, call, navigate to, or create
 * a task for one. A DatabaseService bound in onCreate supplies all data. A background thread
 * running run waits for that binding, queries customers with the current search term and selection
 * mode, and posts the new adapter to the UI thread through handler. Task creation goes from the
 * context menu to a date-time slider, then a template chooser, then createTask, which saves the
 * task and any template-derived steps and queues their ids for sync. The Origin extra decides
 * whether a tap opens details or returns the customer to the caller.
 */
package com.syrorel.generic.activities.customers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.entities.TaskTemplateStep;
import com.syrorel.generic.listhelpers.CustomerArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.widgets.DateSlider.DateSlider;
import com.syrorel.widgets.DateSlider.DateTimeSlider;
import com.syrorel.widgets.DateSlider.labeler.TimeLabeler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CustomerList extends ListActivity implements Runnable {

	/**
	 * Set on the main thread by the service connection and polled by the worker thread in run,
	 * hence volatile; it also guards unbinding in onDestroy.
	 */
	volatile boolean mIsBound = false;
	/**
	 * Passed to CustomerArrayAdapter each time the list is rebuilt; toggled from the options menu,
	 * which also relabels the add item.
	 */
	boolean selectMultiple = false;
	static final int DATETIMESELECTOR_ID = 5;
	/**
	 * Customer chosen from the context menu; stored before the user confirms a date, and read
	 * later by the template click handler to build the task address.
	 */
	Customer cust;
	/**
	 * Kept from onCreateOptionsMenu so the select-multiple toggle can relabel the add item.
	 */
	private Menu customerMenu ;
	Dialog dialog;
	/**
	 * Runs when the user confirms the date-time slider: formats the pick, then opens a template
	 * chooser whose click creates the task for cust.
	 */
	private DateSlider.OnDateSetListener mDateTimeSetListener =
			new DateSlider.OnDateSetListener() {
		// The minute rounding below is computed but not used; the task is due at the picked
		// date and time (strDate).
		public void onDateSet(DateSlider view, Calendar selectedDate) {


			int minutes = selectedDate.get(Calendar.MINUTE);
			minutes = minutes / TimeLabeler.MINUTEINTERVAL;
			minutes = minutes * TimeLabeler.MINUTEINTERVAL;
			// Due date in the 24-hour format with seconds that createTask stores.
			final String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(selectedDate.getTime());


			dialog = new Dialog(CustomerList.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_order_type);
            TextView tv = (TextView) dialog.findViewById(R.id.tvSelectOrderType);
            tv.setText("Select Template : ");
            final ListView lvTaskTemplates = (ListView) dialog.findViewById(R.id.lvOrderTypes);
            
            List<String> lstTaskTemplates = mDbBoundService.getTaskTemplates();
            // An empty result gets a placeholder entry so the dialog still offers a way to create
            // a task with no steps.
            if (lstTaskTemplates.size() == 0) {
            	lstTaskTemplates.add("<No Template>");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(CustomerList.this, R.layout.list_item_dialog, lstTaskTemplates);
            lvTaskTemplates.setAdapter(adapter);
            
            lvTaskTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private String strSelectedTemplate;
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
						long itemId) {
					String selectedFromList = lvTaskTemplates.getItemAtPosition(position).toString();
					strSelectedTemplate = selectedFromList;
					// Address lines are joined with single spaces and every literal anyType{} is
					// removed, so "1 Main St", anyType{}, "Town" becomes "1 Main St  Town" with a
					// doubled space.
					String strAddress = cust.getAddress1() + " "
							+ cust.getAddress2() + " "
							+ cust.getAddress3();
					strAddress = strAddress.replace("anyType{}", "");
					
					// The placeholder creates a bare task; any other name loads that template's
					// steps for createTask to copy.
					if(selectedFromList.equalsIgnoreCase("<No Template>")){
						createTask(strAddress,null,strDate);
					}else{
					createTask(strAddress,mDbBoundService.getTaskTemplateStep(selectedFromList),strDate);
					}
					// Closes the chooser after createTask returns, whether the save succeeded or
					// not.
					dialog.cancel();
				}
            });
            dialog.show();
            
            
			
		}
	};
	private DatabaseService mDbBoundService;

	private ServiceConnection dbConnection=new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			// mIsBound is set only after mDbBoundService is assigned, and the flag is volatile, so
			// the worker thread never sees the flag before the service.
			mDbBoundService = ((DatabaseService.LocalBinder)service).getService();
			mIsBound = true;
		}

		public void onServiceDisconnected(ComponentName className)
		{
			mDbBoundService = null;
		}
	};
	Handler handler;
	/**
	 * Non-null while a load is running; each trigger starts a load only when it is null, and run
	 * clears it at the end, so a request made during a running load starts nothing.
	 */
	volatile Thread threadPopulate = null;
	/**
	 * Copied from the Origin extra: Menu opens customer details on tap, OrderInfo returns the
	 * tapped customer to the caller.
	 */
	String strOrigin ="";
	/**
	 * Search term given to getCustomers; once set from the Find dialog it stays in effect for
	 * every later reload.
	 */
	private String strView = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Customers");
		// Binding completes asynchronously; the load thread started below waits in run until
		// onServiceConnected sets mIsBound.
		doBindDatabaseService();
		
		registerForContextMenu(getListView());
		handler = new Handler();
		if(threadPopulate == null)
		{
			threadPopulate = new Thread(this);
			threadPopulate.start();
		}
		// The launching intent must carry extras with an Origin string, which onListItemClick
		// compares on every tap.
		strOrigin = getIntent().getExtras().getString("Origin");
		
		ListView lv = getListView();
		// Added to the list's parent so the ListView can show it in place of an empty adapter.
		TextView txtEmpty = new TextView(getApplicationContext());
		txtEmpty.setText("No Customers Found...");
		txtEmpty.setTextColor(Color.WHITE);
		txtEmpty.setGravity(Gravity.CENTER);
		lv.setEmptyView(txtEmpty);
		((ViewGroup)lv.getParent()).addView(txtEmpty);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Customer o = (Customer) this.getListAdapter().getItem(position);
		mDbBoundService.getCustomerAreas(o.getCustomerId());
		// Any Origin other than Menu or OrderInfo leaves the tap without navigation.
		if(strOrigin.equalsIgnoreCase("Menu"))
		{
			Intent in = new Intent();
			in.setClass(getApplicationContext(), CustomerInformationActivity.class);
			in.putExtra("customer_id", o.getCustomerId());
			startActivity(in);
		}
		else if(strOrigin.equalsIgnoreCase("OrderInfo")){
			Intent in = new Intent();
			in.putExtra("customer_id", o.getCustomerId().toString());
			in.putExtra("customer_name",o.getName().toString());
			// Result code 1 carries customer_id and customer_name as strings; finishing right
			// after hands them back to the caller.
			setResult (1, in);
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resuming also follows onCreate; if the onCreate load is still running, no second thread
		// starts.
		if(threadPopulate == null)
		{
			threadPopulate = new Thread(this);
			threadPopulate.start();
		}
	}

	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		
		try{
			MenuInflater mi = getMenuInflater();
			mi.inflate(R.menu.customerlistmenu, menu);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	     customerMenu = menu;
		return true;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo; 
		menu.setHeaderTitle("More Options");
		// Ids 1 to 4 are given, but onContextItemSelected picks the action by title, so these
		// strings must match the ones there.
		menu.add(0, 1, 0, "Create Task").setIcon(R.drawable.complete);
		menu.add(0, 2, 0, "Dial Primary Phone").setIcon(R.drawable.googlestreetview);
		menu.add(0, 3, 0, "Navigate").setIcon(R.drawable.navigate);
		menu.add(0, 4, 0, "View Customer Area(s)").setIcon(R.drawable.navigate);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored and a slider starting at the current time is returned; the activity
		// creates it on the first showDialog and reuses it afterwards.
		Calendar c = Calendar.getInstance();
		return new DateTimeSlider(this, mDateTimeSetListener, c);
	    
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		// info.position indexes the adapter set by the last completed load.
		Customer c = (Customer) getListAdapter().getItem(info.position);
		if (item.getTitle() == "Create Task") {
			showDialog(DATETIMESELECTOR_ID);
			// showDialog only displays the dialog; the date callback runs later, after the user
			// confirms, so cust is already set when it is read.
			cust = c;
			
		} else if (item.getTitle() == "Navigate") {

			// Latitude 51.5 and longitude -0.1 give google.navigation:q=51.5,-0.1.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q=" + c.getLatitude() +
					   "," + c.getLongitude()));
					startActivity(intent);
		} else if (item.getTitle() == "Dial Primary Phone") {
			String url = "tel:" + c.getTel1();
			// ACTION_CALL places the call directly rather than opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
			startActivity(intent);
		} else if (item.getTitle() == "View Customer Area(s)") {
			
			Intent intent = new Intent();
			intent.putExtra("Origin","View");
			intent.putExtra("customer_id", c.getCustomerId().toString());
			intent.putExtra("customer_name",c.getName().toString());
			intent.setClass(getApplicationContext(), AreaListActivity.class);
			startActivity(intent);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.itmSelectMultiple) {

			// Both branches flip the mode, reload so the adapter is rebuilt with the new flag, and
			// swap the add item between Add Task(s) and Add Customer with matching icons.
			if(!selectMultiple){
				selectMultiple = true;
				if(threadPopulate == null)
				{
					threadPopulate = new Thread(this);
					threadPopulate.start();
				}
				item.setTitle("Done selecting item(s)");
				MenuItem mnuAddCustomer = customerMenu.findItem(R.id.itmAddCustomer);
				mnuAddCustomer.setTitle("Add Task(s)");
				mnuAddCustomer.setIcon(R.drawable.addtasks);
			}else{
				selectMultiple = false;
				if(threadPopulate == null)
				{
					threadPopulate = new Thread(this);
					threadPopulate.start();
				}
				item.setTitle("Select Multiple");
				MenuItem mnuAddCustomer = customerMenu.findItem(R.id.itmAddCustomer);
				mnuAddCustomer.setTitle("Add Customer");
				mnuAddCustomer.setIcon(R.drawable.addcontact);
				}
			
		} else if (itemId == R.id.itmAddCustomer) {
			Intent in = new Intent();
			in.setClass(getApplicationContext(), CustomerInformationActivity.class);
			startActivity(in);
		} else if (itemId == R.id.itmFindCustomer) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Search");
			alert.setMessage("Enter a search term");
			final EditText input = new EditText(this);
			alert.setView(input);
			
			alert.setPositiveButton("Find", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    String value = input.getText().toString();
				    //Filter the list by the search term entered
				    setTitle("Found Tasks");
				    // The term filters the next load and every reload after it until it is
				    // replaced by another search.
				    strView = value;
				    if(threadPopulate == null)
					{
						threadPopulate = new Thread(CustomerList.this);
						threadPopulate.start();
					}
				  }
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    //Cancelled.
				  }
				});
				
				alert.show();
		}
		return super.onOptionsItemSelected(item);
	}



	/**
	 * Saves one task due at strDueDate for the logged-in user, plus one step per template step
	 * when lstTaskStep is non-null, and queues each saved id for sync. The task is queued before
	 * its steps are saved, so a step failure leaves the task stored and queued while showing the
	 * step failure toast; if handleTasks fails, nothing is queued.
	 */
	private void createTask(String strAddress, List<TaskTemplateStep> lstTaskStep, String strDueDate) {


		List<Task> tskList = new ArrayList<Task>();
		List<TaskStep> tskStepList = new ArrayList<TaskStep>();
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Added and modified dates are today at 00:00:01 local time, e.g. "2000-01-02
		// 00:00:01" in this format; the task is due at strDueDate.
		Date date = new Date();
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(1);

		String sDate = dateFormat.format(date);

		// The same random id keys the task, every generated step and the Tasks sync queue entry.
		String strTaskId = UUID.randomUUID().toString();

		Task t = new Task();
		t.setTaskId(strTaskId);
		t.setAddress1(strAddress);
		t.setCompanyId(mDbBoundService.getLoggedInUserId());
		t.setAddedBy(mDbBoundService.getLoggedInUserId());
		t.setUserId( mDbBoundService.getLoggedInUserId());

		t.setCompleted(false);
		t.setDueDate(strDueDate);
		t.setDateAdded(sDate);
		t.setDateModified(sDate);
		t.setDeleted(false);

		t.setModifiedBy(mDbBoundService.getLoggedInUserId());
		tskList.add(t);


		// Steps are built before the task is saved; with null, tskStepList stays empty and is
		// never saved.
		if(lstTaskStep != null)
			tskStepList = GenerateTaskSteps(strTaskId, lstTaskStep);


		if(mDbBoundService.handleTasks(tskList)){
			mDbBoundService.insertIntoSynchQueue("Tasks",strTaskId ,true);

			//Insert steps 
			if(lstTaskStep != null)
			{
				if(mDbBoundService.handleTaskSteps(tskStepList)){
					// Step ids are queued under Task_Step only after the whole batch has been
					// saved.
					for (int i = 0; i < tskStepList.size(); i++) {
						mDbBoundService.insertIntoSynchQueue("Task_Step", tskStepList.get(i).getTaskStepId(),true);
					}
				}
				else{

					Toast toast = Toast.makeText(getApplicationContext(), "Task Step Creation failure", Toast.LENGTH_LONG);
					toast.show();
					return;
				}
			}
			else
			{
				// Without a template the success toast shows here and the method returns, skipping
				// the shared toast below.
				Toast toast = Toast.makeText(getApplicationContext(), "Task Created", Toast.LENGTH_LONG);
				toast.show();
				return;
			}

			Toast toast = Toast.makeText(getApplicationContext(), "Task Created", Toast.LENGTH_LONG);
			toast.show();
		}
		else{
			Toast toast = Toast.makeText(getApplicationContext(), "Task Creation failure", Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Copies each template step into a new TaskStep tied to strTaskId, with its own random id, the
	 * logged-in user as owner and editor, and today at 00:00:01 as added and modified date. Order,
	 * mandatory flag, metadata and routing fields come from the template; the type name is looked
	 * up from the service once per step. An empty template list gives an empty result.
	 */
	public List<TaskStep> GenerateTaskSteps(String strTaskId,List<TaskTemplateStep> lstTaskTemplateSteps) {


		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(1);

		String sDate = dateFormat.format(date);

		String strUserId = mDbBoundService.getLoggedInUserId();
		List<TaskStep> lstTaskStep = new ArrayList<TaskStep>();

		for (TaskTemplateStep taskTemplateStep : lstTaskTemplateSteps) {
			TaskStep ts1 = new TaskStep();
			ts1.setTaskStepId(UUID.randomUUID().toString());
			ts1.setAddedBy(strUserId);
			ts1.setAdditionalInfo(taskTemplateStep.getAdditionalInfo());
			ts1.setTasksteptypeId(taskTemplateStep.getTaskStepTypeId());
			ts1.setTaskId(strTaskId);
			// Deleted is passed as the string false here, while Task takes a boolean.
			ts1.setDeleted("false");
			ts1.setDateAdded(sDate);
			ts1.setDateModified(sDate);
			ts1.setDisplayOrder(taskTemplateStep.getItemOrder());
			ts1.setMandatory(taskTemplateStep.getMandatory());
			ts1.setUser_Id(strUserId);
			ts1.setModifiedBy(strUserId);
			ts1.setTasksteptypeName(mDbBoundService.getTaskStepTypeName(taskTemplateStep.getTaskStepTypeId()));
			ts1.setTaskStepMetadataId(taskTemplateStep.getTaskStepMetadataId());
			ts1.setRouteNextCriteria(taskTemplateStep.getRouteNextCriteria());
			ts1.setRouteNextDisplayOrder(taskTemplateStep.getRouteNextDisplayOrder());
			lstTaskStep.add(ts1);

		}

		return lstTaskStep;

	}

	/**
	 * Called from run on the worker thread, so the customer query stays off the UI thread.
	 */
	private List<Customer> getModel() {
		return mDbBoundService.getCustomers(null,strView);
	}


	void doBindDatabaseService() {
		try{
			// BIND_AUTO_CREATE starts the service if it is not running. If binding throws,
			// mIsBound stays false and run keeps waiting.
			bindService(new Intent(getApplicationContext(),DatabaseService.class), dbConnection,Context.BIND_AUTO_CREATE);
		}catch(Exception e)
		{
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		doUnbindDatabaseService();
	}

	void doUnbindDatabaseService() {
		// Unbinds only a connection that was bound, since unbinding one that was never registered
		// throws.
		if(mIsBound)
		{
			unbindService(dbConnection);
			mIsBound=false;
		}
	}

	public void run() {

		// Wait until the database service is bound
		while(true)
		{
			if(mIsBound)
				break;
			else
			{
				try {
					// Polls every 5 ms; an interrupt is printed and the wait goes on.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}	
		}

		// The adapter and its customer query are built on this worker thread; only attaching it to
		// the list runs on the UI thread through handler.
		final ArrayAdapter<Customer> adapter = new CustomerArrayAdapter(this, getModel(),selectMultiple);

		handler.post(new Runnable() {
			@Override
			public void run() {
				setListAdapter(adapter);
				ListView lv = getListView();
				// The divider fades from cyan to white at 1 pixel high and is set again on every
				// load.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[]{Color.CYAN,Color.WHITE});
				lv.setDivider(gd);
				lv.setDividerHeight(1);
			}});
		
		// Cleared while the UI post may still be pending, so the next trigger can start a new
		// load.
		threadPopulate = null;
		
	}	




}
