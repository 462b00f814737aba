package com.syrorel.generic;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The tests' handle on the SOAP stand-in that stubs/standins.sh runs: its seed data again, and what it received. */
public final class StandIn {
	/**
	 * The address is fixed. stubs/standins.sh must be up on this port, or every call throws
	 * IOException.
	 */
	private static final String BASE = "http://127.0.0.1:8080";

	private StandIn() {
	}

	public static void reset() throws IOException {
		request("/reset", "POST");
	}

	/** Every call it received since the reset, as XML: <call op="..."><param>value</param>...<answer>...</answer></call>. */
	public static String log() throws IOException {
		return request("/log", "GET");
	}

	private static String request(String path, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		connection.setRequestMethod(method);
		// An HTTP error status makes getInputStream throw, so a failed reset or log fails the
		// test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
