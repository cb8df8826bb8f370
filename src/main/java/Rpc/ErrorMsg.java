/*
 * Holds an integer type code and a message string, and moves them through the Jce tagged encoding.
 * writeTo puts them under tags 0 and 1, readFrom takes them back from the same tags, and the
 * display methods print them for inspection. The readers and writers at both ends must agree on
 * these tag numbers.
 */
package Rpc;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ErrorMsg extends JceStruct implements Cloneable {
    public int iType;
    public String sErrorMsg;

    /**
     * Defaults are 0 and the empty string, so a fresh object writes both tags, because writeTo
     * skips only a null message.
     */
    public ErrorMsg() {
        this.iType = 0;
        this.sErrorMsg = "";
    }

    public ErrorMsg(int iType, String sErrorMsg) {
        this.iType = iType;
        this.sErrorMsg = sErrorMsg;
    }

    public int getIType() {
        return iType;
    }

    public void setIType(int iType) {
        this.iType = iType;
    }

    public String getSErrorMsg() {
        return sErrorMsg;
    }

    public void setSErrorMsg(String sErrorMsg) {
        this.sErrorMsg = sErrorMsg;
    }

    public String className() {
        return "Rpc.ErrorMsg";
    }

    public String fullClassName() {
        return "Rpc.ErrorMsg";
    }

    public void readFrom(JceInputStream _is) {
        // The current value is passed as the default, so if tag 0 is absent the field keeps what
        // it held; false marks the tag as optional.
        this.iType = _is.read(this.iType, 0, false);
        this.sErrorMsg = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iType, 0);
        // A null message is left out of the output entirely, and the reader then sees tag 1
        // missing.
        if (this.sErrorMsg != null) {
            _os.write(this.sErrorMsg, 1);
        }
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iType, "iType");
        _ds.display(this.sErrorMsg, "sErrorMsg");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.iType, true);
        _ds.displaySimple(this.sErrorMsg, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ErrorMsg t = (ErrorMsg) o;
        return (JceUtil.equals(this.iType, t.iType) && JceUtil.equals(this.sErrorMsg, t.sErrorMsg));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }
}
