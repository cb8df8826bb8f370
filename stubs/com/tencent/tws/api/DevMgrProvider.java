// Stand-in for the device manager's provider (another program): answers whether a watch is
// connected from the watch-link stand-in's connected watch.
package com.tencent.tws.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.tws.framework.common.DevMgr;

/**
 * Any call other than METHOD_IS_DEVICE_CONNECTED gives null, and the query, insert, delete, update
 * and getType overrides do nothing.
 */
public class DevMgrProvider extends ContentProvider {
    public static final String AUTHORITY = "com.tencent.tws.api";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"METHOD_IS_DEVICE_CONNECTED".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("EXTRA_BOOLEAN_IS_CONNECTED", DevMgr.getInstance().connectedDev() != null);
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
