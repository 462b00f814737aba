package com.syrorel.generic.helpers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time (SNTP, UDP port 123) and keeps how far the device clock is from
 * it.
 */
public class TimeHelper {
	private static final int NTP_PORT = 123;
	/** Seconds from 1900, where NTP time starts, to 1970. */
	private static final long NTP_EPOCH_OFFSET = 2208988800L;

	/** Network time minus device time, in seconds; 0 when the last request failed. */
	public long CLOCK_OFFSET = 0;

	/**
	 * Asks the server and waits at most timeout ms for its answer. False when none came.
	 */
	public boolean requestTime(String host, int timeout) {
		// Reset first, so any failure leaves 0.
		CLOCK_OFFSET = 0;
		// The socket closes on every path. One buffer carries the request, and the answer is then
		// received over it.
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(timeout);
			byte[] buffer = new byte[48];
			buffer[0] = 0x1B; // version 3, client mode
			long requestTime = System.currentTimeMillis();
			// The server echoes this as the originate timestamp; the offset below uses the local
			// requestTime instead.
			writeTimeStamp(buffer, 40, requestTime);
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTime = System.currentTimeMillis();
			long receiveTime = readTimeStamp(buffer, 32);
			long transmitTime = readTimeStamp(buffer, 40);
			// ((T2−T1)+(T3−T4))/2 in ms, then whole seconds. With request 1000, receive 1600,
			// transmit 1610 and response 1210: (600+400)/2 = 500 ms, truncated to 0 s.
			CLOCK_OFFSET = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2 / 1000;
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = readUnsigned32(buffer, offset);
		long fraction = readUnsigned32(buffer, offset + 4);
		// The fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms.
		return (seconds - NTP_EPOCH_OFFSET) * 1000 + fraction * 1000L / 0x100000000L;
	}

	private static long readUnsigned32(byte[] buffer, int offset) {
		return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
				| ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
		long seconds = millis / 1000 + NTP_EPOCH_OFFSET;
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) seconds;
			buffer[offset + 4 + i] = (byte) fraction;
			seconds >>= 8;
			fraction >>= 8;
		}
	}
}
