// Stands in for the modified OkHttp client that com.alvalin.http is written against: the TLS settings of a connection
// (kept and copied with the client; the HttpURLConnection transport does not apply them).
package okhttp3;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionSpec {

    private final boolean tls;
    private final boolean supportsTlsExtensions;
    private final String[] cipherSuites;
    private final String[] tlsVersions;

    private ConnectionSpec(Builder builder) {
        tls = builder.tls;
        supportsTlsExtensions = builder.supportsTlsExtensions;
        cipherSuites = builder.cipherSuites;
        tlsVersions = builder.tlsVersions;
    }

    public boolean isTls() {
        return tls;
    }

    public boolean supportsTlsExtensions() {
        return supportsTlsExtensions;
    }

    /** Null when the spec names none, as in OkHttp 3. */
    public List<CipherSuite> cipherSuites() {
        if (cipherSuites == null) {
            return null;
        }
        List<CipherSuite> result = new ArrayList<>();
        for (String name : cipherSuites) {
            result.add(new CipherSuite(name));
        }
        return result;
    }

    /** Null when the spec names none, as in OkHttp 3. */
    public List<TlsVersion> tlsVersions() {
        if (tlsVersions == null) {
            return null;
        }
        List<TlsVersion> result = new ArrayList<>();
        for (String name : tlsVersions) {
            result.add(new TlsVersion(name));
        }
        return result;
    }

    public static final class Builder {

        private final boolean tls;
        private boolean supportsTlsExtensions;
        private String[] cipherSuites;
        private String[] tlsVersions;

        public Builder(boolean tls) {
            this.tls = tls;
        }

        public Builder supportsTlsExtensions(boolean supportsTlsExtensions) {
            this.supportsTlsExtensions = supportsTlsExtensions;
            return this;
        }

        /**
         * Any list is taken, even an empty one or one for a cleartext spec; OkHttp throws in both
         * cases.
         */
        public Builder cipherSuites(String... cipherSuites) {
            this.cipherSuites = cipherSuites.clone();
            return this;
        }

        public Builder tlsVersions(String... tlsVersions) {
            this.tlsVersions = tlsVersions.clone();
            return this;
        }

        public ConnectionSpec build() {
            return new ConnectionSpec(this);
        }
    }
}
