/*
 * Shows the steps of one task as a list and lets the user open a step, complete the task or add a
 * step. onCreate reads the task id and address from the intent extras and binds DatabaseService,
 * which connects asynchronously. It may offer to start or complete the task, then shows a progress
 * dialog and starts run() on a worker thread. run() waits for the binding by polling mIsBound,
 * loads the steps from the service and posts the adapter to the UI thread through handler. The
 * waitThread field keeps more than one load from running at a time, and run() clears it when it
 * ends so onResume or a newly added step can reload the list.
 */
package com.syrorel.generic.activities.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.UINavigationHelper;
import com.syrorel.generic.listhelpers.TaskStepInteractiveArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.CloudService;
import com.syrorel.generic.services.DatabaseService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The activity itself is the Runnable for the loader thread, so onCreate, onResume and the
 * add-step handler all start the same run() method.
 */
public class TaskStepListActivity extends ListActivity implements Runnable {
	String[] steps;
	Handler handler;
    List<TaskStep> workList;
    /**
     * Volatile because onServiceConnected sets it on the main thread while run() reads it in its
     * loop on the worker thread; without it the loop might never see the change.
     */
    volatile boolean mIsBound = false;
    /**
     * Non-null while a load is running; the null checks before each start depend on run()
     * resetting it just before it returns.
     */
    Thread waitThread = null;
    Dialog waitDialog = null;
    /**
     * First settings row, read once in onCreate; its real-time flag decides whether completing the
     * task also starts a cloud sync.
     */
    private Exchanger exchanger;

    private DatabaseService mDbBoundService;

