/*
 * Describes one RPC call as a JCE struct holding a request id and a nested RemoteInfo struct.
 * writeTo emits lReqId under tag 0 and, when it is non-null, vRemoteInfo under tag 1. readFrom
 * reads tag 0, then decodes tag 1 using a static RemoteInfo prototype that it builds on first use.
 * The display methods print both fields in the same tag order.
 */
package Rpc;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 调用参数
 */

public final class Call extends JceStruct implements Cloneable {

    /**
     * This prototype is shared across all Call instances and created lazily inside readFrom. It
     * serves only as the decoding template for tag 1.
     */
    static RemoteInfo cache_vRemoteInfo;

    public long lReqId = 0;

    public RemoteInfo vRemoteInfo = null;

    public String className() {
        return "Rpc.Call";
    }

    public String fullClassName() {
        return "Rpc.Call";
    }

    public Call() {
    }

    public Call(long lReqId, RemoteInfo vRemoteInfo) {
        this.lReqId = lReqId;
        this.vRemoteInfo = vRemoteInfo;
    }

    public long getLReqId() {
        return lReqId;
    }

    public void setLReqId(long lReqId) {
        this.lReqId = lReqId;
    }

    public RemoteInfo getVRemoteInfo() {
        return vRemoteInfo;
    }

    public void setVRemoteInfo(RemoteInfo vRemoteInfo) {
        this.vRemoteInfo = vRemoteInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        Call t = (Call) o;
        return (JceUtil.equals(lReqId, t.lReqId) &&
                JceUtil.equals(vRemoteInfo, t.vRemoteInfo));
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
            // This is a shallow copy, so the clone and the original share one vRemoteInfo object
            // and nested edits through either are visible to both.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // lReqId is always written, even when it is 0, whereas the nested struct is left out when
        // it is null.
        _os.write(lReqId, 0);
        if (vRemoteInfo != null) {
            _os.write(vRemoteInfo, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lReqId = _is.read(lReqId, 0, false);
        if (cache_vRemoteInfo == null) {
            cache_vRemoteInfo = new RemoteInfo();
        }
        this.vRemoteInfo = (RemoteInfo) _is.read(cache_vRemoteInfo, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lReqId, "lReqId");
        _ds.display(vRemoteInfo, "vRemoteInfo");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(lReqId, true);
        _ds.displaySimple(vRemoteInfo, false);
    }

}
