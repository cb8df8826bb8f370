package com.alvalin.http.router;

import android.content.Context;

import com.alvalin.api.env.EnvManager;

/**
 * Picks the route of an HTTP call: this device's own network first, else the phone over the watch
 * link; with neither both answers are false. A null context (client not initialised) is local.
 */
public class HttpRouter {
    private static final HttpRouter sInstance = new HttpRouter();

    public static HttpRouter get() {
        return sInstance;
    }

    public boolean isRemoteHttpCall(Context context) {
        // Remote only when there is no own network and the watch is linked; a null context returns
        // before EnvManager is touched.
        return context != null && !EnvManager.isNetConnected(context) && EnvManager.getInstance().isWatchConnected();
    }

    public boolean isLocalHttpCall(Context context) {
        return context == null || EnvManager.isNetConnected(context);
    }
}
