/*
 * Robolectric tests of the task inbox, the office instruction screen, the task step list and the
 * settings screen, run on the data Device.synchedWorker sets up before each test. The inbox either
 * starts a screen for the tapped task or, when it is opened from "OrderInfo", returns the task as
 * a result. The step tests add a step, are refused completion while a required step is open, and
 * then complete after the step is filled in. The real-time push done by CloudService is checked
 * through StandIn's log. Helpers build the step-list intent, read toast text and find a task's
 * row.
 */
package com.syrorel.generic.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.Steps;
import com.syrorel.generic.activities.capture.ReadMeterActivity;
import com.syrorel.generic.entities.SynchQueue;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.services.CloudService;
import com.syrorel.generic.main.v3.nonav.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task list, the office instruction, the task steps and the settings, on synched work. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
	private DatabaseHelper db;

	@Before
	public void synched() throws Exception {
		db = Device.synchedWorker();
	}

	/**
	 * Builds the intent TaskStepListActivity is started with, carrying the task id, a fixed
	 * address and the two step counts exactly as passed in.
	 */
	private static Intent open(String taskId, int steps, int totalSteps) {
		Intent intent = new Intent(Device.app(), TaskStepListActivity.class);
		intent.putExtra("TaskId", taskId);
		intent.putExtra("Address", "12 Dam Road");
		intent.putExtra("steps", steps);
		intent.putExtra("totalSteps", totalSteps);
		return intent;
	}

	/**
	 * Reads the latest toast from the TextView R.id.text when the toast has a custom view, and
	 * from the shadow's plain text otherwise; the completion messages are read through this.
	 */
	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Finds a task's row by its id, so the tests do not depend on the adapter's order. It fails
	 * with the id in the message when the task is not listed.
	 */
	private static int position(InboxListActivity inbox, String taskId) {
		for (int i = 0; i < inbox.getListAdapter().getCount(); i++) {
			if (((Task) inbox.getListAdapter().getItem(i)).getTaskId().equals(taskId)) {
				return i;
			}
		}
		throw new AssertionError(taskId + " not listed");
	}

	@Test
	public void taskListOpensTheInstructionOrTheStepsOrReturnsThePickedTask() {
		Intent intent = new Intent(Device.app(), InboxListActivity.class).putExtra("Intention", "Login").putExtra("Origin", "Menu");
		InboxListActivity inbox = Robolectric.buildActivity(InboxListActivity.class, intent).setup().get();
		Device.waitFor("the tasks", () -> inbox.getListAdapter() != null);
		assertEquals(3, inbox.getListAdapter().getCount());

		// "task-1001" has an unread instruction, so tapping it opens the instruction screen
		// instead of the steps.
		inbox.getListView().performItemClick(null, position(inbox, "task-1001"), 0);
		Intent instruction = shadowOf(inbox).getNextStartedActivity();
		assertEquals(OfficeInstructionActivity.class.getName(), instruction.getComponent().getClassName());
		assertEquals("Beware of the dog at the gate", instruction.getStringExtra("Instruction"));
		assertEquals("the priority stands apart from the house number", "1 - 12 Dam Road, Northcliff", instruction.getStringExtra("Address"));
		// "task-1003" goes straight to its steps, with 5 steps in all.
		inbox.getListView().performItemClick(null, position(inbox, "task-1003"), 0);
		Intent steps = shadowOf(inbox).getNextStartedActivity();
		assertEquals(TaskStepListActivity.class.getName(), steps.getComponent().getClassName());
		assertEquals(5, steps.getIntExtra("totalSteps", 0));
		TaskStepListActivity stepList = Robolectric.buildActivity(TaskStepListActivity.class, steps).setup().get();
		Device.waitFor("the steps", () -> stepList.getListAdapter() != null);
		// Builds the third row directly from the adapter to read what the step shows as its
		// description.
		View barcodeRow = stepList.getListAdapter().getView(2, null, stepList.getListView());
		assertEquals("a step with a list of values shows its type", "Scan Barcode", ((TextView) barcodeRow.findViewById(R.id.lblTaskStepDesc)).getText().toString());

		inbox.onOptionsItemSelected(new RoboMenuItem(R.id.subByBatch));
		AlertDialog batches = Steps.dialogTitled("Batch");
		// Item 1 of the batch dialog is the "North" batch, and choosing it narrows the list to two
		// tasks.
		assertEquals("North (0/2)", String.valueOf(shadowOf(batches).getItems()[1]));
		shadowOf(batches).clickOnItem(1);
		Device.waitFor("the batch view", () -> inbox.getListAdapter().getCount() == 2);

		inbox.onOptionsItemSelected(new RoboMenuItem(R.id.subCompleted));
		// None of the synched tasks is completed, so the completed view must empty the list.
		Device.waitFor("the completed view", () -> inbox.getListAdapter().getCount() == 0);

		// Opened from "OrderInfo", the inbox acts as a picker: a tap sets result code 2 with the
		// "task_id" extra instead of starting a screen.
		InboxListActivity picker = Robolectric.buildActivity(InboxListActivity.class,
				new Intent(Device.app(), InboxListActivity.class).putExtra("Intention", "Login").putExtra("Origin", "OrderInfo")).setup().get();
		Device.waitFor("the tasks", () -> picker.getListAdapter() != null);
		picker.getListView().performItemClick(null, position(picker, "task-1003"), 0);
		assertEquals(2, shadowOf(picker).getResultCode());
		assertEquals("task-1003", shadowOf(picker).getResultIntent().getStringExtra("task_id"));
	}

	@Test
	public void searchListsTheTasksWhoseAddressMatches() {
		Intent press = new Intent(Intent.ACTION_SEARCH_LONG_PRESS);
		// Resolving the long-press search action through the package manager shows that the
		// manifest routes it to SearchLongPressActivity.
		ResolveInfo resolved = Device.app().getPackageManager().resolveActivity(press, 0);
		assertEquals(SearchLongPressActivity.class.getName(), resolved.activityInfo.name);
		SearchLongPressActivity longPress = Robolectric.buildActivity(SearchLongPressActivity.class, press.setClassName(Device.app(), resolved.activityInfo.name)).setup().get();
		Intent intent = shadowOf(longPress).getNextStartedActivity();
		assertEquals("Search", intent.getStringExtra("Intention"));
		InboxListActivity inbox = Robolectric.buildActivity(InboxListActivity.class, intent).setup().get();
		// The test waits for all 3 tasks before searching, so the single-row count below comes
		// from the search filter.
		Device.waitFor("the tasks", () -> inbox.getListAdapter() != null && inbox.getListAdapter().getCount() == 3);
		inbox.onOptionsItemSelected(new RoboMenuItem(R.id.subFindItem));
		AlertDialog find = Steps.dialogTitled("Find Task");
		((EditText) shadowOf(find).getView()).setText("River");
		Steps.press(find, DialogInterface.BUTTON_POSITIVE);
		Device.waitFor("the found tasks", () -> inbox.getListAdapter().getCount() == 1);
		assertEquals("task-1002", ((Task) inbox.getListAdapter().getItem(0)).getTaskId());
	}

	@Test
	public void officeInstructionIsMarkedReadBeforeTheSteps() {
		Intent intent = new Intent(Device.app(), OfficeInstructionActivity.class).putExtra("TaskId", "task-1001")
				.putExtra("Address", "12 Dam Road").putExtra("Instruction", "Beware of the dog at the gate").putExtra("InstructionRead", false);
		OfficeInstructionActivity screen = Robolectric.buildActivity(OfficeInstructionActivity.class, intent).setup().get();
		// Waits for mIsBound, which the screen sets once its service binding is done, before any
		// control is touched.
		Device.waitFor("the service", () -> screen.mIsBound);
		View cont = screen.findViewById(R.id.btnContinueInstruction);
		// Continue stays disabled until the read checkbox is ticked.
		assertFalse(cont.isEnabled());
		screen.findViewById(R.id.chkReadInstruction).performClick();
		cont.performClick();
		// Pressing continue records in the database that the instruction was read, and then starts
		// the 7 steps.
		assertTrue(db.isTaskInstructionCompleted("task-1001"));
		Intent steps = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskStepListActivity.class.getName(), steps.getComponent().getClassName());
		assertEquals(7, steps.getIntExtra("totalSteps", 0));
	}

	@Test
	public void taskStepsStartAddAStepAndCompleteByTheMandatoryRules() throws Exception {
		TaskStepListActivity list = Robolectric.buildActivity(TaskStepListActivity.class, open("task-1001", 0, 7)).setup().get();
		Device.waitFor("the steps", () -> list.getListAdapter() != null);
		assertEquals(7, list.getListAdapter().getCount());

		// Opening the step list shows a "Start Task" dialog; accepting it starts the first step,
		// "step-1101", in the meter reading screen.
		Steps.press(Steps.dialogTitled("Start Task"), DialogInterface.BUTTON_POSITIVE);
		Intent first = shadowOf(list).getNextStartedActivity();
		assertEquals(ReadMeterActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("step-1101", first.getStringExtra("TaskStepId"));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.itmAddStep));
		Dialog types = ShadowDialog.getLatestDialog();
		ListView typeList = (ListView) types.findViewById(R.id.lvOrderTypes);
		// Picks step type 0, which then asks for additional information in an alert with an
		// EditText.
		typeList.performItemClick(null, 0, 0);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(info).getView()).setText("Photo of the meter box");
		Steps.press(info, DialogInterface.BUTTON_POSITIVE);
		// The new step raises the count from 7 to 8, and its insert is the first queue entry.
		assertEquals(8, db.getTaskStepCount("task-1001"));
		SynchQueue queued = db.getSynchQueue().get(0);
		assertEquals("Task_Step", queued.getTableName());
		assertTrue(queued.isNewRecord());

		list.onOptionsItemSelected(new RoboMenuItem(R.id.itmComplete));
		// Completion is refused while the required "Read Meter" step is empty; the message lists
		// each open required step on its own line.
		assertEquals("Completion Failed : \nRead Meter has to be completed \n", toastText());
		assertFalse(db.getTask("task-1001").getCompleted());

		// Fills "step-1101" with the reading "001234", which lets the next completion succeed and
		// later appears in the pushed log.
		db.updateTaskStep("step-1101", "Read Meter", "001234", 6, null, null, "");
		list.onOptionsItemSelected(new RoboMenuItem(R.id.itmComplete));
		assertEquals("Task Completed", toastText());
		assertTrue(db.getTask("task-1001").getCompleted());
		// After completing, the screen returns to the inbox.
		assertEquals(InboxListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// the company completes in real time: the cloud service sends the work at once
		Device.runStartedService(CloudService.class);
		// The service's push is done once the queue is empty, so the log is read only after that.
		Device.waitFor("the realtime synch", () -> db.getSynchQueueCount() == 0);
		String log = StandIn.log();
		// (?s) lets . cross line breaks, and ((?!</call>).)* stops the match at the end of the
		// call, so the customer id has to sit inside the same insertTask call.
		assertTrue("the task keeps its customer", log.matches("(?s).*<call op=\"insertTask\"><task_id>task-1001</task_id>((?!</call>).)*<customer_id>cust-1</customer_id>.*"));
		assertTrue(log.contains("<varchar_data>001234</varchar_data>"));
		assertTrue(log.contains("<add_info>Photo of the meter box</add_info>"));
	}

	@Test
	public void settingsShowTheUserAndRefuseAWrongPasscode() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Device.waitFor("the settings", () -> ((TextView) settings.findViewById(R.id.etUserGuid)).getText().length() > 0);
		assertEquals("U1", ((TextView) settings.findViewById(R.id.etUserGuid)).getText().toString());
		// The unique code only has to be filled; its value is not checked.
		assertNotEquals("", ((TextView) settings.findViewById(R.id.etUniqueCode)).getText().toString());

		settings.findViewById(R.id.btnPrivacySettings).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(exit).getView()).setText("1");
		Steps.press(exit, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Incorrect passcode", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());

		// The manual synchronise button opens the synch screen.
		settings.findViewById(R.id.btnMauallySynchronize).performClick();
		assertEquals(SynchActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
