/*
 * Holds the shared log tag that the HTTP conversion code writes to Android's log.
 */
package com.alvalin.http.common;

public class Constants {
    public static final String TAG = "HttpFramework";
}
