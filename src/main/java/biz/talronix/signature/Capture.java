/*
 * Hosts a signature capture screen: a centred box with a dashed border holds a SignatureView sized
 * from CaptureSettings, which reads the launching intent's extras. The options menu either clears
 * the drawing or passes the bitmap to a SaveTask that crops it, then writes or uploads it; that
 * task sets the activity result and finishes the activity. Across configuration changes the drawn
 * bitmap is retained and restored into the new view.
 */
package biz.talronix.signature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import biz.talronix.signature.settings.CaptureSettings;
import biz.talronix.signature.view.BorderDrawable;
import biz.talronix.signature.view.SignatureView;
import biz.talronix.signature.task.SaveTask;

public class Capture extends Activity {
	
	private ProgressDialog progressDialog;
	
	private Paint paint;
	
	private SignatureView signatureView;

	private CaptureSettings settings;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// UI
		LinearLayout viewCanvas = new LinearLayout(this);
		viewCanvas.setLayoutParams(new LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT
		));
		viewCanvas.setGravity(Gravity.CENTER);
		viewCanvas.setBackgroundColor(Color.WHITE);
		
		LinearLayout viewBox = new LinearLayout(this);
		viewBox.setLayoutParams(new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		));
		viewBox.setGravity(Gravity.CENTER);
		
		// padding + border size
		final float scale = getResources().getDisplayMetrics().density;
		// One density-independent pixel rounded to whole pixels; for example, density 1.5 gives
		// (int)(1.5 + 0.5) = 2. The same value sets both the padding and the border stroke, so the
		// drawing area sits just inside the border.
		int unit = (int) (1 * scale + 0.5f);
		viewBox.setPadding(unit, unit, unit, unit);
		BorderDrawable drawable = new BorderDrawable(unit);
		
		viewBox.setBackgroundDrawable(drawable);
		viewCanvas.addView(viewBox);
		
		setContentView(viewCanvas);

		// Settings

		settings = new CaptureSettings(this);
		
		setTitle(settings.getTitle());
		
		int width, height, strokeWidth;

		strokeWidth = settings.getStrokeWidth();
		width       = settings.getWidth();
		height      = settings.getHeight();

		// Painter
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		
		signatureView = new SignatureView(this, paint, width, height);
		
		// Fixing the view to the bitmap's width and height keeps touch coordinates aligned with
		// bitmap pixels.
		signatureView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		
		// After a configuration change, this returns the bitmap handed back by
		// onRetainNonConfigurationInstance; null or any non-Bitmap object leaves the freshly
		// created blank bitmap in place.
		Object object = getLastNonConfigurationInstance();
		
		if (object != null) {
			if (object instanceof Bitmap) {
				Bitmap b = (Bitmap) object;
				signatureView.setBitmap(b);
			}
		}
		
		viewBox.addView(signatureView);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// Ids 1 and 2 are what onOptionsItemSelected switches on; the order argument puts Clear
		// before Done.
		menu.add(0, 1, 0, "Clear");
		menu.add(0, 2, 1, "Done");

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				signatureView.clear();
				return true;
			case 2:
				String fileName    = settings.getFileName();
				String uri         = settings.getUploadUrl();
				String successUrl  = settings.getSuccessUrl();
				String failureUrl  = settings.getFailureUrl();

				// With neither a file name nor an upload URL there is nowhere to send the
				// signature, so the activity cancels at once without saving.
				if (fileName == null && uri == null) {
					this.setResult(RESULT_CANCELED);
					this.finish();
				} else {
					// The indeterminate dialog stays up until onPause dismisses it, which happens
					// when SaveTask finishes the activity or opens a browser page.
					progressDialog = ProgressDialog.show(
						this, "", "Saving. Please wait...", true
					);

					boolean crop    = settings.getCrop();
					Bitmap bitmap   = signatureView.getBitmap();

					// SaveTask.doInBackground reads these by index 0 to 5 and casts each one, so
					// this order must match it; crop is autoboxed to Boolean.
					new SaveTask(this).execute(
						fileName, uri, bitmap, crop, successUrl, failureUrl
					);
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		// Dismissing on pause keeps the dialog from outliving the activity's window when it
		// finishes or is recreated; null means no dialog is showing.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		super.onPause();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the view's own bitmap object to the next instance, so drawing continues on the
		// same pixels.
		return signatureView.getBitmap();
	}
}
