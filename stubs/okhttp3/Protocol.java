// Stands in for the modified OkHttp client that com.alvalin.http is written against: the HTTP version of a response.
package okhttp3;

import java.io.IOException;

/**
 * Only HTTP/1.x is known here; OkHttp also has HTTP/2 ("h2").
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1");

    private final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    public static Protocol get(String protocol) throws IOException {
        for (Protocol p : values()) {
            if (p.protocol.equals(protocol)) {
                return p;
            }
        }
        throw new IOException("Unexpected protocol: " + protocol);
    }

    @Override
    public String toString() {
        return protocol;
    }
}
