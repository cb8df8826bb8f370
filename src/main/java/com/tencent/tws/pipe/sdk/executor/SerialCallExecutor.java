package com.tencent.tws.pipe.sdk.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs calls one at a time, in the order given, on one daemon thread.
 */
public class SerialCallExecutor extends ThreadPoolExecutor {
    public SerialCallExecutor() {
        // One thread and an unbounded FIFO queue: tasks queue without limit and run in the order
        // given.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), ConcurrencyCallExecutor.DAEMON);
    }
}
