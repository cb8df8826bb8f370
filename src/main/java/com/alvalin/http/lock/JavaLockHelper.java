/*
 * Returns a new lock object, a SynchronLock typed as IJavaLock, on every call.
 */
package com.alvalin.http.lock;

public class JavaLockHelper {

    public static IJavaLock newLock () {
        return new SynchronLock();
    }
}
