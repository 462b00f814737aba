/*
 * Plays the video at the given path with the standard playback controls.
 */
package com.syrorel.generic.activities.media;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrorel.generic.main.v3.nonav.R;

/**
 * Plays the recorded video given by the "PATH" extra; without one it closes with a message.
 */
public class VideoPreviewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_video_preview);
		String path = getIntent().getStringExtra("PATH");
		// A null or empty path counts as "no recording".
		if (path == null || path.equals("")) {
			Toast.makeText(getApplicationContext(), "No video recorded yet", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		VideoView video = (VideoView) findViewById(R.id.vidPreview);
		video.setMediaController(new MediaController(this));
		// The path is handed to Uri.parse unchanged.
		video.setVideoURI(Uri.parse(path));
		video.start();
	}
}
