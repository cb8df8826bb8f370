// Stands in for the modified OkHttp client that com.alvalin.http is written against: a request ready to run.
package okhttp3;

import java.io.IOException;

public interface Call {

    Response execute() throws IOException;

    void enqueue(Callback responseCallback);
}
