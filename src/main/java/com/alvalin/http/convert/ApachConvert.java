/*
 * Converts between Apache HTTP client objects and the HttpData request, response and settings
 * types. HttpParams2HttpSetting starts a setting from the connect timeout and the default proxy.
 * HttpPost2HttpReq turns a POST into an HttpReq and may overwrite that setting's proxy from the
 * Host header. HttpRsp2HttpResponse rebuilds an Apache response from an HttpRsp. On the HttpData
 * side, header lists are flat and alternate name and value.
 */
package com.alvalin.http.convert;

import HttpData.Headers;
import HttpData.HttpReq;
import HttpData.HttpReqBody;
import HttpData.HttpRsp;
import HttpData.HttpRspBody;
import HttpData.HttpSetting;

import android.text.TextUtils;

import com.alvalin.http.constants.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ApachConvert {

	/**
	 * Changes httpSetting as a side effect; a request without a Host header leaves it unchanged.
	 */
	public static HttpReq HttpPost2HttpReq(HttpSetting httpSetting, HttpPost post) {
		HttpReq httpReq = new HttpReq();
		
		String strUrl = post.getURI().toString();
		httpReq.setSUrl(strUrl);
		
		String strMethod = "POST";
		httpReq.setSMethod(strMethod);
		
		Header[] headers = post.getAllHeaders();
		ArrayList<String> listHeaders = new ArrayList<String>();
		for(Header header : headers){
			// The Host header is never copied into the request headers; it only feeds the proxy
			// setting.
			if (TextUtils.equals("Host", header.getName())) {
				String val = header.getValue();
                // The split is at the last colon, so "example.com:8080" gives proxy "example.com"
                // and port 8080, while a value without a colon, or with a non-digit port, is
                // dropped.
                int indexDot = val.lastIndexOf(":");
                if (indexDot >= 0) {
                    String hostName = val.substring(0, indexDot);
                    String port = val.substring(indexDot + 1,val.length());
                    if (TextUtils.isDigitsOnly(port)) {
                        httpSetting.setProxy_url(hostName);
                        httpSetting.setPort(Integer.parseInt(port));
                    }
                }
			}else{
				listHeaders.add(header.getName());
				listHeaders.add(header.getValue());
			}
		}
		// Always appended last, even if the post already carries a Connection header.
		listHeaders.add("Connection");
		listHeaders.add("close");
		
		httpReq.setHeaders(new Headers(listHeaders));

		HttpEntity entity = post.getEntity();
		try {

			// Byte-array entities are sent as a stream body, string entities with their own content
			// type. Other entity types leave the request without a body.
			if (entity instanceof ByteArrayEntity) {
				byte[] body = EntityUtils.toByteArray(entity);
				httpReq.setReqBody(new HttpReqBody(body, CommonUtil.STREAM.toString()));
			}else if (entity instanceof StringEntity) {
				byte[] body = EntityUtils.toByteArray(entity);
				httpReq.setReqBody(new HttpReqBody(body, entity.getContentType().getValue()));
            }

		} catch (IOException e) {
			// A failed read leaves the request without a body, but the request is still returned.
			e.printStackTrace();
		}
		return httpReq;
	}

	public static HttpSetting HttpParams2HttpSetting(HttpParams params) {
		
		HttpSetting httpSetting = new HttpSetting();

		int connectTimout = HttpConnectionParams.getConnectionTimeout(params);
//		timeout不大于0视为不合法，保留默认值。
		if (connectTimout > 0) {
			httpSetting.setConnTimeOut(connectTimout);
		}
		
		// A host without an explicit port yields port -1, which is copied as is.
		HttpHost httpHost = (HttpHost) params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
		
		if (null != httpHost) {
			httpSetting.setProxy_url(httpHost.getHostName());
			
			httpSetting.setPort(httpHost.getPort());
		}

		return httpSetting;
	}

	/**
	 * Converts an HttpRsp into an Apache HttpResponse; returns null if rsp is null.
	 */
	public static HttpResponse HttpRsp2HttpResponse(HttpRsp rsp) {
		if (null == rsp) {
			return null;
		}

		int code = rsp.getCode();
		String message = rsp.getMsg();
		//now http 1.1

		HttpResponse hp = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, message);

		HttpRspBody body = rsp.getRspBody();
		Headers headers = rsp.getHeaders();
		ArrayList<String> headerList = headers.getNamesAndValues();

		byte[] bscontent = null;
		if (null != body) {
			bscontent = body.vRspBody;
		} 
		
		// Headers are copied with or without a body. The loops expect an even-length name,
		// value list.
		if (null != bscontent) {
			ByteArrayEntity entity = new ByteArrayEntity(bscontent);
			
			for(int i = 0; i< headerList.size(); i+=2){
				String name = headerList.get(i);
				String value = headerList.get(i+1);
				hp.addHeader(name, value);
				
				// Names match case-insensitively; for example, "content-type: text/html" is added
				// as a header and is also set as the entity's content type.
				if ("Content-Type".equalsIgnoreCase(name)) {
					entity.setContentType(value);
				}else if("Content-Encoding".equalsIgnoreCase(name)){
					entity.setContentEncoding(value);
				}
			}
			
			hp.setEntity(entity);
		} else {
			// In this branch the response gets no entity.
			for(int i = 0; i< headerList.size(); i+=2){
				hp.addHeader(headerList.get(i), headerList.get(i+1));
			}
		}

        return hp;
    }
}
