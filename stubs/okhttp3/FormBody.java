// Stands in for the modified OkHttp client that com.alvalin.http is written against: a URL-encoded form body.
package okhttp3;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

public final class FormBody extends RequestBody {

    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private final String encoded;

    private FormBody(String encoded) {
        this.encoded = encoded;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.writeUtf8(encoded);
    }

    public static final class Builder {

        private final StringBuilder encoded = new StringBuilder();

        public Builder add(String name, String value) {
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            // Encodes with java.net.URLEncoder, so a space becomes "+", whereas OkHttp's own form
            // encoding writes it as "%20".
            encoded.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        public FormBody build() {
            return new FormBody(encoded.toString());
        }
    }
}
