/*
 * Drives the media steps of task-1003 on Robolectric. Each test opens a step screen with
 * Steps.open, plays the part of the outside screen or device it waits on, and feeds that result
 * back with receiveResult. It then reads the stored TaskStep through the DatabaseHelper that
 * Device.synchedWorker returns. Stored media is checked by decoding the step's Base64 image data
 * back to bytes or a bitmap. Steps.next names the screen each confirm moved on to, which pins the
 * order signature, photo, barcode, voice, video and back to the step list. Several tests reopen a
 * step to see its stored data loaded again.
 */
package com.syrorel.generic.activities.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import biz.talronix.signature.Capture;
import biz.talronix.signature.CaptureTest;

import com.syrorel.generic.Device;
import com.syrorel.generic.Steps;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.utils.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The signature, photo, barcode, voice and video steps (task-1003), with Robolectric standing in for the devices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaStepsTest {
	/**
	 * Set before every test from Device.synchedWorker; the assertions read the saved steps
	 * (step-1301 to step-1305) from it.
	 */
	private DatabaseHelper db;

	@Before
	public void synched() throws Exception {
		db = Device.synchedWorker();
	}

	/**
	 * Writes the bytes as the whole file content, since FileOutputStream truncates an existing
	 * file. The try-with-resources closes the stream even when the write throws.
	 */
	private static void write(File file, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	@Test
	public void signatureIsCapturedByTheSignatureScreenAndStoredAsBase64() throws Exception {
		// Position 1 of task-1003 opens the signature screen, which the retake click below depends
		// on.
		Activity screen = Steps.open("task-1003", 1);
		screen.findViewById(R.id.btnSignatureRetake).performClick();
		// The started request is kept so the result can be handed back for that same request;
		// receiveResult matches on it.
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The Capture screen gets a copy of the request, so nothing it does to its intent changes
		// the one kept for receiveResult.
		Activity signature = Robolectric.buildActivity(Capture.class, new Intent(capture)).setup().get();
		// The stroke spans x 30 to 120, so 90 pixels wide. The width check below, between 80 and
		// 120, holds only if the stored image is cropped to the stroke and not kept at the full
		// view size.
		CaptureTest.stroke(CaptureTest.signatureView(signature), 30, 40, 120, 60);
		CaptureTest.doneAndWait(signature);
		// No result intent is passed, so the step screen must load the drawn signature without
		// one; the non-null bitmap below shows it did.
		shadowOf(screen).receiveResult(capture, shadowOf(signature).getResultCode(), null);
		assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgSignature)).getDrawable()).getBitmap());

		((EditText) screen.findViewById(R.id.signatureNotes)).setText("signed by Ann");
		screen.findViewById(R.id.btnSignatureConfirm).performClick();
		TaskStep saved = db.getTaskStep("step-1301");
		// Image data holds the PNG as Base64 text; decoding it back to bytes and then to a Bitmap
		// shows it is a readable image.
		byte[] png = Base64.decode(saved.getImageData());
		Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertTrue("the cropped stroke", stored.getWidth() > 80 && stored.getWidth() < 120);
		assertEquals("signed by Ann", saved.getNotes());
		assertEquals("CapturePhotoActivity#2", Steps.next(screen));

		Activity again = Steps.open("task-1003", 1);
		// A non-empty notes field is the sign that the reopened screen has loaded the stored
		// record. The image is compared only after that.
		Device.waitFor("the stored signature", () -> ((EditText) again.findViewById(R.id.signatureNotes)).getText().length() > 0);
		assertEquals(stored.getWidth(), ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imgSignature)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void photoFromTheCameraScreenIsScaledAndStored() throws Exception {
		Activity screen = Steps.open("task-1003", 2);
		// Done stays disabled until a photo has been stored; it is enabled again below.
		assertFalse(screen.findViewById(R.id.btnDone).isEnabled());
		screen.findViewById(R.id.btnRetakePicture).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The camera feature is switched on after the request is taken and before CameraActivity
		// is built. Without it the camera screen answers "NOT SUPPORTED", as the next test shows.
		shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Activity cameraScreen = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
		cameraScreen.findViewById(R.id.button_capture).performClick();
		Intent taken = shadowOf(cameraScreen).getResultIntent();
		// The camera screen returns the picture's file path in the Image_Url extra, and the file
		// exists before anything is written to it.
		File picture = new File(taken.getStringExtra("Image_Url"));
		assertTrue(picture.exists());

		// the camera's picture in that file
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// A 640x480 frame in one flat colour is written over that file as a JPEG at quality 90, as
		// if the camera had saved it.
		frame.eraseColor(0xFF336699);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, taken);
		byte[] jpeg = Base64.decode(db.getTaskStep("step-1302").getImageData());
		Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// 640x480 becomes 400x300: both sides scale by 0.625, so the 4:3 shape is kept.
		assertEquals(400, stored.getWidth());
		assertEquals(300, stored.getHeight());
		// Once the picture is in the database the screen deletes the camera's file.
		assertFalse("the picture file is removed once stored", picture.exists());

		assertTrue(screen.findViewById(R.id.btnDone).isEnabled());
		screen.findViewById(R.id.btnDone).performClick();
		assertEquals("ScanBarcodeActivity#3", Steps.next(screen));

		Activity again = Steps.open("task-1003", 2);
		ImageView shown = (ImageView) again.findViewById(R.id.imageView1);
		// Waiting for a 400-wide bitmap tells the stored photo apart from any other drawable the
		// view shows before loading ends.
		Device.waitFor("the stored photo", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 400);
	}

	@Test
	public void cameraScreenReportsAMissingCameraAndACancel() {
		// No camera feature is set yet, so the screen returns at once with "NOT SUPPORTED". After
		// the feature is set, a back press returns "NOT_TAKEN". The two markers are spelled
		// differently, one with a space and one with an underscore.
		Activity none = Robolectric.buildActivity(CameraActivity.class).setup().get();
		assertEquals("NOT SUPPORTED", shadowOf(none).getResultIntent().getStringExtra("Image_Url"));
		shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Activity cancelled = Robolectric.buildActivity(CameraActivity.class).setup().get();
		cancelled.onBackPressed();
		assertEquals("NOT_TAKEN", shadowOf(cancelled).getResultIntent().getStringExtra("Image_Url"));
	}

	/**
	 * Opens the barcode step (position 3) and, for each code in order, taps Scan and answers that
	 * scan request with the code in the SCAN_RESULT extra. The codes therefore reach the screen in
	 * the order given.
	 */
	private static Activity scanned(String... codes) {
		Activity screen = Steps.open("task-1003", 3);
		for (String code : codes) {
			screen.findViewById(R.id.btnScan).performClick();
			Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
			shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		}
		return screen;
	}

	/**
	 * Finds the open dialog by its title, types the reason into its EditText view and presses the
	 * positive button. The dialog must already be showing.
	 */
	private static void answer(String title, String reason) {
		android.app.AlertDialog dialog = Steps.dialogTitled(title);
		((EditText) shadowOf(dialog).getView()).setText(reason);
		Steps.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void scannedAndTypedCodesAreCheckedAgainstTheExpectedList() {
		Activity screen = scanned("SEAL-001");
		// A code typed through the menu is added to the same list as scanned codes, so one scan
		// plus one typed entry gives the count of 2 below.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.itmBarcodeManual));
		answer("Manual Barcode Entry", "SEAL[9");
		assertEquals(2, ((ListView) screen.findViewById(R.id.lvScannedBarcodes)).getAdapter().getCount());

		// SEAL-002 is expected but was not entered and SEAL[9 is entered but not expected.
		// Completing therefore asks twice, first for the missing item and then for the extra one,
		// in that order.
		screen.findViewById(R.id.btnScanBarcodeComplete).performClick();
		answer("Item Missing", "seal broken");
		answer("Item Don't exist on manifest", "extra seal");
		TaskStep saved = db.getTaskStep("step-1303");
		// The entered codes, in entry order, each followed by "|".
		assertEquals("SEAL-001|SEAL[9|", saved.getVarcharData());
		assertEquals(2, saved.getIntData().intValue());
		// Notes list the missing expected codes after "IN:" and the extra codes after "OUT:", each
		// followed by " |", then the two typed reasons. Here that gives "IN:SEAL-002 |OUT:SEAL[9
		// |IN:seal broken|OUT:extra seal|".
		assertEquals("IN:SEAL-002 |OUT:SEAL[9 |IN:seal broken|OUT:extra seal|", saved.getNotes());
		assertEquals("VoiceNoteActivity#4", Steps.next(screen));

		Activity again = Steps.open("task-1003", 3);
		ListView reloaded = (ListView) again.findViewById(R.id.lvScannedBarcodes);
		Device.waitFor("the stored codes", () -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 2);
	}

	@Test
	public void theExpectedCodesAloneSaveAtOnceAndAMissingOneAsksOnlyWhy() {
		// Both expected codes are scanned, in reverse order, so completing saves straight away
		// without any dialog. The stored text keeps the scan order.
		Activity all = scanned("SEAL-002", "SEAL-001");
		all.findViewById(R.id.btnScanBarcodeComplete).performClick();
		assertEquals("SEAL-002|SEAL-001|", db.getTaskStep("step-1303").getVarcharData());
		assertEquals("VoiceNoteActivity#4", Steps.next(all));

		// Opening step 3 again overwrites step-1303. With no extra code, the "OUT:" parts stay
		// empty and the last one has no trailing bar.
		Activity missing = scanned("SEAL-001");
		missing.findViewById(R.id.btnScanBarcodeComplete).performClick();
		answer("Item Missing", "not on site");
		TaskStep saved = db.getTaskStep("step-1303");
		assertEquals("SEAL-001|", saved.getVarcharData());
		assertEquals("IN:SEAL-002 |OUT:|IN:not on site|OUT:", saved.getNotes());
		assertEquals("VoiceNoteActivity#4", Steps.next(missing));
	}

	@Test
	public void voiceNoteIsRecordedAndStored() throws Exception {
		Activity screen = Steps.open("task-1003", 4);
		screen.findViewById(R.id.imgPlayerRecord).performClick();
		assertEquals("Recording....", ((android.widget.TextView) screen.findViewById(R.id.txtPlayerState)).getText().toString());
		// what the microphone recorded
		byte[] sound = "RIFF-recorded-voice".getBytes("UTF-8");
		// The test writes the recording file itself before Stop. The stored bytes equal exactly
		// what was written, so the step stores the content of VoiceNote.wav in external storage.
		write(new File(Environment.getExternalStorageDirectory(), "VoiceNote.wav"), sound);
		screen.findViewById(R.id.imgPlayerStop).performClick();
		screen.findViewById(R.id.btnVoiceConfirm).performClick();
		assertArrayEquals(sound, Base64.decode(db.getTaskStep("step-1304").getImageData()));
		assertEquals("VideoNoteActivity#5", Steps.next(screen));
	}

	/** The camera app's content provider: one row with the file path of the video. */
	public static class RecordedVideos extends android.content.ContentProvider {
		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			android.database.MatrixCursor row = new android.database.MatrixCursor(projection);
			row.addRow(new Object[] {uri.getLastPathSegment()});
			return row;
		}

		@Override
		public boolean onCreate() {
			// Returning true from onCreate marks the provider as ready to take queries.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void videoNoteIsRecordedPreviewedAndStored() throws Exception {
		Activity screen = Steps.open("task-1003", 5);
		screen.findViewById(R.id.btnRetakeVideo).performClick();
		Intent record = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		// The recording request caps the video at 500 * 1024 = 512000 bytes.
		assertEquals("room for a usable video", 500L * 1024, record.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
		// what the camera app recorded, and the media store's row for it
		File video = new File(Environment.getExternalStorageDirectory(), "video1.mp4");
		byte[] movie = "video-bytes".getBytes("UTF-8");
		write(video, movie);
		// Registers the provider under the authority "camera.videos", so the content URI built
		// below resolves to it.
		Robolectric.buildContentProvider(RecordedVideos.class).create("camera.videos");
		// Uri.encode escapes the slashes in the path, so the whole path is one segment and comes
		// back from getLastPathSegment unchanged.
		Uri uri = Uri.parse("content://camera.videos/" + Uri.encode(video.getPath()));
		shadowOf(screen).receiveResult(record, Activity.RESULT_OK, new Intent().setData(uri));

		screen.findViewById(R.id.imgViewVideo1).performClick();
		// The preview is started without a result. Its PATH extra holds the content URI as a
		// string, not the file path.
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(uri.toString(), preview.getStringExtra("PATH"));
		Activity player = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
		// With a usable PATH the preview screen stays open.
		assertFalse(player.isFinishing());

		screen.findViewById(R.id.btnDoneVideo).performClick();
		// The stored bytes are the recorded file's content, read through the URI's row.
		assertArrayEquals(movie, Base64.decode(db.getTaskStep("step-1305").getImageData()));
		// After the last step the flow returns to the step list at position 0.
		assertEquals("TaskStepListActivity#0", Steps.next(screen));

		// An empty PATH makes the preview close itself at once and show a toast.
		Activity empty = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("PATH", "")).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals("No video recorded yet", ShadowToast.getTextOfLatestToast());
	}
}
