/*
 * Holds a response body as raw bytes plus its media type text, encoded as a Jce struct with the
 * bytes under tag 0 and the media type under tag 1. readFrom mirrors the tags writeTo uses, and
 * HttpRsp carries one of these in its rspBody field.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class HttpRspBody extends JceStruct implements Cloneable {

	/**
	 * One-byte array created on the first readFrom and shared by all instances; it only makes the
	 * reader take the byte-array path for tag 0.
	 */
	static byte[] cache_vRspBody;

	public HttpRspBody() {
	}

	/**
	 * Both arguments are stored as given; the array is kept by reference, so later changes by the
	 * caller show through this object.
	 */
	public HttpRspBody(byte[] vRspBody, String sMediaType) {
		this.vRspBody = vRspBody;
		this.sMediaType = sMediaType;
	}

	public String className() {
		return "HttpData.HttpRspBody";
	}

	public String fullClassName() {
		return "HttpData.HttpRspBody";
	}

	// / <summary>
	// / 返回Body
	// / </summary>
	public byte[] vRspBody = null;

	/**
	 * 返回Body
	 */
	public byte[] getVRspBody() {
		return vRspBody;
	}

	public void setVRspBody(byte[] vRspBody) {
		this.vRspBody = vRspBody;
	}

	// / <summary>
	// / 返回mediatype
	// / </summary>
	public String sMediaType = "";

	/**
	 * 返回mediatype
	 */
	public String getSMediaType() {
		return sMediaType;
	}

	public void setSMediaType(String sMediaType) {
		this.sMediaType = sMediaType;
	}

	/**
	 * o must be an HttpRspBody; any other type makes the cast throw ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		HttpRspBody t = (HttpRspBody) o;
		return (JceUtil.equals(this.vRspBody, t.vRspBody)
				&& JceUtil.equals(this.sMediaType, t.sMediaType));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * The copy shares the same vRspBody array with the original, since Object.clone copies
	 * references.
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
	 * A null body or media type is skipped, leaving that tag out of the stream; an empty string is
	 * still written.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.vRspBody) {
			_os.write(this.vRspBody, 0);
		}
		if (null != this.sMediaType) {
			_os.write(this.sMediaType, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		if (null == cache_vRspBody) {
			cache_vRspBody = new byte[] { (byte) 0 };
		}
		this.vRspBody = _is.read(cache_vRspBody, 0, false);
		this.sMediaType = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vRspBody, "vRspBody");
		_ds.display(this.sMediaType, "sMediaType");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.vRspBody, true);
		_ds.displaySimple(this.sMediaType, false);
	}

}
