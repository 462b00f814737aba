/*
 * Robolectric tests for the home menus, the locked menu, the boot receiver and the cloud-message
 * notification screen. Every test starts from a reset StandIn and a fresh device, then logs in
 * through Device.loggedIn. The company chosen there decides which tiles are visible and whether
 * the locked menu stays open or sends the user to the login. Started activities are taken from the
 * shadow's queue one at a time, so each read consumes the intent it checks; that is why the
 * assertions follow the exact order in which the screens start them.
 */
package com.syrorel.generic.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.activities.customers.CustomerList;
import com.syrorel.generic.activities.messaging.MobileMessageListActivity;
import com.syrorel.generic.activities.ordering.OrderListActivity;
import com.syrorel.generic.activities.ordering.ProductListActivity;
import com.syrorel.generic.boot.BootUpReceiver;
import com.syrorel.generic.main.v3.nonav.GCMIntentService;
import com.syrorel.generic.main.v3.nonav.LoginActivity;
import com.syrorel.generic.main.v3.nonav.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home menus (J6), the kiosk lock (J5) and the push notification screen (J27). */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Before
	public void freshPhone() throws Exception {
		// StandIn is reset before the device is rebuilt, so no recorded log carries over from an
		// earlier test.
		StandIn.reset();
		Device.freshDevice();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so two calls in a row give two
	 * successive starts, as the two reads after an accept click rely on.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMenuTilesOpenTheirScreensAndHideByTheCompanyFlags() {
		Device.loggedIn("Acme Water", "U1");
		Activity menu = Robolectric.buildActivity(MainMenuList.class).setup().get();
		// The two arrays run in parallel: the tile at index i must open the screen at index i, so
		// reordering one array without the other breaks the loop.
		int[] tiles = {R.id.imgTasks, R.id.imgOrdering, R.id.imgCustomers, R.id.imgSettings, R.id.imgProducts, R.id.imgMessenger};
		Class<?>[] screens = {InboxListActivity.class, OrderListActivity.class, CustomerList.class, SettingsActivity.class,
				ProductListActivity.class, MobileMessageListActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			if (tiles[i] == R.id.imgProducts) {
				assertEquals("a product tapped from the menu shows its details", "Menu", opened.getStringExtra("Origin"));
			}
		}
		// For "Acme Water" the navigation tile stays invisible, while every tile clicked in the
		// loop opens its screen.
		assertEquals("no navigation for this company", View.INVISIBLE, menu.findViewById(R.id.imgNavigate).getVisibility());

		Activity lockedMenu = Robolectric.buildActivity(MainMenuListLocked.class).setup().get();
		// For a company that is not locked, the locked menu starts the login as soon as it is
		// created.
		assertEquals("an unlocked company has no locked menu", LoginActivity.class.getName(), next(lockedMenu));
	}

	@Test
	public void aLockedCompanyKeepsItsMenuAndTheBootRelaunchesTheLogin() {
		Device.loggedIn("Beta Meters", "U2");
		Activity menu = Robolectric.buildActivity(MainMenuListLocked.class).setup().get();
		// The locked menu for "Beta Meters" hides the messenger tile, but the tasks tile still
		// opens the inbox.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.imgMessenger).getVisibility());
		menu.findViewById(R.id.imgTasks).performClick();
		assertEquals(InboxListActivity.class.getName(), next(menu));

		Activity home = Robolectric.buildActivity(HomeWait.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(home));

		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Checks that a receiver is registered for the boot action before sending it. Idling the
		// main looper then runs that receiver, and the login it starts is recorded on the
		// application shadow.
		assertTrue(shadowOf(Device.app()).hasReceiverForIntent(boot));
		Device.app().sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());

		// commit writes synchronously, so the receiver called directly on the next line already
		// reads "LOCK" as false.
		PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("LOCK", false).commit();
		new BootUpReceiver().onReceive(Device.app(), boot);
		assertNull("no lock, no relaunch", shadowOf(Device.app()).getNextStartedActivity());
	}

	/** A cloud message delivered as Android delivers it, and the screen that it opened. */
	private static Activity cloudMessage(String msg, String action) {
		// Sends the broadcast with the receive action and the app's package as its category.
		// Idling delivers it, and the service it starts is then run.
		Device.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(Device.app().getPackageName())
				.putExtra("msg", msg).putExtra("action", action));
		shadowOf(Looper.getMainLooper()).idle();
		Device.runStartedService(GCMIntentService.class);
		// peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
		// that follows still returns the notification screen.
		Device.waitFor("the notification screen", () -> shadowOf(Device.app()).peekNextStartedActivity() != null);
		Intent shown = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), shown.getComponent().getClassName());
		return Robolectric.buildActivity(NotificationActivity.class, shown).setup().get();
	}

	@Test
	public void aNotificationShowsItsMessageAndAcceptOpensItsScreen() {
		Device.loggedIn("Acme Water", "U1");
		// Each row holds the action sent, the label the accept button must show, and the screen
		// the accept button must open.
		String[][] actions = {{"inbox", "Show Tasks", InboxListActivity.class.getName()}, {"message", "Go to Messenger", MobileMessageListActivity.class.getName()}};
		for (String[] action : actions) {
			Activity note = cloudMessage("3 new tasks", action[0]);
			assertEquals("3 new tasks", ((android.widget.TextView) note.findViewById(R.id.txtNotifyMessage)).getText().toString());
			assertEquals(action[1], ((android.widget.Button) note.findViewById(R.id.btnNotifyAccept)).getText().toString());
			note.findViewById(R.id.btnNotifyAccept).performClick();
			assertEquals(action[2], next(note));
			// The second intent after accept is the home menu, started after the target screen.
			assertEquals("under the home menu", MainMenuList.class.getName(), next(note));
		}
		Activity upgrade = cloudMessage("Update", "upgrade");
		upgrade.findViewById(R.id.btnNotifyAccept).performClick();
		// The "upgrade" action opens the store page for the app's own package.
		assertEquals("market://details?id=com.syrorel.generic.main.v3.nonav", shadowOf(upgrade).getNextStartedActivity().getDataString());
	}
}
