// Stands in for the modified OkHttp client that com.alvalin.http is written against: a request URL.
package okhttp3;

public final class HttpUrl {

    private final String url;

    HttpUrl(String url) {
        this.url = url;
    }

    public boolean isHttps() {
        return url.regionMatches(true, 0, "https:", 0, 6);
    }

    @Override
    public String toString() {
        return url;
    }
}
