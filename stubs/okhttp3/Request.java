// Stands in for the modified OkHttp client that com.alvalin.http is written against: an HTTP request.
package okhttp3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Request {

    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = Headers.of(builder.headers.toArray(new String[0]));
        body = builder.body;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public static class Builder {

        private HttpUrl url;
        private String method = "GET";
        private final List<String> headers = new ArrayList<>();
        private RequestBody body;

        /** ws: and wss: URLs are kept in their http: and https: form, as OkHttp does. */
        public Builder url(String url) {
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }
            this.url = new HttpUrl(url);
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers.clear();
            Collections.addAll(this.headers, headers.namesAndValues);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name);
            headers.add(value);
            return this;
        }

        public Builder removeHeader(String name) {
            for (int i = headers.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(headers.get(i))) {
                    headers.subList(i, i + 2).clear();
                }
            }
            return this;
        }

        public Builder get() {
            return method("GET", null);
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder method(String method, RequestBody body) {
            // Takes any method and body without OkHttp's checks, which throw when a POST has no
            // body or a GET has one.
            this.method = method;
            this.body = body;
            return this;
        }

        public Request build() {
            // With no URL set this builds a request whose url() is null, where OkHttp throws
            // IllegalStateException.
            return new Request(this);
        }
    }
}
