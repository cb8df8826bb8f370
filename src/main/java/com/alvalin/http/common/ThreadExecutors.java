/*
 * Holds one process-wide cached pool for background work; threads start on demand, are reused
 * while idle and share one name.
 */
package com.alvalin.http.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadExecutors {

    private static final Executor sBackground = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpFramework-background");
            // Daemon threads keep this pool from holding the JVM open at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Shared pool for the library's background work.
     */
    public static Executor background() {
        return sBackground;
    }
}
