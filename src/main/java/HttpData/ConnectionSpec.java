/*
 * Holds a connection's TLS settings as a Jce struct: two byte flags plus two string lists for
 * cipher suites and TLS versions. writeTo emits them at tags 0 to 3, and readFrom reads the same
 * tags back. For each list, readFrom passes the stream a static sample list, built on the first
 * read, which gives the element type. equals, display and displaySimple cover all four fields in
 * tag order.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ConnectionSpec extends JceStruct implements Cloneable
{

    public ConnectionSpec()
    {
        isTls = 0;
        supportsTlsExtensions = 0;
        cipherSuites = null;
        tlsVersions = null;
    }

    /**
     * Stores the given lists by reference, so later changes the caller makes to them show through
     * this struct.
     */
    public ConnectionSpec(byte isTls, byte supportsTlsExtensions, ArrayList<String> cipherSuites, ArrayList<String> tlsVersions)
    {
        this.isTls = 0;
        this.supportsTlsExtensions = 0;
        this.cipherSuites = null;
        this.tlsVersions = null;
        this.isTls = isTls;
        this.supportsTlsExtensions = supportsTlsExtensions;
        this.cipherSuites = cipherSuites;
        this.tlsVersions = tlsVersions;
    }

    public String className()
    {
        return "HttpData.ConnectionSpec";
    }

    public String fullClassName()
    {
        return "HttpData.ConnectionSpec";
    }

    public byte getIsTls()
    {
        return isTls;
    }

    public void setIsTls(byte isTls)
    {
        this.isTls = isTls;
    }

    public byte getSupportsTlsExtensions()
    {
        return supportsTlsExtensions;
    }

    public void setSupportsTlsExtensions(byte supportsTlsExtensions)
    {
        this.supportsTlsExtensions = supportsTlsExtensions;
    }

    public ArrayList<String> getCipherSuites()
    {
        return cipherSuites;
    }

    public void setCipherSuites(ArrayList<String> cipherSuites)
    {
        this.cipherSuites = cipherSuites;
    }

    public ArrayList<String> getTlsVersions()
    {
        return tlsVersions;
    }

    public void setTlsVersions(ArrayList<String> tlsVersions)
    {
        this.tlsVersions = tlsVersions;
    }

    /**
     * Lists are compared through JceUtil, so two specs match only when both flags and both lists
     * match. A null argument gives false.
     */
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }
        return JceUtil.equals(isTls, ((ConnectionSpec)o).isTls) && JceUtil.equals(supportsTlsExtensions, ((ConnectionSpec)o).supportsTlsExtensions) && JceUtil.equals(cipherSuites, ((ConnectionSpec)o).cipherSuites) && JceUtil.equals(tlsVersions, ((ConnectionSpec)o).tlsVersions);
    }

    /**
     * Prints the stack trace of a locally caught exception and returns 0 for every instance.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            assert false;
        }
        return o;
    }

    /**
     * The byte flags are written every time. A null list is skipped, so its tag is absent from the
     * output rather than written as an empty list.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(isTls, 0);
        _os.write(supportsTlsExtensions, 1);
        if(cipherSuites != null)
            _os.write(cipherSuites, 2);
        if(tlsVersions != null)
            _os.write(tlsVersions, 3);
    }

    public byte isTls;
    public byte supportsTlsExtensions;
    /**
     * Static sample for tag 2, shared by every instance and created on the first readFrom with one
     * empty-string element.
     */
    static ArrayList<String> cache_cipherSuites;
    public ArrayList<String> cipherSuites;
    static ArrayList<String> cache_tlsVersions;
    public ArrayList<String> tlsVersions;

    public void readFrom(JceInputStream _is)
    {
        isTls = _is.read(isTls, 0, false);
        supportsTlsExtensions = _is.read(supportsTlsExtensions, 1, false);
        // The sample is built once and then reused; its single String element is what the stream
        // is given when decoding the items of the tag-2 list.
        if(cache_cipherSuites == null)
        {
            cache_cipherSuites = new ArrayList<String>();
            String _tmp0 = "";
            cache_cipherSuites.add(_tmp0);
        }
        // The unchecked cast relies on the sample being an ArrayList<String>. Tag 2 is read as
        // optional.
        cipherSuites = (ArrayList<String>)_is.read(cache_cipherSuites, 2, false);
        if(cache_tlsVersions == null)
        {
            cache_tlsVersions = new ArrayList<String>();
            String _tmp0 = "";
            cache_tlsVersions.add(_tmp0);
        }
        tlsVersions = (ArrayList<String>)_is.read(cache_tlsVersions, 3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(isTls, "isTls");
        _ds.display(supportsTlsExtensions, "supportsTlsExtensions");
        _ds.display(cipherSuites, "cipherSuites");
        _ds.display(tlsVersions, "tlsVersions");
    }

    /**
     * Writes the values without names; the flag passed is true for each field except the last.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(isTls, true);
        _ds.displaySimple(supportsTlsExtensions, true);
        _ds.displaySimple(cipherSuites, true);
        _ds.displaySimple(tlsVersions, false);
    }

}
