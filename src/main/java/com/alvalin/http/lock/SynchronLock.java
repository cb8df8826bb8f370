/*
 * Meets IJavaLock through ReentrantLock's own lock and unlock, so one thread may reenter.
 */
package com.alvalin.http.lock;

import java.util.concurrent.locks.ReentrantLock;

public class SynchronLock extends ReentrantLock implements IJavaLock {
}
