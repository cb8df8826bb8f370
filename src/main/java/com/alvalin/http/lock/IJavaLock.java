/*
 * Minimal lock contract: every lock call is paired with an unlock.
 */
package com.alvalin.http.lock;

public interface IJavaLock {
    void lock();

    void unlock();
}
