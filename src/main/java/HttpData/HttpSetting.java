/*
 * Groups the settings for an HTTP call, encoded as a Jce struct: read, write and connect timeouts,
 * SSL parameters, a list of connection specs, a proxy address and port, and client info. writeTo
 * puts each value under a fixed tag from 0 to 7, and readFrom reads the same tags in the same
 * order, so the two must be edited together. The timeouts and port are always written, while
 * object fields are written only when non-null. Static cache templates, shared by all instances
 * and built on the first readFrom, tell the reader which type each nested field holds.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class HttpSetting extends JceStruct implements Cloneable {

	static SSLParcelParam cache_sslParcelParam;

	/**
	 * Template list for tag 4, built in readFrom with one ConnectionSpec inside it.
	 */
	static ArrayList<ConnectionSpec> cache_vConnectionSpecs;

	static ClientInfo cache_clientInf;

	public HttpSetting() {
	}

	/**
	 * Field initializers run before this body, so each argument replaces its default. The list is
	 * stored by reference, so later changes by the caller to that list show through this object.
	 */
	public HttpSetting(long readTimeOut, long writeTimeOut, long connTimeOut,
			SSLParcelParam sslParcelParam,
			ArrayList<ConnectionSpec> vConnectionSpecs, String proxy_url,
			int port, ClientInfo clientInf) {
		this.readTimeOut = readTimeOut;
		this.writeTimeOut = writeTimeOut;
		this.connTimeOut = connTimeOut;
		this.sslParcelParam = sslParcelParam;
		this.vConnectionSpecs = vConnectionSpecs;
		this.proxy_url = proxy_url;
		this.port = port;
		this.clientInf = clientInf;
	}

	public String className() {
		return "HttpData.HttpSetting";
	}

	public String fullClassName() {
		return "HttpData.HttpSetting";
	}

	// 读超时
	// / <summary>
	// / 读超时
	// / </summary>
	public long readTimeOut = 0L;

	/**
	 * 读超时
	 */
	public long getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	// 写超时
	// / <summary>
	// / 写超时
	// / </summary>
	public long writeTimeOut = 0L;

	/**
	 * 写超时
	 */
	public long getWriteTimeOut() {
		return writeTimeOut;
	}

	public void setWriteTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
	}

	// 连接超时
	// / <summary>
	// / 连接超时
	// / </summary>
	public long connTimeOut = 0L;

	/**
	 * 连接超时
	 */
	public long getConnTimeOut() {
		return connTimeOut;
	}

	public void setConnTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
	}

	// / <summary>
	// / SSL参数
	// / </summary>
	public SSLParcelParam sslParcelParam = null;

	/**
	 * SSL参数
	 */
	public SSLParcelParam getSslParcelParam() {
		return sslParcelParam;
	}

	public void setSslParcelParam(SSLParcelParam sslParcelParam) {
		this.sslParcelParam = sslParcelParam;
	}

	// / <summary>
	// / 连接协议、加密方式
	// / </summary>
	public ArrayList<ConnectionSpec> vConnectionSpecs = null;

	/**
	 * 连接协议、加密方式
	 */
	public ArrayList<ConnectionSpec> getVConnectionSpecs() {
		return vConnectionSpecs;
	}

	public void setVConnectionSpecs(ArrayList<ConnectionSpec> vConnectionSpecs) {
		this.vConnectionSpecs = vConnectionSpecs;
	}

	// 代理地址
	// / <summary>
	// / 代理地址
	// / </summary>
	public String proxy_url = "";

	/**
	 * 代理地址
	 */
	public String getProxy_url() {
		return proxy_url;
	}

	public void setProxy_url(String proxy_url) {
		this.proxy_url = proxy_url;
	}

	// 代理端口
	// / <summary>
	// / 代理端口
	// / </summary>
	public int port = 0;

	/**
	 * 代理端口
	 */
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	// 客户端信息
	// / <summary>
	// / 客户端信息
	// / </summary>
	public ClientInfo clientInf = null;

	/**
	 * 客户端信息
	 */
	public ClientInfo getClientInf() {
		return clientInf;
	}

	public void setClientInf(ClientInfo clientInf) {
		this.clientInf = clientInf;
	}

	/**
	 * Compares all eight fields through JceUtil.equals; o must be an HttpSetting, because any
	 * other type makes the cast throw ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		HttpSetting t = (HttpSetting) o;
		return (JceUtil.equals(this.readTimeOut, t.readTimeOut)
				&& JceUtil.equals(this.writeTimeOut, t.writeTimeOut)
				&& JceUtil.equals(this.connTimeOut, t.connTimeOut)
				&& JceUtil.equals(this.sslParcelParam, t.sslParcelParam)
				&& JceUtil.equals(this.vConnectionSpecs, t.vConnectionSpecs)
				&& JceUtil.equals(this.proxy_url, t.proxy_url)
				&& JceUtil.equals(this.port, t.port) && JceUtil.equals(
					this.clientInf, t.clientInf));
	}

	/**
	 * Creates and catches an exception only to print its stack trace, then returns 0 for every
	 * instance regardless of its fields.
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
	 * Object.clone copies references, so the copy shares sslParcelParam, the vConnectionSpecs list
	 * and clientInf with the original; changing the shared list affects both.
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
	 * The three timeouts and port are primitives and always written; sslParcelParam,
	 * vConnectionSpecs, proxy_url and clientInf are written only when non-null, so readFrom may
	 * find those tags absent.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.readTimeOut, 0);
		_os.write(this.writeTimeOut, 1);
		_os.write(this.connTimeOut, 2);
		if (null != this.sslParcelParam) {
			_os.write(this.sslParcelParam, 3);
		}
		if (null != this.vConnectionSpecs) {
			_os.write(this.vConnectionSpecs, 4);
		}
		if (null != this.proxy_url) {
			_os.write(this.proxy_url, 5);
		}
		_os.write(this.port, 6);
		if (null != this.clientInf) {
			_os.write(this.clientInf, 7);
		}
	}

	/**
	 * Every read uses the required flag false, so a stream lacking any tag still decodes;
	 * primitive reads pass the field's current value as the fallback.
	 */
	public void readFrom(JceInputStream _is) {
		this.readTimeOut = _is.read(this.readTimeOut, 0, false);
		this.writeTimeOut = _is.read(this.writeTimeOut, 1, false);
		this.connTimeOut = _is.read(this.connTimeOut, 2, false);
		if (null == cache_sslParcelParam) {
			cache_sslParcelParam = new SSLParcelParam();
		}
		this.sslParcelParam = (SSLParcelParam) _is.read(cache_sslParcelParam,
				3, false);
		// A sample element is added because generic type arguments are erased at run time; the
		// ConnectionSpec inside gives the reader an element type to decode each list entry with.
		if (null == cache_vConnectionSpecs) {
			cache_vConnectionSpecs = new ArrayList<ConnectionSpec>();
			ConnectionSpec t0 = new ConnectionSpec();
			cache_vConnectionSpecs.add(t0);
		}
		this.vConnectionSpecs = (ArrayList<ConnectionSpec>) _is.read(
				cache_vConnectionSpecs, 4, false);
		this.proxy_url = _is.readString(5, false);
		this.port = _is.read(this.port, 6, false);
		if (null == cache_clientInf) {
			cache_clientInf = new ClientInfo();
		}
		this.clientInf = (ClientInfo) _is.read(cache_clientInf, 7, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.readTimeOut, "readTimeOut");
		_ds.display(this.writeTimeOut, "writeTimeOut");
		_ds.display(this.connTimeOut, "connTimeOut");
		_ds.display(this.sslParcelParam, "sslParcelParam");
		_ds.display(this.vConnectionSpecs, "vConnectionSpecs");
		_ds.display(this.proxy_url, "proxy_url");
		_ds.display(this.port, "port");
		_ds.display(this.clientInf, "clientInf");
	}

	/**
	 * The flag is true for every field except clientInf, the last one, which closes the row.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.readTimeOut, true);
		_ds.displaySimple(this.writeTimeOut, true);
		_ds.displaySimple(this.connTimeOut, true);
		_ds.displaySimple(this.sslParcelParam, true);
		_ds.displaySimple(this.vConnectionSpecs, true);
		_ds.displaySimple(this.proxy_url, true);
		_ds.displaySimple(this.port, true);
		_ds.displaySimple(this.clientInf, false);
	}

}
