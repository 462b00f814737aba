/*
 * Robolectric tests of the synchronise screen for a logged-in worker. Each test starts from a
 * reset StandIn and a fresh device, logged in as user "U1" of "Acme Water". The first test queues
 * a locally created customer and presses synch. It waits for the worker thread to clear, then
 * checks the result text, the theme contrast, the database counts and the calls recorded in
 * StandIn's log. The second test logs in again as "U9", whose synch does not succeed and never
 * asks for batch ids.
 */
package com.syrorel.generic.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SynchActivityTest {
	private DatabaseHelper db;

	@Before
	public void loggedIn() throws Exception {
		StandIn.reset();
		Device.freshDevice();
		db = Device.loggedIn("Acme Water", "U1");
	}

	@Test
	public void synchSendsTheQueueThenDownloadsAndConfirmsTheWork() throws Exception {
		Customer customer = new Customer();
		customer.setCustomerId("local-customer");
		customer.setName("Corner Cafe");
		customer.setFirstname("Sam");
		customer.setLastname("Ndlovu");
		customer.setAddress1("5 Main Road");
		customer.setAddress2("Town");
		// The customer is stored locally under "local-customer" and queued for table "Customer",
		// so the synch has to send it as an insertCustomer call.
		db.handleCustomers(Arrays.asList(customer));
		db.insertIntoSynchQueue("Customer", "local-customer", true);

		SynchActivity synch = Robolectric.buildActivity(SynchActivity.class).setup().get();
		synch.findViewById(R.id.btnSynch).performClick();
		// SynchThread becomes null once the synch thread has finished, and only then are the
		// results read.
		Device.waitFor("the synch", () -> synch.SynchThread == null);

		assertEquals("Synchronization Successful", ((TextView) synch.findViewById(R.id.txtSynchResult)).getText().toString());
		TypedValue background = new TypedValue();
		synch.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		// A luminance below 0.5 means a dark background, which the cyan result text relies on for
		// contrast.
		assertTrue("the cyan result stands on the dark theme", Color.luminance(background.data) < 0.5f);
		assertEquals(0, db.getSynchQueueCount());
		assertEquals("the new customer has its server id", 0, db.getCustomers("local-customer", "").size());
		assertEquals(3, db.getTaskCount());
		// "task-1001" must arrive with 7 steps after the download, on top of the 3 tasks counted
		// above.
		assertEquals(7, db.getTaskStepCount("task-1001"));
		assertEquals("received messages come down", 2, db.getMobileMessages(null, "Received").size());
		String log = StandIn.log();
		assertTrue(log.contains("<call op=\"insertCustomer\"><name>Corner Cafe</name>"));
		// The log must show a call carrying batch id 11 for user "U1" and table "Sales_Order".
		assertTrue(log.contains("<intBatchId>11</intBatchId><strUserId>U1</strUserId><strTableName>Sales_Order</strTableName>"));

		synch.findViewById(R.id.butCompleteSynch).performClick();
		assertEquals(InboxListActivity.class.getName(), shadowOf(synch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSynchTheServerRefusesDownloadsNothing() throws Exception {
		// Logging in again as "U9" replaces the "U1" login made in the setup method.
		Device.loggedIn("Acme Water", "U9");
		SynchActivity synch = Robolectric.buildActivity(SynchActivity.class).setup().get();
		synch.findViewById(R.id.btnSynch).performClick();
		Device.waitFor("the synch", () -> synch.SynchThread == null);

		assertFalse("Synchronization Successful".equals(((TextView) synch.findViewById(R.id.txtSynchResult)).getText().toString()));
		// With no getBatchIds call in the log, the download stage never started.
		assertFalse(StandIn.log().contains("getBatchIds"));
	}
}
