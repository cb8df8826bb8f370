/*
 * Creates PoolThreads for a SimpleThreadPool and names each one after the pool with a running
 * number.
 */
package com.evrovan.map.loc;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.evrovan.map.loc.putil.SimpleThreadPool;

class PoolThreadFactory
implements ThreadFactory {
	PoolThreadFactory(SimpleThreadPool pool) {
		this.pool =pool;
		this.count = new AtomicInteger(0);
	}

	public Thread newThread(Runnable task) {
		Thread result = new PoolThread(this, task);
		// Example: a pool named "net" produces "net-1", then "net-2". The atomic counter gives
		// concurrent calls distinct numbers.
		result.setName(pool.name + "-" + count.incrementAndGet());
		return result;
	}

	AtomicInteger count;
	final SimpleThreadPool pool;
}
