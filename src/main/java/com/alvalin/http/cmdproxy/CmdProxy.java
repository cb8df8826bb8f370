package com.alvalin.http.cmdproxy;

/**
 * Callbacks of the command proxy.
 */
public class CmdProxy {
    /**
     * Gets each incoming command registered for it, with its JCE body bytes.
     */
    public interface ICmdRecv {
        /**
         * data starts at the content position, so no header bytes are included.
         */
        void onRecvCmd(int cmd, byte[] data);
    }

    /**
     * The send callback a CmdRequest may carry; nothing here calls it yet.
     */
    public interface ICmdSendCallback {
    }
}
