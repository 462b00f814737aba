/*
 * Gathers capture options from the launching intent's extras and falls back to defaults: a fixed
 * title, stroke width 12, a canvas the size of the display, no file or upload target, and cropping
 * on. Everything is read once in the constructor and only exposed through getters afterwards.
 * Width and height extras are strings, converted to pixels by DimensionParser against the display
 * metrics.
 */
package biz.talronix.signature.settings;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import biz.talronix.signature.units.DimensionParser;

public final class CaptureSettings {
	
	private String title = "Signature Capture";

	private int strokeWidth = 12;

	private int width;
	private int height;

	private String fileName = null;
	private String uploadUrl = null;
	
	private String successUrl;
	private String failureUrl;
	
	private boolean crop = true;

	public CaptureSettings(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Orientation is read before the size and compared afterwards; if it changed in between,
		// the size is read again so that width and height come from one orientation.
		int orientation = display.getOrientation();
		width  = display.getWidth();
		height = display.getHeight();

		if (orientation != display.getOrientation()) {
			width  = display.getWidth();
			height = display.getHeight();
		}

		Bundle extras = activity.getIntent().getExtras();

		if (extras != null) {
			String title = extras.getString("biz.talronix.signature.Title");
			if (title != null) {
				this.title = title;
			}

			// getInt returns 0 for a missing key, so only a positive value replaces the default of
			// 12.
			int strokeWidth = extras.getInt("biz.talronix.signature.StrokeWidth");
			if (strokeWidth > 0) {
				this.strokeWidth = strokeWidth;
			}

			String fileName = extras.getString("biz.talronix.signature.FileName");
			if (fileName != null) {
				this.fileName = fileName;
			}

			String uploadUrl = extras.getString("biz.talronix.signature.UploadURL");
			if (uploadUrl != null) {
				this.uploadUrl = uploadUrl;
			}

			// A missing Crop extra leaves cropping on.
			this.crop = extras.getBoolean("biz.talronix.signature.Crop", true);

			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    		String value;

			value = extras.getString("biz.talronix.signature.Width");
			if (value != null) {
				// Any parse exception, or a result of zero or less, keeps the display-sized
				// default; for example, an unparseable Width leaves width at the display width.
				try {
					int width = DimensionParser.toPixels(value, metrics);
					if (width > 0) {
						this.width = width;
					}
				} catch (Exception ex) {
					
				}
			}

			value = extras.getString("biz.talronix.signature.Height");
			if (value != null) {
				try {
					int height = DimensionParser.toPixels(value, metrics);
					if (height > 0) {
						this.height = height;
					}
    			} catch (Exception ex) {
					
				}
			}
			
			// These stay null when the extras are absent, and SaveTask then opens no page.
			successUrl = extras.getString("biz.talronix.signature.SuccessURL");
			if (successUrl != null) {
				this.successUrl = successUrl;
			}
			
			failureUrl = extras.getString("biz.talronix.signature.FailureURL");
			if (failureUrl != null) {
				this.failureUrl = failureUrl;
			}
		}
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the strokeWidth
	 */
	public int getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the uploadUrl
	 */
	public String getUploadUrl() {
		return uploadUrl;
	}

	/**
	 * @return the crop
	 */
	public boolean getCrop() {
		return crop;
	}

	/**
	 * @return the successUrl
	 */
	public String getSuccessUrl() {
		return successUrl;
	}

	/**
	 * @return the failureUrl
	 */
	public String getFailureUrl() {
		return failureUrl;
	}
}
