/*
 * Runs the messages screens against StandIn after a synch. Messages are opened from
 * MobileMessageListActivity, which starts MobileMessageActivity. Answers are given with the Yes
 * image, a spinner choice or typed text, and each answer ends by the message screen finishing. The
 * tests then check the database's opened flag, the reopened screen's responded state, and the
 * calls recorded in StandIn.log.
 */
package com.syrorel.generic.activities.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.Steps;
import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Messages (J26) after a synch, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The synched worker's database, read to check the opened flag.
	 */
	private DatabaseHelper db;

	@Before
	public void synched() throws Exception {
		db = Device.synchedWorker();
	}

	/**
	 * The list's adapter is set some time after setup, so the helper waits for it before any test
	 * reads rows.
	 */
	private static MobileMessageListActivity list() {
		MobileMessageListActivity list = Robolectric.buildActivity(MobileMessageListActivity.class).setup().get();
		Device.waitFor("the messages", () -> list.getListAdapter() != null);
		return list;
	}

	/**
	 * A linear search by message id. An unknown id throws AssertionError carrying the id, so a bad
	 * id fails the test by name and not by a wrong index.
	 */
	private static int row(MobileMessageListActivity list, String messageId) {
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			if (((MobileMessage) list.getListAdapter().getItem(i)).getMobileMessageId().equals(messageId)) {
				return i;
			}
		}
		throw new AssertionError(messageId);
	}

	/** Taps the message in the list; the list confirms it opened and opens it. */
	private static Activity open(MobileMessageListActivity list, String messageId) {
		list.getListView().performItemClick(null, row(list, messageId), 0);
		// A one-element array because the lambda may only capture effectively final locals; each
		// poll stores the started intent in it.
		Intent[] opened = new Intent[1];
		// Tapping a row starts the message screen only after the open has been confirmed, so the
		// started intent is polled for.
		Device.waitFor("the message", () -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);
		return Steps.start(opened[0]);
	}

	private static void respond(Activity message, View control) {
		control.performClick();
		// Finishing is the screen's sign that the answer was handled; checks made before it would
		// race the send.
		Device.waitFor("the answer to be sent", message::isFinishing);
	}

	@Test
	public void receivedMessagesAreOpenedAnsweredAndShowTheAnswer() throws Exception {
		MobileMessageListActivity list = list();
		// The synched data holds two messages, msg-1 and msg-2.
		assertEquals(2, list.getListAdapter().getCount());
		Activity question = open(list, "msg-1");
		// Opening a message marks it opened in the database.
		assertTrue(db.getMobileMessages("msg-1").get(0).getOpened());
		assertEquals(View.VISIBLE, question.findViewById(R.id.imgMobileMessageYes).getVisibility());
		respond(question, question.findViewById(R.id.imgMobileMessageYes));

		// Opening msg-1 again by its message_id extra shows the stored answer and disables the Yes
		// control.
		Activity again = Steps.start(new Intent(Device.app(), MobileMessageActivity.class).putExtra("message_id", "msg-1"));
		assertEquals("You Have Responded : Yes", ((TextView) again.findViewById(R.id.tvMobileReponded)).getText().toString());
		assertFalse(again.findViewById(R.id.imgMobileMessageYes).isEnabled());

		Activity choice = open(list, "msg-2");
		Steps.select((Spinner) choice.findViewById(R.id.spinMobileMessage), "Job done");
		respond(choice, choice.findViewById(R.id.btnMobileMessageRespond));

		String log = StandIn.log();
		// These match exact fragments of the recorded calls, including the order of the child
		// elements, so changing that order fails them.
		assertTrue(log.contains("<call op=\"ConfirmMessageOpened\"><message_id>msg-1</message_id>"));
		assertTrue(log.contains("<call op=\"insertMessageResponse\"><message_id>msg-1</message_id><message>Yes</message>"));
		assertTrue(log.contains("<message_id>msg-2</message_id><message>Job done</message>"));
	}

	@Test
	public void aNewMessageIsSentAndListedUnderSent() throws Exception {
		MobileMessageListActivity list = list();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.itmNewMessage));
		Activity message = Steps.start(shadowOf(list).getNextStartedActivity());
		// A new message is addressed as "To : Head Office".
		assertEquals("To : Head Office", ((TextView) message.findViewById(R.id.tvFromContactName)).getText().toString());
		((EditText) message.findViewById(R.id.edtMobileMessage)).setText("Running late, at the depot");
		respond(message, message.findViewById(R.id.btnMobileMessageRespond));
		// The sent call carries the text and the user id U1.
		assertTrue(StandIn.log().contains("<call op=\"insertMobileMessage\"><message>Running late, at the depot</message><user_id>U1</user_id>"));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.itmViewSent));
		// Switching to the sent view reloads the list with the one sent message.
		Device.waitFor("the sent messages", () -> list.getListAdapter().getCount() == 1);
		assertEquals("Running late, at the depot", ((MobileMessage) list.getListAdapter().getItem(0)).getMessageText());
	}
}
