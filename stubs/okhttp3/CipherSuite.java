// Stands in for the modified OkHttp client that com.alvalin.http is written against: a TLS cipher suite by its Java name.
package okhttp3;

public final class CipherSuite {

    private final String javaName;

    CipherSuite(String javaName) {
        this.javaName = javaName;
    }

    @Override
    public String toString() {
        return javaName;
    }
}
