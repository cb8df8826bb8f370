/*
 * Describes one method call for the Jce tagged encoding: an integer method id, a byte buffer of
 * arguments, a string held in sMethodMD5 and a long timeout value. They are written and read under
 * tags 0 to 3 in that order. writeTo and readFrom must keep the same tag for each field, and
 * RemoteInfo nests this struct under its own tag 2.
 */
package Rpc;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Methodinfo extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and built lazily on the first readFrom, this array serves as the
     * type template that tells the input stream to decode tag 1 as a byte array.
     */
    static byte[] cache_vArgsBuffuer;
    public int iMethodID = 0;
    public byte[] vArgsBuffuer = null;
    public String sMethodMD5 = "";
    public long lTimeOut = 0;

    public Methodinfo() {
    }

    public Methodinfo(int iMethodID, byte[] vArgsBuffuer, String sMethodMD5, long lTimeOut) {
        this.iMethodID = iMethodID;
        this.vArgsBuffuer = vArgsBuffuer;
        this.sMethodMD5 = sMethodMD5;
        this.lTimeOut = lTimeOut;
    }

    public int getIMethodID() {
        return this.iMethodID;
    }

    public void setIMethodID(int iMethodID) {
        this.iMethodID = iMethodID;
    }

    public byte[] getVArgsBuffuer() {
        return this.vArgsBuffuer;
    }

    public void setVArgsBuffuer(byte[] vArgsBuffuer) {
        this.vArgsBuffuer = vArgsBuffuer;
    }

    public String getSMethodMD5() {
        return this.sMethodMD5;
    }

    public void setSMethodMD5(String sMethodMD5) {
        this.sMethodMD5 = sMethodMD5;
    }

    public long getLTimeOut() {
        return this.lTimeOut;
    }

    public void setLTimeOut(long lTimeOut) {
        this.lTimeOut = lTimeOut;
    }

    public String className() {
        return "Rpc.Methodinfo";
    }

    public String fullClassName() {
        return "Rpc.Methodinfo";
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iMethodID, 0);
        // Only the buffer and the string can be null, and they are skipped when null. The id and
        // the timeout are always written, so a default instance still emits tags 0 and 3.
        if (this.vArgsBuffuer != null) {
            _os.write(this.vArgsBuffuer, 1);
        }
        if (this.sMethodMD5 != null) {
            _os.write(this.sMethodMD5, 2);
        }
        _os.write(this.lTimeOut, 3);
    }

    public void readFrom(JceInputStream _is) {
        // Each read passes an optional flag of false, so a missing tag yields the fallback instead
        // of failing; the numeric fields fall back to their current values.
        this.iMethodID = _is.read(this.iMethodID, 0, false);
        if (cache_vArgsBuffuer == null) {
            cache_vArgsBuffuer = new byte[1];
            cache_vArgsBuffuer[0] = (byte) 0;
        }
        this.vArgsBuffuer = _is.read(cache_vArgsBuffuer, 1, false);
        this.sMethodMD5 = _is.readString(2, false);
        this.lTimeOut = _is.read(this.lTimeOut, 3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iMethodID, "iMethodID");
        _ds.display(this.vArgsBuffuer, "vArgsBuffuer");
        _ds.display(this.sMethodMD5, "sMethodMD5");
        _ds.display(this.lTimeOut, "lTimeOut");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.iMethodID, true);
        // The argument buffer and the string pass true, like the id; only the timeout, printed
        // last, passes false.
        _ds.displaySimple(this.vArgsBuffuer, true);
        _ds.displaySimple(this.sMethodMD5, true);
        _ds.displaySimple(this.lTimeOut, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        Methodinfo t = (Methodinfo) o;
        return (JceUtil.equals(this.iMethodID, t.iMethodID) && JceUtil.equals(this.vArgsBuffuer, t.vArgsBuffuer) && JceUtil.equals(this.sMethodMD5, t.sMethodMD5) && JceUtil.equals(this.lTimeOut, t.lTimeOut));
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
