/*
 * Per-session contract used by HttpExecute: plain HTTP execution plus WebSocket open and send.
 */
package com.alvalin.http.imp;

import HttpData.HttpReq;
import HttpData.HttpRsp;

public interface IHttpSession {

    boolean isAvailble();

    void destroy(String gid);
    HttpRsp execute(HttpReq httpReq);

    // WebSocket相关的两个接口
    boolean sendWsData(byte[] bs, int type);
    void newWebSocket(HttpReq req);
}
