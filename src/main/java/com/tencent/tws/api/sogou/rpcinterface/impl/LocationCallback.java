/*
 * Process-wide singleton that keeps the registered location listeners and the current request, and
 * passes each fix or error to every listener in registration order. Every method except
 * getCurrentRequst takes the instance lock, so adding, removing and delivering never interleave.
 */
package com.tencent.tws.api.sogou.rpcinterface.impl;

import com.tencent.tws.api.sogou.rpcinterface.ILocationRequest;
import com.tencent.tws.api.sogou.rpcinterface.ISGLocationListener;

import java.util.ArrayList;

import pelrarex.SGLocationInfo;

public class LocationCallback {
    private static final LocationCallback ourInstance = new LocationCallback();
    public static LocationCallback getInstance() {
        return ourInstance;
    }

    private ArrayList<ISGLocationListener> mListeners;
    private ILocationRequest mCurrentRequst;

    private LocationCallback() {
        mListeners = new ArrayList<>();
    }

    public ILocationRequest getCurrentRequst() {
        return mCurrentRequst;
    }

    public synchronized void setCurrentRequst(ILocationRequest mCurrentRequst) {
        this.mCurrentRequst = mCurrentRequst;
    }

    public synchronized int addListener(ISGLocationListener listener) {
        // The returned index is the list size before adding. The list allows duplicates, so a
        // listener added twice is told twice.
        int postion = mListeners.size();
        mListeners.add(listener);
        return postion;
    }

    public synchronized int removeListener(ISGLocationListener listener) {
        // Removes only the first matching entry. The returned count lets a caller see when none
        // are left (0).
        mListeners.remove(listener);
        return mListeners.size();
    }

    /**
     * Runs under the instance lock over a copy of the list, so a listener may add or remove itself
     * from inside this callback.
     */
    public synchronized void onLocationChanged(final SGLocationInfo info) {
        for (ISGLocationListener listener : new ArrayList<>(mListeners)) {
            // A null listener stays in the list but is skipped at delivery.
            if (listener != null)
                listener.onLocationChanged(info);
        }
    }

    public synchronized void onLocationError(int code, String msg) {
        for (ISGLocationListener listener : new ArrayList<>(mListeners)) {
            if (listener != null)
                listener.onLocationError(code, msg);
        }
    }

    public synchronized int getCallbackSize() {
        return mListeners.size();
    }
}
