/*
 * Wraps one flag value as a Jce struct with a single int field, bVal, under tag 0; writeTo always
 * writes it and readFrom reads it back from the same tag.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class JceBoolean extends JceStruct implements Cloneable {

	static int cache_bVal;

	public JceBoolean() {
	}

	/**
	 * bVal is an int rather than a boolean, and nothing here restricts it to 0 or 1.
	 */
	public JceBoolean(int bVal) {
		this.bVal = bVal;
	}

	public String className() {
		return "HttpData.JceBoolean";
	}

	public String fullClassName() {
		return "HttpData.JceBoolean";
	}

	// / <summary>
	// / bool数据
	// / </summary>
	public int bVal = 0;

	/**
	 * bool数据
	 */
	public int getBVal() {
		return bVal;
	}

	public void setBVal(int bVal) {
		this.bVal = bVal;
	}

	/**
	 * o must be a JceBoolean; any other type makes the cast throw ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		JceBoolean t = (JceBoolean) o;
		return (JceUtil.equals(this.bVal, t.bVal));
	}

	/**
	 * Prints a stack trace from a caught exception and returns 0 for every instance.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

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
		_os.write(this.bVal, 0);
	}

	/**
	 * The current bVal is passed as the fallback and the tag is not required, so a stream without
	 * tag 0 leaves bVal unchanged, 0 on a fresh instance.
	 */
	public void readFrom(JceInputStream _is) {
		this.bVal = _is.read(this.bVal, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.bVal, "bVal");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.bVal, false);
	}

}
