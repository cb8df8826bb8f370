// Stands in for the modified OkHttp client that com.alvalin.http is written against: a content type and its charset.
package okhttp3;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaType {

    private static final Pattern TYPE = Pattern.compile("\\s*[^/;\\s]+/[^/;\\s]+\\s*(;.*)?");
    private static final Pattern CHARSET = Pattern.compile(";\\s*charset\\s*=\\s*\"?([^\";\\s]+)",
            Pattern.CASE_INSENSITIVE);

    private final String mediaType;
    private final String charset;

    private MediaType(String mediaType, String charset) {
        this.mediaType = mediaType;
        this.charset = charset;
    }

    /** Null when the text is not a media type. */
    public static MediaType parse(String string) {
        if (string == null || !TYPE.matcher(string).matches()) {
            return null;
        }
        Matcher m = CHARSET.matcher(string);
        return new MediaType(string, m.find() ? m.group(1) : null);
    }

    Charset charset(Charset defaultValue) {
        try {
            return charset == null ? defaultValue : Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
