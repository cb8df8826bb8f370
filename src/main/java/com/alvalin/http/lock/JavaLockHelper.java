package com.alvalin.http.lock;

/**
 * Factory that hides which IJavaLock implementation callers receive.
 */
public class JavaLockHelper {

    public static IJavaLock newLock () {
        IJavaLock lock = new SynchronLock();
        return lock;
    }
}
