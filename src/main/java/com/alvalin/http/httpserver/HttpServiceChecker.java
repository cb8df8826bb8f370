/*
 * Holds one global IServerErrChecker: regist replaces any earlier one, and get returns null until
 * something is registered.
 */
package com.alvalin.http.httpserver;

/**
 * 检测到一些返回来的错误时候需要的回调
 */

public class HttpServiceChecker {

    private static IServerErrChecker sChecker = null;

    public static IServerErrChecker get() {
        return sChecker;
    }

    public static void regist(IServerErrChecker checker) {
        sChecker = checker;
    }

    public interface IServerErrChecker {
        void onTokenInvalid();
    }

}
