/*
 * Pairs a long under tag 0 with a nested CallReturn struct under tag 1 for the Jce tagged
 * encoding. It follows the same write, read and display pattern as the other structs in this
 * package. The nested value is decoded through a lazily built static template.
 */
package Rpc;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RomoteReturnInfo extends JceStruct implements Cloneable {
    /**
     * Type template for decoding tag 1, shared by all instances and created on first use in
     * readFrom.
     */
    static CallReturn cache_sReturn;
    public long lReqId = 0;
    public CallReturn sReturn = null;

    public RomoteReturnInfo() {
    }

    public RomoteReturnInfo(long lReqId, CallReturn sReturn) {
        this.lReqId = lReqId;
        this.sReturn = sReturn;
    }

    public long getLReqId() {
        return this.lReqId;
    }

    public void setLReqId(long lReqId) {
        this.lReqId = lReqId;
    }

    public CallReturn getSReturn() {
        return this.sReturn;
    }

    public void setSReturn(CallReturn sReturn) {
        this.sReturn = sReturn;
    }

    public String className() {
        return "Rpc.RomoteReturnInfo";
    }

    public String fullClassName() {
        return "Rpc.RomoteReturnInfo";
    }

    public void writeTo(JceOutputStream _os) {
        // The id is always written, even when it is 0, while a null sReturn is left out, so a
        // default instance encodes tag 0 alone.
        _os.write(this.lReqId, 0);
        if (this.sReturn != null) {
            _os.write(this.sReturn, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Passing the current lReqId as the default means a stream without tag 0 leaves the field
        // unchanged rather than zeroing it.
        this.lReqId = _is.read(this.lReqId, 0, false);
        if (cache_sReturn == null) {
            cache_sReturn = new CallReturn();
        }
        this.sReturn = (CallReturn) _is.read(cache_sReturn, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lReqId, "lReqId");
        _ds.display(this.sReturn, "sReturn");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.lReqId, true);
        _ds.displaySimple(this.sReturn, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RomoteReturnInfo t = (RomoteReturnInfo) o;
        // Both fields must match; a null argument returns false before the cast.
        return (JceUtil.equals(this.lReqId, t.lReqId) && JceUtil.equals(this.sReturn, t.sReturn));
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
