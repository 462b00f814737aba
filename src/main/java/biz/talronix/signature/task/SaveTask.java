/*
 * Runs off the UI thread to optionally crop the signature bitmap to its drawn pixels, then either
 * upload it or write it to a PNG file. With an upload URL, the bitmap is posted through Uploader
 * and a success or failure page is opened according to the status code; otherwise it is written to
 * the file name. Back on the UI thread, onPostExecute turns the Boolean outcome into the Capture
 * activity's result, attaching errorMessage on failure, and finishes the activity.
 */
package biz.talronix.signature.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpStatus;

import biz.talronix.signature.Capture;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SaveTask extends AsyncTask<
	Object, Object, Object
> {

	private Capture capture;
	
	/**
	 * Only saveBitmap sets this, so a failed upload reports an empty message.
	 */
	private String errorMessage = "";
	
	public SaveTask(Capture capture) {
		super();
		this.capture = capture;
	}
	
	private Boolean saveBitmap(String fileName, Bitmap bitmap) {
		Boolean result;

		try {
			FileOutputStream out = new FileOutputStream(fileName);

			// PNG is lossless, so the quality of 100 has no effect; the result comes from compress
			// alone, and an error while closing is only logged.
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				errorMessage = "Error writing file (IOException)";
				Log.e(capture.getPackageName(), errorMessage, e);
			}
		} catch (FileNotFoundException e) {
			errorMessage = "Error writing file (FileNotFoundException)";
			Log.e(capture.getPackageName(), errorMessage, e);
			result = false;
		}

		return result;
	}

	private static boolean isNotEmpty(String string) {
		return (string != null && string.length() > 0);
	}

	private void openUrl(String url) {
		// A null or empty URL opens nothing.
		if (isNotEmpty(url)) {
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			capture.startActivity(browser);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {

		String fileName     = (String) params[0];
		String uri          = (String) params[1];
		Bitmap bitmap       = (Bitmap) params[2];
		// Unboxes the Boolean that Capture passed in.
		boolean crop        = (Boolean) params[3];
		String successUrl   = (String) params[4];
		String failureUrl   = (String) params[5];
		
		// Each of the four scans walks inward from one edge and stops at the first pixel whose
		// value differs from Color.TRANSPARENT. For example, on a 100x50 bitmap with ink only from
		// (10,20) to (30,25), the bounds come out as left 10, right 30, top 20, bottom 25, giving
		// a 21x6 crop.
		if (crop) {
			// determine crop region; without any drawn pixel the whole bitmap is kept
			int left, right, top, bottom;
			
			int i, j;

			bottom = bitmap.getHeight()-1;
			j = bitmap.getHeight()-1;
			searchBottom:
			while (j >= 0) {
				i = 0;
				while (i < bitmap.getWidth()) {
					if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
						bottom = j;
						break searchBottom;
					}
					i++;
				}
				j--;
			}

			top = 0;
			j = 0;
			searchTop:
			while (j < bitmap.getHeight()) {
				i = 0;
				while (i < bitmap.getWidth()) {
					if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
						top = j;
						break searchTop;
					}
					i++;
				}
				j++;
			}

			left = 0;
			i = 0;
			searchLeft:
			while (i < bitmap.getWidth()) {
				j = 0;
				while (j < bitmap.getHeight()) {
					if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
						left = i;
						break searchLeft;
					}
					j++;
				}
				i++;
			}

			right = bitmap.getWidth()-1;
			i = bitmap.getWidth()-1;
			searchRight:
			while (i >= 0) {
				j = 0;
				while (j < bitmap.getHeight()) {
					if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
						right = i;
						break searchRight;
					}
					j++;
				}
				i--;
			}

			// crop
			bitmap = Bitmap.createBitmap(
				bitmap, left, top, right-left+1, bottom-top+1
			);
		}

		Boolean result;
		
		// A non-empty upload URL takes precedence, so fileName is ignored even when it is set.
		if (isNotEmpty(uri)) {
			Uploader uploader = new Uploader(uri, bitmap, capture);
			
			result = uploader.upload();
			
			// getStatusCode stays 0 when the request threw, so an exception also leads to the
			// failure page.
			if (uploader.getStatusCode() == HttpStatus.SC_OK) {
				openUrl(successUrl);
			} else {
				openUrl(failureUrl);
			}
		} else {
			result = saveBitmap(fileName, bitmap);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Unboxes the Boolean returned by doInBackground.
		if ((Boolean) result) {
			capture.setResult(Capture.RESULT_OK);
		} else {
			Intent intent = new Intent();
			intent.putExtra(
				"biz.talronix.signature.ErrorMessage", errorMessage
			);
			capture.setResult(Capture.RESULT_CANCELED, intent);
		}

		capture.finish();
	}
}
