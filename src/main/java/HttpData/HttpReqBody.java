/*
 * Packs a request body, as raw bytes plus a media-type string, into a Jce struct: the byte array
 * at tag 0 and the string at tag 1. readFrom decodes the bytes against a static one-byte sample
 * array made on first use. writeTo omits whichever field is null.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class HttpReqBody extends JceStruct implements Cloneable
{

    public HttpReqBody()
    {
        vReqBody = null;
        sMediaType = "";
    }

    /**
     * The byte array is kept as passed, so the caller and this body share its contents.
     */
    public HttpReqBody(byte vReqBody[], String sMediaType)
    {
        this.vReqBody = null;
        this.sMediaType = "";
        this.vReqBody = vReqBody;
        this.sMediaType = sMediaType;
    }

    public String className()
    {
        return "HttpData.HttpReqBody";
    }

    public String fullClassName()
    {
        return "HttpData.HttpReqBody";
    }

    public byte[] getVReqBody()
    {
        return vReqBody;
    }

    public void setVReqBody(byte vReqBody[])
    {
        this.vReqBody = vReqBody;
    }

    public String getSMediaType()
    {
        return sMediaType;
    }

    public void setSMediaType(String sMediaType)
    {
        this.sMediaType = sMediaType;
    }

    /**
     * Uses JceUtil to compare the byte arrays and the media types; a null argument returns false.
     */
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }
        return JceUtil.equals(vReqBody, ((HttpReqBody)o).vReqBody) && JceUtil.equals(sMediaType, ((HttpReqBody)o).sMediaType);
    }

    /**
     * Prints a stack trace and returns 0, giving every body the same hash code.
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

    public void writeTo(JceOutputStream _os)
    {
        if(vReqBody != null)
            _os.write(vReqBody, 0);
        if(sMediaType != null)
            _os.write(sMediaType, 1);
    }

    /**
     * Static sample array shared across instances; its single zero byte is what readFrom passes to
     * the stream for tag 0.
     */
    static byte cache_vReqBody[];
    public byte vReqBody[];
    public String sMediaType;

    public void readFrom(JceInputStream _is)
    {
		// Created lazily on the first read, so no sample exists until some body is decoded.
		if(cache_vReqBody == null)
        {
            cache_vReqBody = new byte[1];
			byte temp = 0;
            cache_vReqBody[0] = temp;
        }
        vReqBody = _is.read(cache_vReqBody, 0, false);
        sMediaType = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vReqBody, "vReqBody");
        _ds.display(sMediaType, "sMediaType");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(vReqBody, true);
        _ds.displaySimple(sMediaType, false);
    }

}
