/*
 * Wraps one int so it can travel as a JCE struct. writeTo encodes iVal under tag 0, readFrom
 * decodes tag 0 back into iVal, and display and displaySimple print it for debugging. The write
 * and read tags must stay equal for a round trip to return the same value.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 自定义整数包装类型
 */

public final class JceInt extends JceStruct implements Cloneable {

    public int iVal = 0;

    public String className() {
        return "HttpData.JceInt";
    }

    public String fullClassName() {
        return "HttpData.JceInt";
    }

    public JceInt() {
    }

    public JceInt(int iVal) {
        this.iVal = iVal;
    }

    public int getIVal() {
        return iVal;
    }

    public void setIVal(int iVal) {
        this.iVal = iVal;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        JceInt t = (JceInt) o;
        return (JceUtil.equals(iVal, t.iVal));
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
            // super.clone makes a field-by-field copy, and with only a primitive field the clone
            // shares no state with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iVal, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current iVal is handed in as the fallback, so when tag 0 is absent the field keeps
        // its value, which is 0 on a freshly built instance.
        this.iVal = _is.read(iVal, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iVal, "iVal");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iVal, false);
    }

}
