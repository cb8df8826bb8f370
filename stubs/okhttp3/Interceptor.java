// Stands in for the modified OkHttp client that com.alvalin.http is written against: one stage of a call.
package okhttp3;

import java.io.IOException;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {

        Request request();

        /** Hands the request to the next stage. */
        Response proceed(Request request) throws IOException;
    }
}
