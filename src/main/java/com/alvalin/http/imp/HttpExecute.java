/*
 * Serves IHttpExtecute over the pipe and keeps one IHttpSession per client session id. Calls that
 * carry an HttpSetting first purge sessions idle for over an hour, then stamp the id's use time
 * and reuse or create the session. sendWSData looks a session up by id only and never creates one.
 * Each result is wrapped in a CallWrapper after the session call has finished.
 */
package com.alvalin.http.imp;

import HttpData.HttpReq;
import HttpData.HttpRsp;
import HttpData.HttpSetting;
import HttpData.JceBoolean;
import HttpData.JceBytes;
import HttpData.JceInt;
import HttpData.JceLong;

import android.util.Log;

import com.alvalin.http.IHttpExtecute;
import com.alvalin.http.common.Constants;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.call.CallWrapper;
import com.tencent.tws.pipe.sdk.service.BasePipeService;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpExecute extends BasePipeService implements IHttpExtecute {

    private static final long TIMEOUT_SESSION_VALID = 60 * 60 * 1000; // 1小时会话超时

    // key是会话id
    private ConcurrentHashMap<Long, IHttpSession> mSessions = new ConcurrentHashMap<>();
    // 会话id -> 最近一次使用的时间，清理时按它计算超时
    private ConcurrentHashMap<Long, Long> mLastUsedTimes = new ConcurrentHashMap<>();

    private IHttpSession getAvailbleSession(HttpSetting httpSetting) {

        // Purging before stamping means a session idle past the timeout is dropped and rebuilt
        // from the new setting rather than revived.
        clearUnUsedSessions();

        long sessionId = httpSetting.getClientInf().getLSessionId();
        Log.d(Constants.TAG, "getAvailbleSession" + sessionId);
        mLastUsedTimes.put(sessionId, System.currentTimeMillis());

        // 需要从内部中拿
        IHttpSession session;
        if (mSessions.containsKey(sessionId)) {
            Log.d(Constants.TAG, "getAvailbleSession has session!");
            session = mSessions.get(sessionId);
        } else {
            Log.d(Constants.TAG, "getAvailbleSession new httpsession!");
            session = new HttpSession(getApplicationContext(), httpSetting);
            // Two threads creating the same id race here; putIfAbsent keeps the first session
            // stored, and the other thread drops its own and uses that one.
            IHttpSession existing = mSessions.putIfAbsent(sessionId, session);
            if (existing != null) {
                session = existing;
            }
        }

        return  session;
    }

    // delete sessions not used within the timeout
    private void clearUnUsedSessions() {

        Iterator<Map.Entry<Long, IHttpSession>> iter = mSessions.entrySet().iterator();
        long curTime = System.currentTimeMillis();

        while (iter.hasNext()) {
            Map.Entry<Long, IHttpSession> entry = iter.next();
            Long sessionTime = mLastUsedTimes.get(entry.getKey());
            // Example: a session last used at t and checked at t + 3,600,001 ms exceeds the
            // timeout and is removed; a session with no recorded time is kept.
            if (sessionTime != null && curTime - sessionTime > TIMEOUT_SESSION_VALID) {
                iter.remove();
                // Removes the time only if it still equals the value read, so a stamp written
                // meanwhile by another call survives.
                mLastUsedTimes.remove(entry.getKey(), sessionTime);
            }
        }
    }

    /**
     * Lookup by id alone: it runs no purge and creates nothing, replace refreshes the time only
     * when one is already recorded, and an unknown id yields null.
     */
    private IHttpSession getAvailbleSession(long session) {
        mLastUsedTimes.replace(session, System.currentTimeMillis());
        return mSessions.containsKey(session) ? mSessions.get(session) : null;
    }


    @Override
    protected Class<?> getInterface() {
        Log.d(Constants.TAG, "http Exectue ,,getInterface");
        return IHttpExtecute.class;
    }

    @Override
    protected Object getObject() {
        Log.d(Constants.TAG, "http Exectue ,,getObject");
        return this;
    }


    @Override
    public Call<HttpRsp> execute(HttpSetting setting, HttpReq req) {
        Log.d(Constants.TAG, "http Exectue ,,..");
        IHttpSession session = getAvailbleSession(setting);
        CallWrapper<HttpRsp> callWrapper;
        if (session == null) {
            Log.d(Constants.TAG, "http Exectue ,but session is null,so return");
            callWrapper = new CallWrapper<>(null);
        } else {
            callWrapper = new CallWrapper<>(session.execute(req));
        }

        return callWrapper;
    }

    @Override
    public Call<JceBoolean> sendWSData(JceLong sessionId, JceBytes bs, JceInt type) {

        IHttpSession session = getAvailbleSession(sessionId.getLVal());
        // Starts as false (0), which is returned when no session matches; otherwise the send
        // result is stored as 1 or 0.
        JceBoolean bResult = new JceBoolean(0);
        CallWrapper<JceBoolean> callWrapper;
        if (session == null) {
            callWrapper = new CallWrapper<>(bResult);
        } else {
            boolean sendRet = session.sendWsData(bs.getVBsVal(), type.getIVal());
            bResult.setBVal(sendRet?1:0);
            callWrapper = new CallWrapper<>(bResult);
        }

        return callWrapper;
    }

    @Override
    public Call<Void> newWebSocket(HttpSetting setting, HttpReq req) {
        IHttpSession session = getAvailbleSession(setting);
        CallWrapper<Void> callWrapper;
        if (session == null) {
            callWrapper = new CallWrapper<>(null);
        } else {
            session.newWebSocket(req);
            callWrapper = new CallWrapper<Void>(null);
        }
        return callWrapper;

    }

}
