// Stands in for the modified OkHttp client that com.alvalin.http is written against: web socket events.
package okhttp3;

import okio.ByteString;

public abstract class WebSocketListener {

    public void onOpen(WebSocket webSocket, Response response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    /** The peer sent a close frame. */
    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    /** The socket failed; response is the handshake reply when there was one. */
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }
}
