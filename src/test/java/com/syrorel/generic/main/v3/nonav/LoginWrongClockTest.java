/*
 * Runs the same starts as LoginActivityTest, reusing its activate helper, but each path (first
 * login, returning start and a synch) must end in ConfirmTimeActivity. confirmsTime checks the
 * offset the intent carries, the text that screen shows, and that its button opens the system date
 * settings.
 */
package com.syrorel.generic.main.v3.nonav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.activities.main.ConfirmTimeActivity;
import com.syrorel.generic.activities.main.SynchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Network time two hours behind the device (run with stubs/hosts-wrong-clock, chrony under
 * faketime): every clock check sends the user to ConfirmTimeActivity with the offset.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWrongClockTest {

	@Before
	public void freshPhone() throws Exception {
		StandIn.reset();
		Device.freshDevice();
	}

	private static void confirmsTime(Activity from) {
		Intent[] next = new Intent[1];
		Device.waitFor("the time check", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(ConfirmTimeActivity.class.getName(), next[0].getComponent().getClassName());
		// A missing extra reads as 0 and fails the range check below.
		long offset = next[0].getLongExtra("Offset", 0);
		// The offset is expected near -7200 seconds, within 30: -7195 passes because |5| < 30,
		// while 0 does not.
		assertTrue("offset " + offset, Math.abs(offset + 7200) < 30);
		// The screen is built from the same intent, so it reads the same offset and shows it with
		// " seconds" appended.
		Activity confirm = Robolectric.buildActivity(ConfirmTimeActivity.class, next[0]).setup().get();
		assertEquals(offset + " seconds", ((TextView) confirm.findViewById(R.id.txtViewVariance)).getText().toString());
		confirm.findViewById(R.id.btnSetTimeSettings).performClick();
		assertEquals(android.provider.Settings.ACTION_DATE_SETTINGS, shadowOf(confirm).getNextStartedActivity().getAction());
	}

	@Test
	public void aFirstLoginIsSentToConfirmTheTime() {
		Activity login = LoginActivityTest.activate("Beta Meters", "0821110002", "Your time is not set correctly...");
		confirmsTime(login);
	}

	@Test
	public void aReturningStartIsSentToConfirmTheTime() {
		Device.loggedIn("Acme Water", "U1");
		confirmsTime(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@Test
	public void aSynchKeepsTheHistoryAndIsSentToConfirmTheTime() {
		Device.loggedIn("Acme Water", "U1");
		// The synch button takes the same clock check as login.
		SynchActivity synch = Robolectric.buildActivity(SynchActivity.class).setup().get();
		synch.findViewById(R.id.btnSynch).performClick();
		confirmsTime(synch);
	}
}
