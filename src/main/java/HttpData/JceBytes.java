/*
 * Wraps one byte array as a Jce struct under tag 0; writeTo leaves the tag out when the array is
 * null, and readFrom reads it back from that tag.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class JceBytes extends JceStruct implements Cloneable {

	/**
	 * One-byte template, built on the first readFrom and shared by all instances, that selects the
	 * byte-array read for tag 0.
	 */
	static byte[] cache_vBsVal;

	public JceBytes() {
	}

	/**
	 * The array is stored by reference, so changes the caller later makes to it are visible
	 * through getVBsVal and are what writeTo encodes.
	 */
	public JceBytes(byte[] vBsVal) {
		this.vBsVal = vBsVal;
	}

	public String className() {
		return "HttpData.JceBytes";
	}

	public String fullClassName() {
		return "HttpData.JceBytes";
	}

	// / <summary>
	// / bytes数据
	// / </summary>
	public byte[] vBsVal = null;

	/**
	 * bytes数据
	 */
	public byte[] getVBsVal() {
		return vBsVal;
	}

	public void setVBsVal(byte[] vBsVal) {
		this.vBsVal = vBsVal;
	}

	/**
	 * o must be a JceBytes; any other type makes the cast throw ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		JceBytes t = (JceBytes) o;
		return (JceUtil.equals(this.vBsVal, t.vBsVal));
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
	 * The copy and the original share the same vBsVal array, since Object.clone copies references.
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

	public void writeTo(JceOutputStream _os) {
		if (null != this.vBsVal) {
			_os.write(this.vBsVal, 0);
		}
	}

	/**
	 * The tag is not required, so a stream without tag 0 does not fail the read.
	 */
	public void readFrom(JceInputStream _is) {
		if (null == cache_vBsVal) {
			cache_vBsVal = new byte[] { (byte) 0 };
		}
		this.vBsVal = _is.read(cache_vBsVal, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vBsVal, "vBsVal");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.vBsVal, false);
	}

}
