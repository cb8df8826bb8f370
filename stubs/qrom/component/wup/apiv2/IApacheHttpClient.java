// Stands in for the WUP component's Apache HTTP client interface, which WupHttpClient fills.
package qrom.component.wup.apiv2;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpParams;

public interface IApacheHttpClient {
    HttpResponse execute(HttpParams httpParams, HttpPost httpPost) throws IOException;
}
