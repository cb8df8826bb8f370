package com.alvalin.http.constants;

import okhttp3.MediaType;

public class CommonUtil {
    public static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * Action and package under which the phone's HttpExecute is declared (see the manifest).
     */
    public static final String HTTP_SERVICE_ACTION = "com.alvalin.action_http_execute";
    /**
     * Both must match the phone's service declaration for HttpExcuteRPC to reach it.
     */
    public static final String HTTP_SERVICE_PACKAGE = "sogou.alvalin.com.app";
}
