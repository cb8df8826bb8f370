/*
 * Sends GET and POST requests through a newly configured Apache HttpClient and wraps each response
 * in a HttpResponseWrapper. Both request methods ask for gzip and pass the request to
 * executeRequest. executeRequest builds a new client for every call, with 30-second connect and
 * read timeouts, and tries the request up to twice. The raw response, which may be null, then goes
 * through getResponse. Calls share no state apart from the constant settings.
 */
package com.evrovan.map.loc;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.evrovan.map.loc.putil.IHttpProvider;
import com.evrovan.map.loc.putil.IHttpResponse;
import com.evrovan.map.loc.putil.LogUtil;

class DefaultHttpProvider implements IHttpProvider {
	@Override
	public IHttpResponse doGet(String url) {
		LogUtil.log(Log.INFO, "http", "httpGet, url:" + url);

		HttpGet httpget = new HttpGet(url);
        // HttpResponseWrapper unzips the body when the Content-Encoding header contains "gzip", so
        // asking for gzip here is safe.
        httpget.addHeader("Accept-Encoding", "gzip");
        return getResponse(executeRequest(httpget));
	}

	@Override
	public IHttpResponse doPost(String url, HttpEntity entrys) {
		LogUtil.log(Log.INFO, "http", "httpPost, url:" + url);

		HttpPost httppost = new HttpPost(url);
        // This request-level parameter takes precedence over the client-level true set in
        // getHttpClient, so the POST body is sent without waiting for a 100 Continue reply.
        httppost.getParams().setBooleanParameter("http.protocol.expect-continue",false);
        httppost.addHeader("Accept-Encoding", "gzip");
        // The content type is always form-urlencoded, whatever kind of entity the caller passes.
        httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Add parameter
        if (entrys != null) {
            httppost.setEntity(entrys);
        }
        return getResponse(executeRequest(httppost));
	}
	
	private static final String sUserAgent = "";

	/**
	 * A new client is built for every request, so connections are not reused between calls.
	 */
	private DefaultHttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters,
				"utf-8");
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				defaultConnectionTimeout);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters,
				defaultSocketTimeout);
		HttpProtocolParams.setUserAgent(httpParameters, sUserAgent);
		HttpProtocolParams.setUseExpectContinue(httpParameters, true);
		DefaultHttpClient httpClient = new DefaultHttpClient(null, httpParameters);
		return httpClient;
	}

	/**
	 * Makes at most two attempts. Each exception is logged and followed by another attempt. If
	 * both attempts throw, null is returned, and the wrapper then reports status -1.
	 */
	private HttpResponse executeRequest(HttpUriRequest req) {
		HttpResponse response = null;

		DefaultHttpClient httpClient = getHttpClient();
		// one retry after a failed attempt
		for (int i = 1; i >= 0; --i) {
			try {
				response = httpClient.execute(req);
				return response;
			} catch (Exception ex) {
				LogUtil.log("executeRequest():" + ex.getMessage());
				LogUtil.log("executeRequest():" + ex.getLocalizedMessage());
			}
		}

		// This is reached only when both attempts threw, so response is still null here.
		return response;
	}
	
	private IHttpResponse getResponse(HttpResponse response) {
		return new HttpResponseWrapper(this, response);
	}

	/**
	 * Both timeouts are in milliseconds: 30 seconds to connect and 30 seconds of silence while
	 * reading.
	 */
	private static final int defaultConnectionTimeout = 30000;
	private static final int defaultSocketTimeout = 30000;
}
