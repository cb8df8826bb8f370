/*
 * Bundles SSL inputs into one JCE struct: a list of certificate strings, a BKS file string and a
 * password. writeTo emits each non-null field under tags 0, 1 and 2, and readFrom reads them back
 * from the same tags in the same order. To decode the list, readFrom relies on a static prototype
 * list that it builds on first use and shares across every instance. display and displaySimple
 * print the three fields in that order for debugging.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * SSL封包参数
 */

public final class SSLParcelParam extends JceStruct implements Cloneable {

    /**
     * This field is static and lazily filled by readFrom. It is only a template for decoding and
     * is never exposed through the getters or written out by writeTo.
     */
    static ArrayList<String> cache_vCertInput;

    /**
     * It starts as null, unlike the two string fields, so a freshly built instance writes no tag
     * 0.
     */
    public ArrayList<String> vCertInput = null;

    public String bksFileInput = "";

    public String password = "";

    public String className() {
        return "HttpData.SSLParcelParam";
    }

    public String fullClassName() {
        return "HttpData.SSLParcelParam";
    }

    public SSLParcelParam() {
    }

    public SSLParcelParam(ArrayList<String> vCertInput, String bksFileInput, String password) {
        this.vCertInput = vCertInput;
        this.bksFileInput = bksFileInput;
        this.password = password;
    }

    public ArrayList<String> getVCertInput() {
        return vCertInput;
    }

    public void setVCertInput(ArrayList<String> vCertInput) {
        this.vCertInput = vCertInput;
    }

    public String getBksFileInput() {
        return bksFileInput;
    }

    public void setBksFileInput(String bksFileInput) {
        this.bksFileInput = bksFileInput;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SSLParcelParam t = (SSLParcelParam) o;
        return (JceUtil.equals(vCertInput, t.vCertInput) &&
                JceUtil.equals(bksFileInput, t.bksFileInput) &&
                JceUtil.equals(password, t.password));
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
            // The clone is shallow, so both objects hold the same vCertInput list and adding a
            // certificate through one shows up in the other.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vCertInput != null) {
            _os.write(vCertInput, 0);
        }
        if (bksFileInput != null) {
            _os.write(bksFileInput, 1);
        }
        if (password != null) {
            _os.write(password, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // the cached prototype tells the reader the element type of the list
        if (cache_vCertInput == null) {
            // The list is built only once, and later readFrom calls find the static already set
            // and reuse it.
            cache_vCertInput = new ArrayList<>();
            String _tmp_vCertInput;
            _tmp_vCertInput = "";
            cache_vCertInput.add(_tmp_vCertInput);
        }
        this.vCertInput = (ArrayList<String>) _is.read(cache_vCertInput, 0, false);
        this.bksFileInput = _is.readString(1, false);
        this.password = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vCertInput, "vCertInput");
        _ds.display(bksFileInput, "bksFileInput");
        _ds.display(password, "password");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each field except the last passes true and the last passes false, so a new field would
        // take true and leave false on the final one.
        _ds.displaySimple(vCertInput, true);
        _ds.displaySimple(bksFileInput, true);
        _ds.displaySimple(password, false);
    }

}
