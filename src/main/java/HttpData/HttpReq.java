/*
 * Models one HTTP request as a Jce struct: URL and method strings, nested Headers and HttpReqBody
 * structs, and a web-socket byte flag. writeTo sends the fields at tags 0 to 4 and hands each
 * nested struct to the stream. readFrom mirrors this, using static sample instances for the two
 * nested types. The tags on both sides must agree, so a new field needs the same new tag in both
 * methods.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class HttpReq extends JceStruct implements Cloneable
{

    public HttpReq()
    {
        sUrl = "";
        sMethod = "";
        headers = null;
        reqBody = null;
        isWebSocket = 0;
    }

    /**
     * The nested structs are stored by reference, so the request and the caller share the same
     * Headers and HttpReqBody objects.
     */
    public HttpReq(String sUrl, String sMethod, Headers headers, HttpReqBody reqBody, byte isWebSocket)
    {
        this.sUrl = "";
        this.sMethod = "";
        this.headers = null;
        this.reqBody = null;
        this.isWebSocket = 0;
        this.sUrl = sUrl;
        this.sMethod = sMethod;
        this.headers = headers;
        this.reqBody = reqBody;
        this.isWebSocket = isWebSocket;
    }

    public String className()
    {
        return "HttpData.HttpReq";
    }

    public String fullClassName()
    {
        return "HttpData.HttpReq";
    }

    public String getSUrl()
    {
        return sUrl;
    }

    public void setSUrl(String sUrl)
    {
        this.sUrl = sUrl;
    }

    public String getSMethod()
    {
        return sMethod;
    }

    public void setSMethod(String sMethod)
    {
        this.sMethod = sMethod;
    }

    public Headers getHeaders()
    {
        return headers;
    }

    public void setHeaders(Headers headers)
    {
        this.headers = headers;
    }

    public HttpReqBody getReqBody()
    {
        return reqBody;
    }

    public void setReqBody(HttpReqBody reqBody)
    {
        this.reqBody = reqBody;
    }

    public byte getIsWebSocket()
    {
        return isWebSocket;
    }

    public void setIsWebSocket(byte isWebSocket)
    {
        this.isWebSocket = isWebSocket;
    }

    /**
     * Equality covers all five fields, and the nested structs are also compared through JceUtil.
     */
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }
        return JceUtil.equals(sUrl, ((HttpReq)o).sUrl) && JceUtil.equals(sMethod, ((HttpReq)o).sMethod) && JceUtil.equals(headers, ((HttpReq)o).headers) && JceUtil.equals(reqBody, ((HttpReq)o).reqBody) && JceUtil.equals(isWebSocket, ((HttpReq)o).isWebSocket);
    }

    /**
     * Returns 0 for every request after printing a stack trace.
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
     * Null strings or structs are omitted from the output, while tag 4 is written unconditionally,
     * so the flag is always present in the encoded data.
     */
    public void writeTo(JceOutputStream _os)
    {
        if(sUrl != null)
            _os.write(sUrl, 0);
        if(sMethod != null)
            _os.write(sMethod, 1);
        if(headers != null)
            _os.write(headers, 2);
        if(reqBody != null)
            _os.write(reqBody, 3);
        _os.write(isWebSocket, 4);
    }

    public String sUrl;
    public String sMethod;
    /**
     * Static sample instances shared by all HttpReq objects, created on the first readFrom and
     * passed to the stream for tags 2 and 3.
     */
    static Headers cache_headers;
    public Headers headers;
    static HttpReqBody cache_reqBody;
    public HttpReqBody reqBody;
    public byte isWebSocket;

    /**
     * Fields are read in tag order 0 to 4, all as optional. The nested reads return objects that
     * are cast to the sample's type.
     */
    public void readFrom(JceInputStream _is)
    {
        sUrl = _is.readString(0, false);
        sMethod = _is.readString(1, false);
        if(cache_headers == null)
        {
            cache_headers = new Headers();
        }
        headers = (Headers)_is.read(cache_headers, 2, false);
        if(cache_reqBody == null)
        {
            cache_reqBody = new HttpReqBody();
        }
        reqBody = (HttpReqBody)_is.read(cache_reqBody, 3, false);
        isWebSocket = _is.read(isWebSocket, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sUrl, "sUrl");
        _ds.display(sMethod, "sMethod");
        _ds.display(headers, "headers");
        _ds.display(reqBody, "reqBody");
        _ds.display(isWebSocket, "isWebSocket");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(sUrl, true);
        _ds.displaySimple(sMethod, true);
        _ds.displaySimple(headers, true);
        _ds.displaySimple(reqBody, true);
        // Each field's value is written without a name, and only the last field gets false as its
        // flag.
        _ds.displaySimple(isWebSocket, false);
    }

}
