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
     * Told of a send.
     */
    public interface ICmdSendCallback {
    }
}
