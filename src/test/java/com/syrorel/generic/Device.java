package com.syrorel.generic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.ExchangeHelper;
import com.syrorel.generic.helpers.ORMHelper;
import com.syrorel.generic.helpers.OpenDBHelper;
import com.syrorel.generic.helpers.SynchHelper;
import com.syrorel.generic.services.DatabaseService;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the tests, done where Android would do it: a fresh device database, the
 * DatabaseService bound when the screens bind it, a started service run, and waiting on the
 * screens' worker threads.
 */
public final class Device {

	private Device() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** An empty database file and the database service, bound as Android binds it. */
	public static DatabaseService freshDevice() {
		// Deleting the file gives each run an empty database. A file that is not there is no
		// failure.
		app().getDatabasePath(OpenDBHelper.DATABASE_NAME).delete();
		DatabaseService service = Robolectric.setupService(DatabaseService.class);
		// Robolectric then hands this binder to every bindService for DatabaseService, which is
		// how the screens get it.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DatabaseService.class), service.onBind(null));
		return service;
	}

	/**
	 * What a login leaves on the phone: the company's settings from the directory (as
	 * LoginActivity stores them) and the user id.
	 */
	public static DatabaseHelper loggedIn(String company, String userId) {
		DatabaseHelper db = new DatabaseHelper();
		db.setContext(app());
		db.initialize();
		// Only the first entry's URL and lock flag go into preferences. An empty list throws here.
		List<Exchanger> settings = ORMHelper.parseSyroRelExchangerTuple(new ExchangeHelper().getCompanySettings(company));
		db.handleExhanger(settings);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("URL", settings.get(0).getCompanyWebserviceUrl())
				.putBoolean("LOCK", settings.get(0).getLockRequired()).commit();
		db.insertUserId(userId, userId, "");
		return db;
	}

	/** A phone logged in as Acme Water's ann (U1) with the work synched down, the stand-in reset first. */
	public static DatabaseHelper synchedWorker() throws java.io.IOException {
		// Reset runs first, so the download below works on the seed data and the log holds only
		// this test's calls.
		StandIn.reset();
		freshDevice();
		DatabaseHelper db = loggedIn("Acme Water", "U1");
		downloadWork();
		return db;
	}

	/** The synch's download steps, through SynchHelper as SynchActivity runs them. */
	public static void downloadWork() {
		SynchHelper synch = new SynchHelper();
		synch.initialize(null, app());
		// The steps run in this order and stop at the first one that returns false.
		if (!(synch.getSettings() && synch.getTaskStepTypes() && synch.getTaskTemplates() && synch.getTaskTemplateSteps()
				&& synch.getMobileMessageTypes() && synch.getMobileMessages() && synch.getTaskStepTypeValues() && synch.getTaskSteps() && synch.getTasks()
				&& synch.getCustomers() && synch.getCustomerAreas() && synch.getProducts() && synch.getSalesOrders())) {
			throw new AssertionError("download failed");
		}
	}

	/** Runs the service of this class that the app started, as Android would. */
	public static void runStartedService(Class<? extends Service> type) {
		// Each intent taken off the queue is used up, so started services of other types ahead of
		// the match are dropped.
		for (Intent intent = shadowOf(app()).getNextStartedService(); intent != null; intent = shadowOf(app()).getNextStartedService()) {
			if (type.getName().equals(intent.getComponent().getClassName())) {
				// Flags are 0 and the start id is 1.
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** Lets the main looper run until the condition holds (worker threads post to it). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Sets a 30 s deadline on the monotonic clock.
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Posted work runs here, and the worker threads keep going during the sleep.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		}
		// One more idle runs whatever was posted as the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
