/*
 * Robolectric tests that drive the customer list and the customer details screen through full
 * activity lifecycles. Results are checked in the DatabaseHelper that Device.synchedWorker returns
 * before each test, and, for the task test, in the text recorded by StandIn. The first test lists,
 * searches, opens a customer read-only, adds a customer past a validation toast and opens the area
 * screen. The second creates a task from a template through a date and time dialog and then pushes
 * the synch queue. Each step acts on the activity state the step before left behind, so the order
 * of calls inside a test matters.
 */
package com.syrorel.generic.activities.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.Steps;
import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.SynchQueue;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.SynchHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {
	private DatabaseHelper db;

	@Before
	public void synched() throws Exception {
		// Runs before every test, so each test starts from the same synched data: two customers,
		// one of which is "cust-2" with postal code "2092".
		db = Device.synchedWorker();
	}

	/**
	 * Builds the list with an "Origin" of "Menu". The adapter is filled later, so this waits for
	 * it; calling getListAdapter().getCount() before then would throw.
	 */
	private static CustomerList list() {
		CustomerList list = Robolectric.buildActivity(CustomerList.class, new Intent().putExtra("Origin", "Menu")).setup().get();
		Device.waitFor("the customers", () -> list.getListAdapter() != null);
		return list;
	}

	@Test
	public void customersAreListedFoundViewedAndAdded() {
		CustomerList list = list();
		assertEquals(2, list.getListAdapter().getCount());
		list.onOptionsItemSelected(new RoboMenuItem(R.id.itmFindCustomer));
		// The search dialog is found by its title, and its custom view is the EditText the search
		// text goes into.
		AlertDialog search = Steps.dialogTitled("Search");
		((EditText) shadowOf(search).getView()).setText("Bakery");
		Steps.press(search, DialogInterface.BUTTON_POSITIVE);
		// The filter is applied asynchronously, so the count is polled until only the single
		// customer matching "Bakery" remains.
		Device.waitFor("the search", () -> list.getListAdapter().getCount() == 1);

		// Row 0 of the filtered list is the bakery, which is why the started intent must carry
		// "cust-2".
		list.getListView().performItemClick(null, 0, 0);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals("cust-2", view.getStringExtra("customer_id"));
		// The details screen is built from the very intent the list produced, so the "customer_id"
		// extra alone must be enough to load the customer.
		CustomerInformationActivity details = Robolectric.buildActivity(CustomerInformationActivity.class, view).setup().get();
		EditText postalCode = (EditText) details.findViewById(R.id.edtCustomerPostalCode);
		// The fields fill after an asynchronous load, so the test waits for a non-empty postal
		// code before reading it.
		Device.waitFor("the details", () -> postalCode.getText().length() > 0);
		assertEquals("2092", postalCode.getText().toString());
		assertFalse("read only", postalCode.isEnabled());

		// Built with no extras, the details screen is in add mode rather than showing an existing
		// customer.
		CustomerInformationActivity add = Robolectric.buildActivity(CustomerInformationActivity.class).setup().get();
		// Runs the work posted to the main looper during setup before the menu action is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		// The first add, with an empty name, only shows the toast; the activity must not finish.
		add.onOptionsItemSelected(new RoboMenuItem(R.id.itmAddCustomer));
		assertEquals("Name is a required field", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edtCustomerName)).setText("Corner Cafe");
		((EditText) add.findViewById(R.id.edtCustomerAddress)).setText("5 Main Road");
		add.onOptionsItemSelected(new RoboMenuItem(R.id.itmAddCustomer));
		assertTrue(add.isFinishing());
		// Looks the new customer up by the text "Corner" with no id, and exactly one match is
		// expected.
		List<Customer> found = db.getCustomers(null, "Corner");
		assertEquals(1, found.size());
		// The first queue entry must be the customer insert, keyed by the same generated id as the
		// stored row.
		SynchQueue queued = db.getSynchQueue().get(0);
		assertEquals("Customer", queued.getTableName());
		assertEquals(found.get(0).getCustomerId(), queued.getPrimaryKey());

		// A context item built from its title and row 0 opens the area list for that customer.
		list.onContextItemSelected(Steps.contextItem("View Customer Area(s)", 0));
		assertEquals(AreaListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTaskFromATemplateIsDueAtThePickedTimeAndQueuedWithItsSteps() {
		CustomerList list = list();
		// "Create Task" on row 0 opens a dialog holding a DatePicker and a TimePicker.
		list.onContextItemSelected(Steps.contextItem("Create Task", 0));
		Dialog slider = ShadowDialog.getLatestDialog();
		View content = slider.getWindow().getDecorView();
		// DatePicker months start at 0, so 0 here is January; together with 10 and 30 below, this
		// gives the due date asserted further down.
		Steps.find(content, DatePicker.class).updateDate(2027, 0, 15);
		TimePicker time = Steps.find(content, TimePicker.class);
		time.setHour(10);
		time.setMinute(30);
		// The button is reached through its position: the second child of the bar that holds the
		// first Button found in the dialog.
		ViewGroup buttons = (ViewGroup) Steps.find(content, Button.class).getParent();
		buttons.getChildAt(1).performClick();

		ListView templates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvOrderTypes);
		templates.performItemClick(null, 1, 1); // Site Inspection

		List<SynchQueue> queue = db.getSynchQueue();
		// The template's task and its entries must all be queued as new records, and the loop
		// keeps the key of the one for table "Tasks".
		assertEquals(4, queue.size());
		String taskId = null;
		for (SynchQueue entry : queue) {
			assertTrue(entry.isNewRecord());
			if (entry.getTableName().equals("Tasks")) {
				taskId = entry.getPrimaryKey();
			}
		}
		assertEquals("2027-01-15 10:30:00", db.getTask(taskId).getDueDate());
		List<TaskStep> steps = db.getTaskSteps(taskId);
		assertEquals(3, steps.size());
		assertEquals("Question Yes/No", steps.get(0).getTasksteptypeName());
		assertEquals("Capture Photo", steps.get(1).getTasksteptypeName());
		assertEquals("Signature Capture", steps.get(2).getTasksteptypeName());
		// The step is read again by its id to check its routing: the answer "No" routes to display
		// order 3.
		TaskStep routed = db.getTaskStep(steps.get(0).getTaskStepId());
		assertEquals("No", routed.getRouteNextCriteria());
		assertEquals(3, routed.getRouteNextDisplayOrder());

		SynchHelper synch = new SynchHelper();
		// The first argument is null; only the application context is supplied.
		synch.initialize(null, Device.app());
		// Because of &&, pushSynchQueue runs only when pushSynchQueueText returns true.
		assertTrue(synch.pushSynchQueueText() && synch.pushSynchQueue());
		assertEquals(0, db.getSynchQueueCount());
		// The due date stored locally must reach the pushed call text unchanged.
		assertTrue(logged("<due_date>2027-01-15 10:30:00</due_date>"));
	}

	/**
	 * StandIn.log throws IOException, so it is rethrown as an AssertionError; the test then fails
	 * without having to declare the checked exception.
	 */
	private static boolean logged(String text) {
		try {
			return StandIn.log().contains(text);
		} catch (java.io.IOException ex) {
			throw new AssertionError(ex);
		}
	}
}
