// Stands in for the modified OkHttp client that com.alvalin.http is written against: a TLS version by its Java name.
package okhttp3;

public final class TlsVersion {

    private final String javaName;

    TlsVersion(String javaName) {
        this.javaName = javaName;
    }

    public String javaName() {
        return javaName;
    }
}
