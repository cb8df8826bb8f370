/*
 * Holds the result of an RPC call as a JCE struct with two ints, iRturnState and iHasBody, an
 * optional byte payload and an optional ErrorMsg struct. writeTo emits them under tags 0 to 3 and
 * skips the two reference fields when they are null. readFrom reads the same tags in order, using
 * two static prototypes built on first use to decode the byte array and the nested ErrorMsg.
 * display and displaySimple print all four fields for debugging.
 */
package Rpc;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 返回参数
 */

public final class CallReturn extends JceStruct implements Cloneable {

    /**
     * This prototype is lazily created and shared by every instance, and readFrom hands it to the
     * reader as the template for tag 3.
     */
    static ErrorMsg cache_sErrorMsg;

    /**
     * readFrom uses this one-element byte array as the template for decoding tag 2.
     */
    static byte[] cache_vReturnPayLoad;

    public int iRturnState = 0;

    public int iHasBody = 0;

    public byte[] vReturnPayLoad = null;

    public ErrorMsg sErrorMsg = null;

    public String className() {
        return "Rpc.CallReturn";
    }

    public String fullClassName() {
        return "Rpc.CallReturn";
    }

    public CallReturn() {
    }

    public CallReturn(int iRturnState, int iHasBody, byte[] vReturnPayLoad, ErrorMsg sErrorMsg) {
        this.iRturnState = iRturnState;
        this.iHasBody = iHasBody;
        this.vReturnPayLoad = vReturnPayLoad;
        this.sErrorMsg = sErrorMsg;
    }

    public int getIRturnState() {
        return iRturnState;
    }

    public void setIRturnState(int iRturnState) {
        this.iRturnState = iRturnState;
    }

    public int getIHasBody() {
        return iHasBody;
    }

    public void setIHasBody(int iHasBody) {
        this.iHasBody = iHasBody;
    }

    public byte[] getVReturnPayLoad() {
        return vReturnPayLoad;
    }

    public void setVReturnPayLoad(byte[] vReturnPayLoad) {
        this.vReturnPayLoad = vReturnPayLoad;
    }

    public ErrorMsg getSErrorMsg() {
        return sErrorMsg;
    }

    public void setSErrorMsg(ErrorMsg sErrorMsg) {
        this.sErrorMsg = sErrorMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        CallReturn t = (CallReturn) o;
        return (JceUtil.equals(iRturnState, t.iRturnState) &&
                JceUtil.equals(iHasBody, t.iHasBody) &&
                JceUtil.equals(vReturnPayLoad, t.vReturnPayLoad) &&
                JceUtil.equals(sErrorMsg, t.sErrorMsg));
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
            // This is a shallow copy, so the clone shares the same payload array and ErrorMsg
            // object, and writing into vReturnPayLoad through one copy changes the other.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // iRturnState and iHasBody are always written, even as 0, while a null payload or a null
        // error message is left out of the stream.
        _os.write(iRturnState, 0);
        _os.write(iHasBody, 1);
        if (vReturnPayLoad != null) {
            _os.write(vReturnPayLoad, 2);
        }
        if (sErrorMsg != null) {
            _os.write(sErrorMsg, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iRturnState = _is.read(iRturnState, 0, false);
        this.iHasBody = _is.read(iHasBody, 1, false);
        if (cache_vReturnPayLoad == null) {
            // The array is created once, and every later readFrom call reuses it.
            cache_vReturnPayLoad = new byte[1];
            byte _tmp_vReturnPayLoad;
            _tmp_vReturnPayLoad = (byte) 0;
            cache_vReturnPayLoad[0] = _tmp_vReturnPayLoad;
        }
        this.vReturnPayLoad = _is.read(cache_vReturnPayLoad, 2, false);
        if (cache_sErrorMsg == null) {
            cache_sErrorMsg = new ErrorMsg();
        }
        this.sErrorMsg = (ErrorMsg) _is.read(cache_sErrorMsg, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRturnState, "iRturnState");
        _ds.display(iHasBody, "iHasBody");
        _ds.display(vReturnPayLoad, "vReturnPayLoad");
        _ds.display(sErrorMsg, "sErrorMsg");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The first three fields pass true, and sErrorMsg, the last one, passes false.
        _ds.displaySimple(iRturnState, true);
        _ds.displaySimple(iHasBody, true);
        _ds.displaySimple(vReturnPayLoad, true);
        _ds.displaySimple(sErrorMsg, false);
    }

}
