// Stands in for the modified OkHttp client that com.alvalin.http is written against: the result of an enqueued call.
package okhttp3;

import java.io.IOException;

public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
