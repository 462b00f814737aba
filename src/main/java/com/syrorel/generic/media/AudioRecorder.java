package com.syrorel.generic.media;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the microphone into a file under external storage; each start makes a fresh recording.
 */
public class AudioRecorder {
	private final String path;
	private MediaRecorder recorder;
	private boolean recording;

	/** path is below the external storage folder, e.g. "/VoiceNote.wav". */
	public AudioRecorder(String path) {
		// This is plain concatenation. A path without a leading "/" gets glued onto the folder's
		// own name.
		this.path = Environment.getExternalStorageDirectory() + path;
	}

	public void start() throws IOException {
		// Any earlier recorder is freed first, so a second start neither leaks it nor leaves it
		// running.
		release();
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		recorder = new MediaRecorder();
		// MediaRecorder needs this exact order: source, format, encoder, output file, prepare,
		// start. Any other order throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
		// The flag is set only after start succeeds. If prepare or start throws, it stays false
		// and release still frees the recorder.
		recording = true;
	}

	public void stop() throws IOException {
		if (recording) {
			// The flag is cleared before stop, so release does not retry a stop that threw.
			recording = false;
			recorder.stop();
		}
	}

	/** Stops and frees the recorder; nothing to do when nothing was recorded. */
	public void release() throws IOException {
		stop();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, read);
			}
			return bytes.toByteArray();
		}
	}
}
