// Stands in for the modified OkHttp client that com.alvalin.http is written against: a response body, read whole.
package okhttp3;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ResponseBody {

    private final MediaType contentType;
    private final byte[] content;

    private ResponseBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static ResponseBody create(MediaType contentType, byte[] content) {
        return new ResponseBody(contentType, content);
    }

    public MediaType contentType() {
        return contentType;
    }

    /**
     * Same array every call, whereas an OkHttp body reads only once.
     */
    public byte[] bytes() throws IOException {
        return content;
    }

    /** The bytes in the type's charset, UTF-8 by default. */
    public String string() throws IOException {
        return new String(content, contentType == null ? StandardCharsets.UTF_8
                : contentType.charset(StandardCharsets.UTF_8));
    }

    public InputStream byteStream() {
        return new ByteArrayInputStream(content);
    }
}
