/*
 * Carries an error as two strings, a class name and a message, encoded as a Jce struct under tags
 * 0 and 1; HttpRsp holds one in its exception field. readFrom reads both with readString in the
 * same tag order writeTo uses.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class JceException extends JceStruct implements Cloneable {

	public JceException() {
	}

	/**
	 * The className field is separate from the className() method below: the field holds the given
	 * name, while the method always returns this struct's own type name.
	 */
	public JceException(String className, String msg) {
		this.className = className;
		this.msg = msg;
	}

	public String className() {
		return "HttpData.JceException";
	}

	public String fullClassName() {
		return "HttpData.JceException";
	}

	// / <summary>
	// / 类名
	// / </summary>
	public String className = "";

	/**
	 * 类名
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	// 异常信息
	// / <summary>
	// / 异常信息
	// / </summary>
	public String msg = "";

	/**
	 * 异常信息
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Compares both strings through JceUtil.equals; o must be a JceException, or the cast throws
	 * ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		JceException t = (JceException) o;
		return (JceUtil.equals(this.className, t.className) && JceUtil.equals(
				this.msg, t.msg));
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
	 * Both fields are immutable Strings, so the copy and the original can be changed independently
	 * after cloning.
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
	 * Each string is written only when non-null; an empty string is still written under its tag.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.className) {
			_os.write(this.className, 0);
		}
		if (null != this.msg) {
			_os.write(this.msg, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.className = _is.readString(0, false);
		this.msg = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.className, "className");
		_ds.display(this.msg, "msg");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.className, true);
		_ds.displaySimple(this.msg, false);
	}

}
