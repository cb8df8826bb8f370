/*
 * Wraps one long as a JCE struct, encoding lVal under tag 0 in writeTo and decoding the same tag
 * in readFrom, while display and displaySimple give debug text. Changing the tag on one side only
 * would break decoding of data written by the other.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 自定义长整数包装类型
 */

public final class JceLong extends JceStruct implements Cloneable {

    public long lVal = 0;

    public String className() {
        return "HttpData.JceLong";
    }

    public String fullClassName() {
        return "HttpData.JceLong";
    }

    public JceLong() {
    }

    public JceLong(long lVal) {
        this.lVal = lVal;
    }

    public long getLVal() {
        return lVal;
    }

    public void setLVal(long lVal) {
        this.lVal = lVal;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        JceLong t = (JceLong) o;
        return (JceUtil.equals(lVal, t.lVal));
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
            // The copy is made field by field, and lVal is a primitive, so changing it on the
            // clone leaves the original untouched.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lVal, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing lVal as the fallback means a stream without tag 0 leaves the field as it was,
        // for example 0 after the no-argument constructor.
        this.lVal = _is.read(lVal, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lVal, "lVal");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(lVal, false);
    }

}
