package com.syrorel.generic.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syrorel.generic.helpers.SynchHelper;

/**
 * Sends the completed work in the background when a task is completed and the company synchs in
 * real time: started with PayLoad "Synch|nnnnn", it pushes the synch queue through SynchHelper.
 */
public class CloudService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A missing intent, or a PayLoad not starting with "Synch|", ends this start at once.
		String payLoad = intent == null ? null : intent.getStringExtra("PayLoad");
		if (payLoad == null || !payLoad.startsWith("Synch|")) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// initialized here, on the main thread: the helper makes a Handler
		final SynchHelper synch = new SynchHelper();
		synch.initialize(null, this);
		new Thread(new Runnable() {
			public void run() {
				// This short-circuits: the queue is pushed only after the text queue went through,
				// and closeTextSynch runs only when both succeeded.
				if (synch.pushSynchQueueText() && synch.pushSynchQueue()) {
					synch.closeTextSynch();
				}
				if (synch.checkErrorCount() > 0) {
					synch.sendErrorLog();
				}
				// stopSelf(startId) stops the service only if no later start came in meanwhile.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
