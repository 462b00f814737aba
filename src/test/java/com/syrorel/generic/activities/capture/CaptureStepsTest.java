/*
 * Runs the meter reading, meter action, information code, GPS, meter number and question step
 * screens of two synched tasks, opening each one as the task flow would. Each test fills the
 * widgets and presses the confirm button. It then reads the stored TaskStep back through the
 * shared DatabaseHelper and checks which screen and display order come next. A reopened step is
 * polled until its saved value reaches the widgets, because the screens fill them asynchronously.
 */
package com.syrorel.generic.activities.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrorel.generic.Device;
import com.syrorel.generic.Steps;
import com.syrorel.generic.custom.NumberPicker;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The meter, code, location, meter number and question steps: each saves, goes on, and reopens with its value. */
@RunWith(RobolectricTestRunner.class)
public class CaptureStepsTest {
	/**
	 * Rebuilt before each test as a fresh database, logged in, with the work downloaded.
	 */
	private DatabaseHelper db;

	@Before
	public void synched() throws Exception {
		db = Device.synchedWorker();
	}

	/**
	 * reading needs at least six digit characters; each character minus '0' sets one dial in id
	 * order, so "001234" sets 0, 0, 1, 2, 3 and 4.
	 */
	private static void dials(Activity screen, String reading) {
		int[] ids = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6};
		for (int i = 0; i < 6; i++) {
			((NumberPicker) screen.findViewById(ids[i])).setCurrent(reading.charAt(i) - '0');
		}
	}

	private static String reading(Activity screen) {
		int[] ids = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6};
		StringBuilder reading = new StringBuilder();
		for (int id : ids) {
			reading.append(((NumberPicker) screen.findViewById(id)).getCurrent());
		}
		return reading.toString();
	}

	/**
	 * Opens the step again and waits until the given TextView is non-empty, which shows the saved
	 * values have loaded.
	 */
	private static Activity reopen(String taskId, int order, int viewId) {
		Activity screen = Steps.open(taskId, order);
		Device.waitFor("the saved value", () -> ((TextView) screen.findViewById(viewId)).getText().length() > 0);
		return screen;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readMeterSavesTheDialsAndTheirCountThenGoesOn() {
		Activity screen = Steps.open("task-1001", 1);
		EditText dial = (EditText) screen.findViewById(R.id.timepicker_input);
		// The dial's text area, its width minus left and right padding, must be at least as wide
		// as a drawn "8"; this is why this test uses native graphics.
		assertTrue("a dial's box fits its digit", dial.getWidth() - dial.getTotalPaddingLeft() - dial.getTotalPaddingRight() >= dial.getPaint().measureText("8"));
		dials(screen, "001234");
		Steps.select((Spinner) screen.findViewById(R.id.spinNoOfDials), "6");
		((EditText) screen.findViewById(R.id.etReadMeterNotes)).setText("clear dial");
		screen.findViewById(R.id.btnSaveReading).performClick();

		// step-1101 is display order 1 of task-1001; the reading goes to varchar data and the
		// chosen dial count to int data.
		TaskStep saved = db.getTaskStep("step-1101");
		assertEquals("001234", saved.getVarcharData());
		assertEquals(6, saved.getIntData().intValue());
		assertTrue(saved.getCompleted());
		// Steps.next gives the started screen's short class name and its display_order extra, so
		// this checks the flow moved on to order 2.
		assertEquals("DisconnectMeterActivity#2", Steps.next(screen));

		Activity again = reopen("task-1001", 1, R.id.etReadMeterNotes);
		assertEquals("001234", reading(again));
		assertEquals("6", ((Spinner) again.findViewById(R.id.spinNoOfDials)).getSelectedItem().toString());
	}

	@Test
	public void aReadingThatFailsTheFormulaIsSavedOnlyWhenConfirmed() {
		Activity screen = Steps.open("task-1001", 1);
		// All zeros is expected to fail the validation formula; the negative button must leave the
		// step incomplete, and the positive one saves it anyway.
		dials(screen, "000000");
		screen.findViewById(R.id.btnSaveReading).performClick();
		Steps.press(Steps.dialogTitled("Validation NOT Successful"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(db.getTaskStep("step-1101").getCompleted());

		screen.findViewById(R.id.btnSaveReading).performClick();
		Steps.press(Steps.dialogTitled("Validation NOT Successful"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("000000", db.getTaskStep("step-1101").getVarcharData());
		assertEquals("DisconnectMeterActivity#2", Steps.next(screen));
	}

	@Test
	public void meterActionsSaveTheTickAndTheNotes() {
		// Each row holds a display order, then the ids of the tick box, the notes box and the
		// confirm button of one meter action screen; next holds the screen that row should open.
		int[][] screens = {{2, R.id.chkDisconnect, R.id.edtNotesMaint1, R.id.btnMain1Confirm},
				{3, R.id.chkReconnect, R.id.edtNotesMaint2, R.id.btnMaint2Confirm},
				{4, R.id.chkInstall, R.id.edtNotesMaint3, R.id.btnMaint3Confirm}};
		String[] next = {"ReconnectMeterActivity#3", "InstallMeterActivity#4", "InformationCodeMain#5"};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Steps.open("task-1001", screens[i][0]);
			((CheckBox) screen.findViewById(screens[i][1])).setChecked(true);
			((EditText) screen.findViewById(screens[i][2])).setText("done " + i);
			screen.findViewById(screens[i][3]).performClick();
			TaskStep saved = db.getTaskStep("step-110" + screens[i][0]);
			assertTrue(saved.isBit_data());
			assertEquals("done " + i, saved.getNotes());
			assertEquals(next[i], Steps.next(screen));
		}
		Activity again = reopen("task-1001", 2, R.id.edtNotesMaint1);
		assertTrue(((CheckBox) again.findViewById(R.id.chkDisconnect)).isChecked());
	}

	@Test
	public void aConfirmBeforeTheDatabaseIsBoundSavesNothingAndStays() {
		// With DatabaseService unbindable, no screen gets its database, so each confirm must start
		// nothing.
		shadowOf(Device.app()).declareComponentUnbindable(new ComponentName(Device.app(), DatabaseService.class));
		String[][] screens = {{"task-1001", "2"}, {"task-1001", "3"}, {"task-1001", "4"}, {"task-1001", "5"}, {"task-1001", "7"}, {"task-1002", "5"}, {"task-1003", "3"}};
		int[] confirm = {R.id.btnMain1Confirm, R.id.btnMaint2Confirm, R.id.btnMaint3Confirm, R.id.btnCancelComplete, R.id.btnConfirmMeterNumber, R.id.btnQuestionTextNext, R.id.btnScanBarcodeComplete};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Steps.open(screens[i][0], Integer.parseInt(screens[i][1]));
			screen.findViewById(confirm[i]).performClick();
			assertNull(screens[i][1] + " stays", shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void informationCodeComesFromTheStepValuesAndRoutesByCriteria() {
		Activity screen = Steps.open("task-1001", 5);
		Spinner codes = (Spinner) screen.findViewById(R.id.spinnerCancelReason);
		// The codes arrive from the step values after the screen opens, so the test waits until
		// the first entry is "Meter OK".
		Device.waitFor("the step's codes", () -> "Meter OK".equals(String.valueOf(codes.getAdapter().getItem(0))));
		Steps.select(codes, "Meter OK");
		screen.findViewById(R.id.btnCancelComplete).performClick();
		assertEquals("Meter OK", db.getTaskStep("step-1105").getVarcharData());
		assertEquals("LocationGPSActivity#6", Steps.next(screen));

		Activity again = Steps.open("task-1001", 5);
		Spinner reopened = (Spinner) again.findViewById(R.id.spinnerCancelReason);
		Device.waitFor("the saved code", () -> "Meter OK".equals(String.valueOf(reopened.getSelectedItem())));
		Steps.select(reopened, "No access");
		again.findViewById(R.id.btnCancelComplete).performClick();
		assertEquals("the criteria skip to step 7", "MeterNumberConfirmationActivity#7", Steps.next(again));
	}

	@Test
	public void gpsConfirmsAfterAFixWithTheChosenLocations() {
		Activity screen = Steps.open("task-1001", 6);
		// Confirm stays disabled until a fix arrives; simulateLocation delivers one through the
		// shadow LocationManager.
		assertFalse(screen.findViewById(R.id.btnConfirmGPS).isEnabled());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-26.145);
		fix.setLongitude(27.97);
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Device.waitFor("the fix", () -> screen.findViewById(R.id.btnConfirmGPS).isEnabled());
		Steps.select((Spinner) screen.findViewById(R.id.spinLocPrimary), "Inside yard");
		Steps.select((Spinner) screen.findViewById(R.id.spinLocSecondary), "Back");
		screen.findViewById(R.id.btnConfirmGPS).performClick();

		TaskStep saved = db.getTaskStep("step-1106");
		// The two chosen locations are stored joined by a pipe, and the fix's latitude and
		// longitude are stored as text.
		assertEquals("Inside yard|Back", saved.getVarcharData());
		assertEquals("-26.145", saved.getLat_data());
		assertEquals("27.97", saved.getLon_data());
		assertEquals("MeterNumberConfirmationActivity#7", Steps.next(screen));

		Activity again = Steps.open("task-1001", 6);
		Spinner primary = (Spinner) again.findViewById(R.id.spinLocPrimary);
		Device.waitFor("the saved location", () -> "Inside yard".equals(String.valueOf(primary.getSelectedItem())));
	}

	@Test
	public void meterNumberIsTypedOrScanned() {
		Activity screen = Steps.open("task-1001", 7);
		screen.findViewById(R.id.btnScan).performClick();
		// Scan is expected to start the ZXing SCAN intent for a result; receiveResult returns
		// SCAN_RESULT as the scanner would, which fills the meter number box.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MTR-555"));
		assertEquals("MTR-555", ((EditText) screen.findViewById(R.id.edtConfirmedMeterNumber)).getText().toString());
		screen.findViewById(R.id.btnConfirmMeterNumber).performClick();
		assertEquals("MTR-555", db.getTaskStep("step-1107").getVarcharData());
		// Order 7 is the last step of task-1001, so the flow goes back to the step list, whose
		// display_order reads as 0.
		assertEquals("TaskStepListActivity#0", Steps.next(screen));

		Activity again = reopen("task-1001", 7, R.id.edtConfirmedMeterNumber);
		assertEquals("MTR-555", ((EditText) again.findViewById(R.id.edtConfirmedMeterNumber)).getText().toString());
	}

	@Test
	public void questionsOfEachTypeAreAnsweredAndSaved() {
		// Each row is a display order of task-1002 with the answer last; the loop reads only those
		// two entries, so the order 3 row's middle text is never used.
		String[][] answers = {{"2", "Yes"}, {"3", "Reason for the visit?", "Customer complaint"}, {"5", "0115550199"}, {"6", "ann@acme.example"}, {"7", "Gate was open"}};
		for (String[] answer : answers) {
			Activity screen = Steps.open("task-1002", Integer.parseInt(answer[0]));
			String value = answer[answer.length - 1];
			Spinner choice = (Spinner) screen.findViewById(R.id.spinYesNo);
			// A visible spinner marks a choice question, so the answer is selected; otherwise it
			// is typed.
			if (choice.getVisibility() == android.view.View.VISIBLE) {
				Steps.select(choice, value);
			} else {
				((EditText) screen.findViewById(R.id.edtQuestionTextAnswer)).setText(value);
			}
			screen.findViewById(R.id.btnQuestionTextNext).performClick();
			assertEquals(value, db.getTaskStep("step-120" + answer[0]).getVarcharData());
			// Order 7 returns to the step list; any other order goes to the next one, so order 5
			// leads to #6.
			assertEquals(answer[0].equals("7") ? "TaskStepListActivity#0" : "QuestionStandardActivity#" + (Integer.parseInt(answer[0]) + 1), Steps.next(screen));
		}
	}

	@Test
	public void aYesNoAnswerRoutesByTheCriteria() {
		Activity screen = Steps.open("task-1002", 1);
		// "No" on order 1 is expected to skip order 2 through the step's criteria and open order
		// 3.
		Steps.select((Spinner) screen.findViewById(R.id.spinYesNo), "No");
		screen.findViewById(R.id.btnQuestionTextNext).performClick();
		assertEquals("No", db.getTaskStep("step-1201").getVarcharData());
		assertEquals("QuestionStandardActivity#3", Steps.next(screen));
	}

	@Test
	public void aNumberAnswerIsKeptAsANumberAndReopensWithIt() {
		Activity screen = Steps.open("task-1002", 4);
		((EditText) screen.findViewById(R.id.edtQuestionTextAnswer)).setText("3");
		((EditText) screen.findViewById(R.id.edtQuestionTextNotes)).setText("two bulk, one domestic");
		screen.findViewById(R.id.btnQuestionTextNext).performClick();
		// A number question keeps its answer in int data, so "3" is stored as 3 and reopens as
		// "3".
		assertEquals(3, db.getTaskStep("step-1204").getIntData().intValue());

		Activity again = reopen("task-1002", 4, R.id.edtQuestionTextNotes);
		assertEquals("3", ((EditText) again.findViewById(R.id.edtQuestionTextAnswer)).getText().toString());
	}
}
