/*
 * Holds one HTTP response as a Jce struct: the request it answers, a status code, headers, body,
 * message, send and receive times, protocol and an error record. writeTo emits each field under a
 * fixed tag from 0 to 8, and readFrom decodes the same tags in the same order, so the two must
 * change together. Nested struct fields are decoded through static cache instances that all
 * HttpRsp objects share and that are created on the first readFrom. display and displaySimple
 * render the same nine fields in that order.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class HttpRsp extends JceStruct implements Cloneable {

	/**
	 * Static template instances, built lazily in readFrom and shared by every HttpRsp; they are
	 * handed to the reader so it knows which struct type each tag holds.
	 */
	static HttpReq cache_request;

	static HttpRspBody cache_rspBody;

	static Headers cache_headers;

	static Protocol cache_protocol;

	static JceException cache_exception;

	public HttpRsp() {
	}

	/**
	 * Field initializers below run before this body even though they appear later in the file, so
	 * each argument here replaces its default, and a null argument is kept as null.
	 */
	public HttpRsp(HttpReq request, int code, Headers headers,
			HttpRspBody rspBody, String msg, long sentRequestAtMillis,
			long receivedResponseAtMillis, Protocol protocol, JceException exception) {
		this.request = request;
		this.code = code;
		this.headers = headers;
		this.rspBody = rspBody;
		this.msg = msg;
		this.sentRequestAtMillis = sentRequestAtMillis;
		this.receivedResponseAtMillis = receivedResponseAtMillis;
		this.protocol = protocol;
		this.exception = exception;
	}

	/**
	 * Returns the same text as fullClassName; neither depends on instance state.
	 */
	public String className() {
		return "HttpData.HttpRsp";
	}

	public String fullClassName() {
		return "HttpData.HttpRsp";
	}

	// / <summary>
	// / 请求信息
	// / </summary>
	public HttpReq request = null;

	/**
	 * 请求信息
	 */
	public HttpReq getRequest() {
		return request;
	}

	public void setRequest(HttpReq request) {
		this.request = request;
	}

	// / <summary>
	// / 请求返回码
	// / </summary>
	public int code = 0;

	/**
	 * 请求返回码
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	// / <summary>
	// / 请求返回头
	// / </summary>
	public Headers headers = null;

	/**
	 * 请求返回头
	 */
	public Headers getHeaders() {
		return headers;
	}

	public void setHeaders(Headers headers) {
		this.headers = headers;
	}

	// / <summary>
	// / 请求返回Body
	// / </summary>
	public HttpRspBody rspBody = null;

	/**
	 * 请求返回Body
	 */
	public HttpRspBody getRspBody() {
		return rspBody;
	}

	public void setRspBody(HttpRspBody rspBody) {
		this.rspBody = rspBody;
	}

	// / <summary>
	// / 描述信息
	// / </summary>
	public String msg = "";

	/**
	 * 描述信息
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	// / <summary>
	// / 发起请求的时刻
	// / </summary>
	public long sentRequestAtMillis = 0L;

	/**
	 * 发起请求的时刻
	 */
	public long getSentRequestAtMillis() {
		return sentRequestAtMillis;
	}

	public void setSentRequestAtMillis(long sentRequestAtMillis) {
		this.sentRequestAtMillis = sentRequestAtMillis;
	}

	// / <summary>
	// / 收到返回的时刻
	// / </summary>
	public long receivedResponseAtMillis = 0L;

	/**
	 * 收到返回的时刻
	 */
	public long getReceivedResponseAtMillis() {
		return receivedResponseAtMillis;
	}

	public void setReceivedResponseAtMillis(long receivedResponseAtMillis) {
		this.receivedResponseAtMillis = receivedResponseAtMillis;
	}

	// / <summary>
	// / 请求协议
	// / </summary>
	public Protocol protocol = null;

	/**
	 * 请求协议
	 */
	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	// / <summary>
	// / 异常
	// / </summary>
	public JceException exception = null;

	/**
	 * 异常
	 */
	public JceException getException() {
		return exception;
	}

	public void setException(JceException exception) {
		this.exception = exception;
	}

	/**
	 * Compares all nine fields through JceUtil.equals, with nested structs going through their own
	 * equals. o must be an HttpRsp, because any other type makes the cast throw
	 * ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		HttpRsp t = (HttpRsp) o;
		return (JceUtil.equals(this.request, t.request)
				&& JceUtil.equals(this.code, t.code)
				&& JceUtil.equals(this.headers, t.headers)
				&& JceUtil.equals(this.rspBody, t.rspBody)
				&& JceUtil.equals(this.msg, t.msg)
				&& JceUtil.equals(this.sentRequestAtMillis,
						t.sentRequestAtMillis)
				&& JceUtil.equals(this.receivedResponseAtMillis,
						t.receivedResponseAtMillis)
				&& JceUtil.equals(this.protocol, t.protocol) && JceUtil.equals(
					this.exception, t.exception));
	}

	/**
	 * Creates and catches an exception only to print its stack trace, then returns 0, so every
	 * instance gets the same hash code whatever its fields hold.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone copies field references, so the copy shares request, headers, rspBody, protocol
	 * and exception with the original; only the primitive fields are independent.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	/**
	 * Struct and string fields are written only when non-null, so a null one is simply absent from
	 * the stream, while code and both timestamps are always written. The tag numbers 0 to 8 are
	 * the contract with readFrom.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.request) {
			_os.write(this.request, 0);
		}
		_os.write(this.code, 1);
		if (null != this.headers) {
			_os.write(this.headers, 2);
		}
		if (null != this.rspBody) {
			_os.write(this.rspBody, 3);
		}
		if (null != this.msg) {
			_os.write(this.msg, 4);
		}
		_os.write(this.sentRequestAtMillis, 5);
		_os.write(this.receivedResponseAtMillis, 6);
		if (null != this.protocol) {
			_os.write(this.protocol, 7);
		}
		if (null != this.exception) {
			_os.write(this.exception, 8);
		}
	}

	/**
	 * Reads tags in the same 0 to 8 order writeTo uses, each with the required flag false so a
	 * missing tag does not fail the read. Primitive reads pass the field's current value as the
	 * fallback.
	 */
	public void readFrom(JceInputStream _is) {
		// Each template is built once on first use and then reused by later readFrom calls on any
		// instance.
		if (null == cache_request) {
			cache_request = new HttpReq();
		}
		this.request = (HttpReq) _is.read(cache_request, 0, false);
		this.code = _is.read(this.code, 1, false);
		if (null == cache_headers) {
			cache_headers = new Headers();
		}
		this.headers = (Headers) _is.read(cache_headers, 2, false);
		if (null == cache_rspBody) {
			cache_rspBody = new HttpRspBody();
		}
		this.rspBody = (HttpRspBody) _is.read(cache_rspBody, 3, false);
		// msg is read with readString, which takes no fallback value, unlike the primitive reads
		// around it.
		this.msg = _is.readString(4, false);
		this.sentRequestAtMillis = _is.read(this.sentRequestAtMillis, 5, false);
		this.receivedResponseAtMillis = _is.read(this.receivedResponseAtMillis,
				6, false);
		if (null == cache_protocol) {
			cache_protocol = new Protocol();
		}
		this.protocol = (Protocol) _is.read(cache_protocol, 7, false);
		if (null == cache_exception) {
			cache_exception = new JceException();
		}
		this.exception = (JceException) _is.read(cache_exception, 8, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.request, "request");
		_ds.display(this.code, "code");
		_ds.display(this.headers, "headers");
		_ds.display(this.rspBody, "rspBody");
		_ds.display(this.msg, "msg");
		_ds.display(this.sentRequestAtMillis, "sentRequestAtMillis");
		_ds.display(this.receivedResponseAtMillis, "receivedResponseAtMillis");
		_ds.display(this.protocol, "protocol");
		_ds.display(this.exception, "exception");
	}

	/**
	 * Same field order as display; the flag is true for every field except exception, the last
	 * one, which closes the row.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.request, true);
		_ds.displaySimple(this.code, true);
		_ds.displaySimple(this.headers, true);
		_ds.displaySimple(this.rspBody, true);
		_ds.displaySimple(this.msg, true);
		_ds.displaySimple(this.sentRequestAtMillis, true);
		_ds.displaySimple(this.receivedResponseAtMillis, true);
		_ds.displaySimple(this.protocol, true);
		_ds.displaySimple(this.exception, false);
	}

}
