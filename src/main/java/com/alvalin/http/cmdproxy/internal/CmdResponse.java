/*
 * Holds a command's result code and message; code zero counts as success, and any other value
 * counts as failure and is retried.
 */
package com.alvalin.http.cmdproxy.internal;

public class CmdResponse {
    private int iCode;
    private String sMsg;
    public CmdResponse(int code, String msg) {
        this.iCode = code;
        this.sMsg = msg;
    }

    public int getCode() {
        return iCode;
    }

    public String getMsg() {
        return sMsg;
    }

    public boolean isSuc() {return iCode == 0;}
}
