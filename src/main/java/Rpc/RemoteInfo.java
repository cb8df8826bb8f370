/*
 * Bundles two strings, sPackage and sAction, with a nested Methodinfo into one Jce struct, encoded
 * under tags 0, 1 and 2. writeTo hands the nested struct to the stream, which serialises it
 * through Methodinfo's own writeTo. readFrom rebuilds it from tag 2 using a shared template
 * object. equals compares all three fields, including the nested struct through JceUtil.
 */
package Rpc;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RemoteInfo extends JceStruct implements Cloneable {
    /**
     * Static template, created on the first readFrom and shared by every instance; the stream uses
     * it to know that tag 2 holds a Methodinfo.
     */
    static Methodinfo cache_sMethodinfo;
    public String sPackage = "";
    public String sAction = "";
    public Methodinfo sMethodinfo = null;

    public RemoteInfo() {
    }

    public RemoteInfo(String sPackage, String sAction, Methodinfo sMethodinfo) {
        this.sPackage = sPackage;
        this.sAction = sAction;
        this.sMethodinfo = sMethodinfo;
    }

    public String getSPackage() {
        return this.sPackage;
    }

    public void setSPackage(String sPackage) {
        this.sPackage = sPackage;
    }

    public String getSAction() {
        return this.sAction;
    }

    public void setSAction(String sAction) {
        this.sAction = sAction;
    }

    public Methodinfo getSMethodinfo() {
        return this.sMethodinfo;
    }

    public void setSMethodinfo(Methodinfo sMethodinfo) {
        this.sMethodinfo = sMethodinfo;
    }

    public String className() {
        return "Rpc.RemoteInfo";
    }

    public String fullClassName() {
        return "Rpc.RemoteInfo";
    }

    public void writeTo(JceOutputStream _os) {
        // Every field here is a reference, so each is written only when non-null; an instance with
        // all three null produces an empty struct body.
        if (this.sPackage != null) {
            _os.write(this.sPackage, 0);
        }
        if (this.sAction != null) {
            _os.write(this.sAction, 1);
        }
        if (this.sMethodinfo != null) {
            _os.write(this.sMethodinfo, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.sPackage = _is.readString(0, false);
        this.sAction = _is.readString(1, false);
        // Lazy creation defers building the template until the first decode; after that the same
        // object is reused by every instance.
        if (cache_sMethodinfo == null) {
            cache_sMethodinfo = new Methodinfo();
        }
        // The cast is needed because the stream's struct read returns the general JceStruct type.
        this.sMethodinfo = (Methodinfo) _is.read(cache_sMethodinfo, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sPackage, "sPackage");
        _ds.display(this.sAction, "sAction");
        _ds.display(this.sMethodinfo, "sMethodinfo");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sPackage, true);
        _ds.displaySimple(this.sAction, true);
        _ds.displaySimple(this.sMethodinfo, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RemoteInfo t = (RemoteInfo) o;
        return (JceUtil.equals(this.sPackage, t.sPackage) && JceUtil.equals(this.sAction, t.sAction) && JceUtil.equals(this.sMethodinfo, t.sMethodinfo));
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
