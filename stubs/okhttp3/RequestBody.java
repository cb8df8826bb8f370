// Stands in for the modified OkHttp client that com.alvalin.http is written against: a request body.
package okhttp3;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

public abstract class RequestBody {

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /** The text in the type's charset, UTF-8 by default. */
    public static RequestBody create(MediaType contentType, String content) {
        // OkHttp adds charset utf-8 to a type without one; not here.
        return create(contentType, content.getBytes(contentType == null ? StandardCharsets.UTF_8
                : contentType.charset(StandardCharsets.UTF_8)));
    }

    public static RequestBody create(final MediaType contentType, final byte[] content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }
}
