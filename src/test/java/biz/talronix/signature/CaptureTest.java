/*
 * Drives the signature capture screen under Robolectric. Each test builds the CAPTURE intent and
 * checks that it resolves to Capture. It draws strokes by sending touch events to the drawing
 * view, then presses Done and waits for the screen to finish. One test checks the PNG written to a
 * file; the other checks the PNG posted to a local HTTP server and which URL is opened for the
 * response status.
 */
package biz.talronix.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes the strokes reach real pixels, so the size of the cropped PNG can be
 * measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Intent captureIntent() {
		Intent intent = new Intent("biz.talronix.signature.CAPTURE");
		intent.putExtra("biz.talronix.signature.Title", "Customer signature");
		intent.putExtra("biz.talronix.signature.StrokeWidth", 10);
		return intent;
	}

	/**
	 * Checks that the manifest maps the action to Capture before building it, so a lost intent
	 * filter fails here; setup runs create, start and resume.
	 */
	private static Activity start(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("CAPTURE resolves to an activity", info);
		assertEquals(Capture.class.getName(), info.activityInfo.name);
		ActivityController<Capture> controller = Robolectric.buildActivity(Capture.class, intent).setup();
		return controller.get();
	}

	/**
	 * Walks a fixed nesting: the first child of the content root, that view's first child, then
	 * its first child is the drawing surface; changing that nesting breaks this lookup.
	 */
	public static View signatureView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup canvas = (ViewGroup) content.getChildAt(0);
		return ((ViewGroup) canvas.getChildAt(0)).getChildAt(0);
	}

	/**
	 * One straight stroke: down at the first point, a move to the second point 10 ms later, and up
	 * there 10 ms after that.
	 */
	public static void stroke(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/**
	 * Menu item 2 is taken as Done; the loop idles the main looper every 20 ms, for at most 20
	 * seconds, until the activity is finishing.
	 */
	public static void doneAndWait(Activity activity) throws InterruptedException {
		assertTrue(shadowOf(activity).clickMenuItem(2));
		long end = System.currentTimeMillis() + 20000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("Done finishes the screen", activity.isFinishing());
	}

	@Test
	public void doneSavesThePngCroppedToTheStroke() throws Exception {
		File png = new File(folder.getRoot(), "signature.png");
		Intent intent = captureIntent();
		intent.putExtra("biz.talronix.signature.FileName", png.getPath());
		Activity activity = start(intent);
		assertEquals("Customer signature", activity.getTitle().toString());

		View view = signatureView(activity);
		stroke(view, 20, 20, 30, 30);
		assertTrue(shadowOf(activity).clickMenuItem(1)); // Clear drops the first stroke
		stroke(view, 50, 60, 150, 60);
		doneAndWait(activity);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertNotNull(saved);
		// a 100 px line drawn 10 px wide with round caps: about 110 x 10
		assertTrue("width " + saved.getWidth(), Math.abs(saved.getWidth() - 110) <= 2);
		assertTrue("height " + saved.getHeight(), Math.abs(saved.getHeight() - 10) <= 2);
	}

	@Test
	public void uploadPostsThePngAndOpensTheUrlByStatus() throws Exception {
		// The same flow runs once with a 200 answer and once with 500, each against its own server
		// on a free port, port 0.
		for (int status : new int[] {200, 500}) {
			AtomicReference<byte[]> received = new AtomicReference<>();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/upload", exchange -> {
				try (InputStream in = exchange.getRequestBody()) {
					received.set(in.readAllBytes());
				}
				// A length of -1 sends the status with no response body.
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			});
			server.start();
			try {
				Intent intent = captureIntent();
				intent.putExtra("biz.talronix.signature.UploadURL",
						"http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
				intent.putExtra("biz.talronix.signature.SuccessURL", "http://127.0.0.1/ok");
				intent.putExtra("biz.talronix.signature.FailureURL", "http://127.0.0.1/failed");
				Activity activity = start(intent);
				stroke(signatureView(activity), 40, 40, 90, 80);
				doneAndWait(activity);

				byte[] body = received.get();
				assertNotNull("the PNG reached the server", body);
				// 0x89 followed by 'P' is how a PNG file begins, so the body is the PNG's own
				// bytes.
				assertEquals((byte) 0x89, body[0]);
				assertEquals('P', body[1]);
				Intent opened = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals(status == 200 ? "http://127.0.0.1/ok" : "http://127.0.0.1/failed",
						opened.getDataString());
				assertEquals("a refused upload is no success", status == 200 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
						shadowOf(activity).getResultCode());
			} finally {
				// stop(0) closes the server at once, before the next status starts a new one.
				server.stop(0);
			}
		}
	}
}
