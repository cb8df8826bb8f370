/*
 * Carries one protocol string as a JCE struct with the same shape as the string wrapper. writeTo
 * encodes protocolStr under tag 0 when it is non-null, readFrom decodes that tag, and display and
 * displaySimple render it. Any reader of this data has to use tag 0 for the field.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 支持的协议
 */

public final class Protocol extends JceStruct implements Cloneable {

    public String protocolStr = "";

    public String className() {
        return "HttpData.Protocol";
    }

    public String fullClassName() {
        return "HttpData.Protocol";
    }

    public Protocol() {
    }

    public Protocol(String protocolStr) {
        this.protocolStr = protocolStr;
    }

    public String getProtocolStr() {
        return protocolStr;
    }

    public void setProtocolStr(String protocolStr) {
        this.protocolStr = protocolStr;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        Protocol t = (Protocol) o;
        return (JceUtil.equals(protocolStr, t.protocolStr));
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
            // This is a shallow copy, so the clone's protocolStr refers to the same immutable
            // String.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag 0 is the only slot, so a null protocolStr means this struct writes nothing rather
        // than failing.
        if (protocolStr != null) {
            _os.write(protocolStr, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The decoded value replaces whatever protocolStr held before, including the empty
        // default.
        this.protocolStr = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(protocolStr, "protocolStr");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(protocolStr, false);
    }

}
