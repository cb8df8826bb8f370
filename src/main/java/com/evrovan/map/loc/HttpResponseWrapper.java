/*
 * Adapts an Apache HttpResponse, which may be null, to IHttpResponse. getResponseCode computes the
 * status code once and caches it. getResponseText returns a body only for status 200. It takes the
 * charset from Content-Type and unzips the stream when Content-Encoding mentions gzip.
 */
package com.evrovan.map.loc;

import android.util.Log;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.IHttpResponse;

class HttpResponseWrapper implements IHttpResponse {
	@Override
	public int getResponseCode() {
		// Computed on first use and cached in code. The value is -1 when the response or its
		// status line is null.
		if (code == null) {
			code = (response == null || response.getStatusLine() == null ? -1 : response.getStatusLine().getStatusCode());
		}
		return code;
	}

	@Override
	public String getResponseText() {
		int code = getResponseCode();
		
		// Any code other than 200, including -1, gives null. Because of this check, response is
		// non-null below.
		if (code != HttpStatus.SC_OK)
			return null;
		
		try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
            	Header contentType = entity.getContentType();
                String contentTypeStr = (contentType != null ?
                		contentType.getValue() : null);
                String charset = null;
                if (contentTypeStr != null) {
                	// Example: "text/html; charset=utf-8" splits into "text/html" and "
                	// charset=utf-8". The second part splits on "=" into " charset" and "utf-8",
                	// so charset becomes "utf-8". Parts that do not have exactly one "=" are
                	// skipped. If several parts match, the last one wins.
                	String[] values = contentTypeStr.split(";");
            		for (String value : values) {
        				String[] s = value.split("=");
        				if (s.length == 2) {
        					if (s[0].indexOf("charset") >= 0) {
        						if (!BaseUtil.isEmpty(s[1])) {
        							charset = s[1];
        						}
        					}
        				}
        			}
                }
                
                InputStream is = entity.getContent();
                if (entity.getContentEncoding() != null
                		&& entity.getContentEncoding().getValue() != null 
                		&& entity.getContentEncoding().getValue().contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                
                if (is != null) {
                	// The possibly unzipped stream is rewrapped with unknown length (-1). The new
                	// entity has no content type, so with no parsed charset EntityUtils falls back
                	// to the library default.
                	entity = new InputStreamEntity(is, -1);
	                if (charset != null) {
	                	return EntityUtils.toString(entity, charset);
	                } else {
						return EntityUtils.toString(entity);
	                }
                }
            }
        } catch (Exception ex) {
        	// Any read or decode failure is logged and null is returned.
        	Log.e("locate", "error: " + ex.getMessage());
        	ex.printStackTrace();
        }

		return null;
	}

	HttpResponseWrapper(DefaultHttpProvider provider, HttpResponse response) {
		this.response = response;
		this.code = null;
	}

	private final HttpResponse response;
	private Integer code;
}