    /**
     * The same connection object is passed to bindService and unbindService; onServiceConnected is
     * what releases the waiting loader thread.
     */
    private ServiceConnection dbConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mDbBoundService = ((DatabaseService.LocalBinder) service).getService();
            mIsBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            mDbBoundService = null;
        }
    };
    Bundle extras = null;
    String strAddress = "";
    String strTaskId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, or the calls below throw; Address becomes the
        // title and TaskId selects the steps to load and open.
        extras = getIntent().getExtras();
        strAddress = extras.getString("Address");
        strTaskId = extras.getString("TaskId");
        String lastTask = extras.getString("Last");
        extras.getString("First");
        // Binding completes later on the main thread, so mDbBoundService is still null here; the
        // dialog buttons below use it only when clicked.
        doBindDatabaseService();

        //Get Exchanger
        DatabaseHelper dbHelper = new DatabaseHelper();
        dbHelper.setContext(getApplicationContext());
        dbHelper.initialize();

        // Takes the first settings row, so at least one row must exist or get(0) throws.
        exchanger = dbHelper.getSettings().get(0);

        // A missing int extra reads as 0, so this prompt appears only when totalSteps is present
        // and nonzero and steps is absent or zero.
        if (extras.getInt("totalSteps") != 0 && extras.getInt("steps") == 0) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Start Task")
                    .setMessage("Would you like to start this task?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
                                    // Yes opens the step whose display order belongs to the first
                                    // entry returned by getTaskSteps; the task must have at least
                                    // one step.
                                    startActivity(redirect.nextTaskStep(strTaskId, mDbBoundService.getTaskSteps(strTaskId).get(0).getDisplayOrder(), strAddress, new ArrayList<>(), false));
                                }
                            })
                    .setNegativeButton("No", null).show();
        }

        // Compared case-insensitively with "true"; null or any other value skips the completion
        // prompt.
        if (lastTask != null) {
            if (lastTask.equalsIgnoreCase("true")) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Complete Task")
                        .setMessage("Would you like to complete this task?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // completeTask returns "1" on success; any other string is
                                        // shown to the user as the failure reason.
                                        String strCompleteResult = mDbBoundService.completeTask(strTaskId);
                                        if (strCompleteResult.equals("1")) {
                                            LayoutInflater inflater = getLayoutInflater();
                                            View layout = inflater.inflate(R.layout.notify_generic_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                            ((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.taskcompleted);
                                            ((TextView) layout.findViewById(R.id.text)).setText("Task Completed");
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setDuration(Toast.LENGTH_LONG);
                                            toast.setView(layout);
                                            toast.show();

                                            //Initiate Synch if realtime
                                            if (exchanger.isRealTimeSynch()) {
                                                //Send it to service
                                                Intent serviceIntent = new Intent(getApplicationContext(), CloudService.class);
                                                // %05d pads zero to five digits, so the payload is
                                                // "Synch|00000".
                                                serviceIntent.putExtra("PayLoad", "Synch|" + String.format("%05d", 0));
                                                serviceIntent.putExtra("Auto", false);
                                                startService(serviceIntent);
                                            }

                                            // Closes this screen and opens the inbox;
                                            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                                            // inbox instance already in the back stack.
                                            finishFromChild(getParent());
                                            Intent in = new Intent();
                                            in.setClass(getApplicationContext(),
                                                    InboxListActivity.class);
                                            finish();
                                            in.putExtra("Origin", "Menu");
                                            in.putExtra("Intention", "Synchactivity");
                                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(in);
                                        } else {
                                            LayoutInflater inflater = getLayoutInflater();
                                            View layout = inflater.inflate(R.layout.notify_generic_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                            ((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.warning);
                                            TextView text = ((TextView) layout.findViewById(R.id.text));
                                            text.setText("Completion Failed : \n" + strCompleteResult);
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setDuration(Toast.LENGTH_LONG);
                                            toast.setView(layout);
                                            toast.show();
                                        }
                                    }
                                }).setNegativeButton("No", null).show();
            }
        }
        // Created on the main thread, so runnables posted from the worker thread run on the UI
        // thread.
        handler = new Handler();
        // Stays up until run() has set the list adapter and cancels it.
        waitDialog = ProgressDialog.show(this, "Working", "Getting Task Steps");
        // A fresh activity has no loader yet; the check matches the one in onResume so only one
        // thread loads at a time.
        if (waitThread == null) {
            waitThread = new Thread(this);
            waitThread.start();
        }
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

        // Draws each one-pixel divider as a cyan-to-white gradient.
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.CYAN, Color.WHITE});
        lv.setDivider(grad);
        lv.setDividerHeight(1);

        // when no items found
        TextView txtEmpty = new TextView(getApplicationContext());
        txtEmpty.setText("No Task Steps Found...");
        txtEmpty.setTextColor(Color.WHITE);
        txtEmpty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // setEmptyView only toggles visibility; the view must also sit in the layout, which the
        // next step does.
        lv.setEmptyView(txtEmpty);

        // for adding the view from code
        ((ViewGroup) lv.getParent()).addView(txtEmpty);


        // Tapping a row opens that step by its display order through the navigation helper.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskStep o = (TaskStep) getListAdapter().getItem(position);
                UINavigationHelper redirect = new UINavigationHelper(getApplicationContext());
                startActivity(redirect.nextTaskStep(strTaskId, o.getDisplayOrder(), strAddress, new ArrayList<>(), false));

            }
        });

    }

    /**
     * Reloads the list on return only when no loader is running, so a load that has already
     * finished is repeated and one still waiting for the binding is left alone.
     */
    public void onResume() {
        super.onResume();
        doBindDatabaseService();
        if (waitThread == null) {
            waitDialog = ProgressDialog.show(this, "Working", "Getting Task Steps");
            handler = new Handler();
            waitThread = new Thread(this);
            waitThread.start();
        }
    }

    //-----------------Database---------------------
    void doBindDatabaseService() {
        // Any exception from bindService is swallowed; the connection then never fires and the
        // loader keeps polling until the activity is destroyed.
        try {
            bindService(new Intent(getApplicationContext(),
                            DatabaseService.class), dbConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * Clears mIsBound so a later run() would wait again for a new connection.
     */
    void doUnbindDatabaseService() {
        // Detach our connection, also one that has not connected yet.
        unbindService(dbConnection);
        mIsBound = false;
    }

    /**
     * Needs the bound service; it is called only from run() after mIsBound is true.
     */
    private List<TaskStep> getModel(String strTaskId) {
        return mDbBoundService.getTaskSteps(strTaskId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.taskstepmenu, menu);
        } catch (Exception e) {
            // An inflation failure is only logged, and the method still returns true.
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Same completion flow as the prompt in onCreate: toast, optional cloud sync, then finish
        // and return to the inbox.
        if (itemId == R.id.itmComplete) {
            String strCompleteResult = mDbBoundService.completeTask(strTaskId);
            if (strCompleteResult.equals("1")) {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.notify_generic_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                ((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.taskcompleted);
                ((TextView) layout.findViewById(R.id.text)).setText("Task Completed");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();

                //Initiate Synch if realtime
                if (exchanger.isRealTimeSynch()) {
                    //Send it to service
                    Intent serviceIntent = new Intent(getApplicationContext(), CloudService.class);
                    serviceIntent.putExtra("PayLoad", "Synch|" + String.format("%05d", 0));
                    serviceIntent.putExtra("Auto", false);
                    startService(serviceIntent);
                }

                Intent in = new Intent();
                in.setClass(getApplicationContext(),
                        InboxListActivity.class);
                finish();
                in.putExtra("Origin", "Menu");
                in.putExtra("Intention", "Synchactivity");
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            } else {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.notify_generic_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                ((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.warning);
                TextView text = ((TextView) layout.findViewById(R.id.text));
                text.setText("Completion Failed : \n" + strCompleteResult);
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        }

        // Opens a picker of step types; choosing one asks for extra text, and OK creates and saves
        // the step.
        if (itemId == R.id.itmAddStep) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_order_type);

            ((TextView) dialog.findViewById(R.id.tvSelectOrderType)).setText("Select Step Type : ");

            final ListView lvOrderTypes = (ListView) dialog.findViewById(R.id.lvOrderTypes);

            // The chosen label is used both to look up the type id in the service and as the
            // stored type name.
            final String[] orderTypes = {"Capture Photo", "Signature Capture", "Scan Barcode", "GPS Co-Ordinates"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_dialog, orderTypes);
            lvOrderTypes.setAdapter(adapter);

            lvOrderTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    String selectedFromList = (lvOrderTypes.getItemAtPosition(arg2).toString());

                    AlertDialog.Builder alert = new AlertDialog.Builder(TaskStepListActivity.this);

                    alert.setTitle("More Information");
                    alert.setMessage("Enter additional info about step : ");

                    // Set an EditText view to get user input
                    final EditText input = new EditText(TaskStepListActivity.this);
                    alert.setView(input);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            final String value = input.getText().toString();

                            // so we have it all just create the step
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date();
                            date.setHours(0);
                            date.setMinutes(0);
                            date.setSeconds(1);
                            String sDate = dateFormat.format(date);

                            List<TaskStep> tskStepList = new ArrayList<TaskStep>();

                            // The new step goes after the current last one: a last order of "4"
                            // gives 5, and null (no steps yet) is treated as "0", giving 1. A
                            // non-numeric value would make parseInt throw.
                            String strDisplayOrder = mDbBoundService.getLastDisplayOrder(strTaskId);
                            if (strDisplayOrder == null) {
                                strDisplayOrder = "0";
                            }

                            TaskStep newStep = new TaskStep();
                            newStep.setTaskStepId(UUID.randomUUID().toString());
                            newStep.setAddedBy(mDbBoundService.getLoggedInUserId());
                            newStep.setAdditionalInfo(value);
                            newStep.setTasksteptypeId(mDbBoundService.getTaskStepTypeId(selectedFromList));
                            newStep.setTaskId(strTaskId);
                            newStep.setDeleted("false");
                            newStep.setDateAdded(sDate);
                            newStep.setDateModified(sDate);
                            newStep.setDisplayOrder(Integer.parseInt(strDisplayOrder) + 1);
                            newStep.setUser_Id(mDbBoundService.getLoggedInUserId());
                            newStep.setModifiedBy(mDbBoundService.getLoggedInUserId());
                            newStep.setTasksteptypeName(selectedFromList);

                            tskStepList.add(newStep);

                            // Only a successful save queues the step for sync and reloads the
                            // list; the list holds just the new step, so the loop runs once.
                            if (mDbBoundService.handleTaskSteps(tskStepList)) {
                                for (int i = 0; i < tskStepList.size(); i++) {
                                    mDbBoundService.insertIntoSynchQueue("Task_Step", tskStepList.get(i).getTaskStepId(), true);
                                }

                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "Task Step Created",
                                        Toast.LENGTH_LONG);
                                toast.show();

                                // Reloads through run() so the new step appears; no new progress
                                // dialog is shown, and a load already running is not restarted.
                                if (waitThread == null) {
                                    waitThread = new Thread(TaskStepListActivity.this);
                                    waitThread.start();
                                }
                            }
                            // Closes the type picker after OK, whether or not the save succeeded.
                            dialog.cancel();
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                        }
                    });

                    alert.show();
                }
            });

            dialog.show();

        }
        // Returns true for any item, including ones this method does not handle.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens only here. A worker thread still polling for mIsBound ends with the
        // screen.
        doUnbindDatabaseService();
    }

    @Override
    public void run() {

        // Polls every 500 ms until the service is bound; if binding never happens, the loop ends
        // only when the activity is destroyed.
        while (!isDestroyed()) {
            if (mIsBound) {
                // Reads TaskId from the intent again; it holds the same value as strTaskId.
                Bundle extras = getIntent().getExtras();
                try {
                    // setTitle touches views, so it is posted to the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle extras = getIntent().getExtras();
                            setTitle(strAddress);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The steps are read from the database on this worker thread; only attaching the
                // adapter is posted to the main thread.
                final ArrayAdapter<TaskStep> adapter = new TaskStepInteractiveArrayAdapter(this, this.getModel(extras.getString("TaskId")));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setListAdapter(adapter);
                            // Dismisses the progress dialog only after the list has its data.
                            waitDialog.cancel();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Cleared before returning so later calls from onResume or the add-step handler
                // can start a new load.
                waitThread = null;
                return;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }


    }
}
