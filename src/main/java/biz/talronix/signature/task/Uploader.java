/*
 * Posts a bitmap as a single PNG request body to a URL and records the HTTP status. upload encodes
 * the image in memory, sends it with a new Apache HttpClient, and returns true only for status
 * 200. getStatusCode is meaningful only after upload and stays 0 if the request threw.
 */
package biz.talronix.signature.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public final class Uploader {
	
	private String url;
	
	private Bitmap bitmap;

	private int statusCode;
	
	private Activity activity;
	
	public Uploader(String url, Bitmap bitmap, Activity activity) {
		super();
		this.url      = url;
		this.bitmap   = bitmap;
		this.activity = activity;
	}
	
	public Boolean upload() {
		boolean result = false;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole image is buffered in memory so the entity's length is known before sending.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] data = bos.toByteArray();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);

		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);

		InputStreamEntity entity = new InputStreamEntity(bis, data.length);
		entity.setContentType("binary/octet-stream");

		httpPost.setEntity(entity);

		try {
			HttpResponse response = httpClient.execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			result = statusCode == HttpStatus.SC_OK;
		} catch (Exception e) {
			Log.e(activity.getPackageName(), "Error uploading signature", e);
		} finally {
			// Each call creates its own client, so its connection manager is shut down here
			// whether or not execute succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
