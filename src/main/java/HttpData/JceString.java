/*
 * Wraps one String as a JCE struct. writeTo puts sVal under tag 0, readFrom takes it back from tag
 * 0, and the display methods print it. The field starts as an empty string but may be set to null
 * through the constructor or the setter.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 自定义字符串包装类型
 */

public final class JceString extends JceStruct implements Cloneable {

    public String sVal = "";

    public String className() {
        return "HttpData.JceString";
    }

    public String fullClassName() {
        return "HttpData.JceString";
    }

    public JceString() {
    }

    public JceString(String sVal) {
        this.sVal = sVal;
    }

    public String getSVal() {
        return sVal;
    }

    public void setSVal(String sVal) {
        this.sVal = sVal;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        JceString t = (JceString) o;
        return (JceUtil.equals(sVal, t.sVal));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The clone refers to the same String object, and Strings are immutable, so neither
            // copy can alter the other's text.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null sVal is skipped, so nothing is encoded for it and a reader finds no tag 0.
        if (sVal != null) {
            _os.write(sVal, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Decoding replaces sVal outright, and unlike the numeric wrappers no current value is
        // passed in here.
        this.sVal = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sVal, "sVal");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(sVal, false);
    }

}
