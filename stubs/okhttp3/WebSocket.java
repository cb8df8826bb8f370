// Stands in for the modified OkHttp client that com.alvalin.http is written against: an open web socket.
package okhttp3;

import okio.ByteString;

public interface WebSocket {

    /** Queues a text frame; false once the socket is closing, closed or failed. */
    boolean send(String text);

    /** Queues a binary frame; false once the socket is closing, closed or failed. */
    boolean send(ByteString bytes);

    /** Queues a close frame; false if the socket is already closing, closed or failed. */
    boolean close(int code, String reason);
}
