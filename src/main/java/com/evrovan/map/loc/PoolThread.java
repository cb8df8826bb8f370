/*
 * A thread created by PoolThreadFactory that sets its own priority to the Android default and then
 * runs its one task, if it has one.
 */
package com.evrovan.map.loc;

import android.os.Process;

class PoolThread extends Thread {
	PoolThread(PoolThreadFactory owner, Runnable runnable) {
		this.factory = owner;
		this.task = runnable;
	}

	public void run() {
		// Process.setThreadPriority acts on the calling thread, so it has to run inside run().
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		if (task != null) {
			task.run();
		}
	}

	final PoolThreadFactory factory;
	private final Runnable task;
}
