package com.tencent.tws.pipe.sdk.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs callbacks on the main thread, whatever thread the API was built on.
 */
public class AndroidCallBackExecutor implements Executor {
    /**
     * Bound to the main looper and not the caller's looper, so it can be built on any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }
}
