package com.alvalin.http.cmdproxy;

/**
 * Callbacks of the command proxy.
 */
public class CmdProxy {
    /**
     * Gets each incoming command registered for it, with its JCE body bytes.
     */
    public interface ICmdRecv {
        void onRecvCmd(int cmd, byte[] data);
    }

    /**
     * Told the code of a send, 0 on success.
     */
    public interface ICmdSendCallback {
        void onSendResult(int cmd, int code);
    }
}
