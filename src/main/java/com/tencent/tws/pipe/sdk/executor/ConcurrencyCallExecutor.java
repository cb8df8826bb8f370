/*
 * Sets up the pool behind concurrent pipe calls: no core threads, no upper limit and a hand-off
 * queue, so each task starts at once on an idle thread or a new one.
 */
package com.tencent.tws.pipe.sdk.executor;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs calls at the same time, each on a pooled daemon thread.
 */
public class ConcurrencyCallExecutor extends ThreadPoolExecutor {
    /**
     * Shared with SerialCallExecutor; daemon threads do not keep the JVM from exiting while calls
     * are pending.
     */
    static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pipe-call");
            t.setDaemon(true);
            return t;
        }
    };

    public ConcurrencyCallExecutor() {
        // A SynchronousQueue holds no tasks, and with Integer.MAX_VALUE threads a submit is not
        // refused; idle threads end after 60 seconds.
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), DAEMON);
    }
}
