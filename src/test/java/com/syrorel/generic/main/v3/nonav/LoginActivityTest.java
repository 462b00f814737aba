/*
 * Drives LoginActivity from launch through Robolectric: type the company and mobile number, click,
 * then poll the status line or the next started activity with Device.waitFor until the background
 * work lands. Each test starts from StandIn.reset() and Device.freshDevice(). The checks then read
 * what the activation or login left behind: the database through a new DatabaseHelper, the default
 * preferences, and which menu components the package manager has enabled. The static helpers
 * status, activate and opened are shared with LoginWrongClockTest.
 */
package com.syrorel.generic.main.v3.nonav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.activities.main.HomeWait;
import com.syrorel.generic.activities.main.MainMenuList;
import com.syrorel.generic.activities.main.MainMenuListLocked;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.OpenDBHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Activation, login and the returning start (J1-J4), from the launcher against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void freshPhone() throws Exception {
		StandIn.reset();
		Device.freshDevice();
	}

	/**
	 * Reads the status line that login progress and refusals are written to. The wait conditions
	 * poll it.
	 */
	static String status(Activity login) {
		return ((TextView) login.findViewById(R.id.txtLoginProcess)).getText().toString();
	}

	/**
	 * setup() takes the activity through create, start and resume before the fields are filled.
	 * Every string starts with "", so an empty expectedStatus returns at once, and those callers
	 * must wait for their own result, as the login-form wait does.
	 */
	static Activity activate(String company, String mobile, String expectedStatus) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtCompanyName)).setText(company);
		((EditText) login.findViewById(R.id.edtMobileNumber)).setText(mobile);
		login.findViewById(R.id.btnCheckMob).performClick();
		Device.waitFor(expectedStatus, () -> status(login).startsWith(expectedStatus));
		return login;
	}

	static String opened(Activity activity) {
		// The one-element array lets the lambda hand its result out. getNextStartedActivity
		// removes the intent from the shadow's queue, so the first non-null poll is kept here and
		// a second call would not see it.
		Intent[] next = new Intent[1];
		Device.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private static DatabaseHelper database() {
		// A new helper for each check, given the application context and initialized before any
		// read.
		DatabaseHelper db = new DatabaseHelper();
		db.setContext(Device.app());
		db.initialize();
		return db;
	}

	private static boolean enabled(Class<?> screen) {
		// Only an explicit DISABLED state counts as off, so a component still in its default state
		// reads as enabled.
		return Device.app().getPackageManager().getComponentEnabledSetting(new ComponentName(Device.app(), screen))
				!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

	@Test
	public void anUnknownCompanyIsRefused() {
		Activity login = activate("Nobody Ltd", "0821110001", "Company : Nobody Ltd not found");
		// The check button stays visible so the user can retry, and no settings are saved.
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnCheckMob).getVisibility());
		assertEquals(0, database().getSettings().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCompanyWithLoginChecksThePasswordThenOpensItsMenu() {
		Activity login = activate("Acme Water", "0821110001", "");
		Device.waitFor("the login form", () -> login.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
		int[] statusAt = new int[2];
		// getLocationInWindow fills [x, y]. The status line's bottom, y plus its height, must fit
		// within the decor view's height.
		login.findViewById(R.id.txtLoginProcess).getLocationInWindow(statusAt);
		assertTrue("the form and the status line show without scrolling",
				statusAt[1] + login.findViewById(R.id.txtLoginProcess).getHeight() <= login.getWindow().getDecorView().getHeight());
		// The service address the directory handed out is stored after activation.
		assertEquals("http://localhost:8080/company/CompanyService",
				PreferenceManager.getDefaultSharedPreferences(Device.app()).getString("URL", null));
		assertNotNull("the company's logo", ((BitmapDrawable) ((ImageView) login.findViewById(R.id.imgSyrorel)).getDrawable()).getBitmap());

		((EditText) login.findViewById(R.id.etUserName)).setText("ann");
		((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// Waits for the button to be enabled again as well as for the message, before the next
		// attempt.
		Device.waitFor("the refusal", () -> status(login).equals("Login Failed...") && login.findViewById(R.id.btnLogin).isEnabled());
		assertFalse(database().isLoggedIn());

		String url = PreferenceManager.getDefaultSharedPreferences(Device.app()).getString("URL", null);
		// Port 9 on the loopback address is pointed at so the call cannot connect, and the same
		// failure message is expected. The real address is put back afterwards so the correct
		// password reaches the service.
		PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putString("URL", "http://127.0.0.1:9/unreachable").commit();
		login.findViewById(R.id.btnLogin).performClick();
		Device.waitFor("the form again when the service is unreachable", () -> status(login).equals("Login Failed...") && login.findViewById(R.id.btnLogin).isEnabled());
		PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putString("URL", url).commit();

		((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
		// The right password opens the full menu, stores the user id, and leaves the locked menu
		// disabled.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(MainMenuList.class.getName(), opened(login));
		assertEquals("U1", database().getLoggedInUserId());
		assertTrue(enabled(MainMenuList.class));
		assertFalse(enabled(MainMenuListLocked.class));
	}

	@Test
	public void aCompanyWithoutLoginTakesAKnownMobileNumberOnly() {
		// An unknown number for a company without login is refused, and the activation data is
		// wiped again.
		Activity unknown = activate("Beta Meters", "0829999999", "Number Not Found...");
		assertEquals("the database is cleared", 0, database().getSettings().size());

		Activity login = activate("Beta Meters", "0821110002", "");
		// A known number logs in without a password and goes to the locked menu. The LOCK
		// preference is set, HomeWait is enabled and the full menu is disabled.
		assertEquals(MainMenuListLocked.class.getName(), opened(login));
		assertEquals("U2", database().getLoggedInUserId());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(Device.app()).getBoolean("LOCK", false));
		assertTrue(enabled(HomeWait.class));
		assertFalse(enabled(MainMenuList.class));
	}

	@Test
	public void aReturningStartChecksTheClockBacksUpAndOpensTheMenu() {
		Device.loggedIn("Acme Water", "U1");
		File backup = new File(Device.app().getDatabasePath(OpenDBHelper.DATABASE_NAME).getParentFile(), DatabaseHelper.BACKUP_NAME);
		// The backup is deleted first, so its presence afterwards shows this start wrote it. The
		// database file must not appear on external storage.
		backup.delete();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainMenuList.class.getName(), opened(login));
		assertTrue(backup.exists());
		assertFalse("the database stays private", new File(Environment.getExternalStorageDirectory(), OpenDBHelper.DATABASE_NAME).exists());
	}
}
