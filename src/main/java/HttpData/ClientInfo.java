/*
 * Carries a session id, a request-type code and a package name as a Jce struct, with accessors,
 * equality, display helpers and tagged serialization. writeTo and readFrom must stay in step: tag
 * 0 is the long id, tag 1 the int type and tag 2 the string. Changing a tag number on one side
 * alone breaks decoding of data written by the other side.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ClientInfo extends JceStruct implements Cloneable
{
    public ClientInfo()
    {
	lSessionId = 0L;
	eHttpReqType = 0;
	sPackageName = "";
    }

    public ClientInfo(long lSessionId, int eHttpReqType, String sPackageName)
    {
	this.lSessionId = 0L;
	this.eHttpReqType = 0;
	this.sPackageName = "";
	this.lSessionId = lSessionId;
	this.eHttpReqType = eHttpReqType;
	this.sPackageName = sPackageName;
    }

    public String className()
    {
	return "HttpData.ClientInfo";
    }

    public String fullClassName()
    {
	return "HttpData.ClientInfo";
    }

    public long getLSessionId()
    {
	return lSessionId;
    }

    public void setLSessionId(long lSessionId)
    {
	this.lSessionId = lSessionId;
    }

    public int getEHttpReqType()
    {
	return eHttpReqType;
    }

    public void setEHttpReqType(int eHttpReqType)
    {
	this.eHttpReqType = eHttpReqType;
    }

    public String getSPackageName()
    {
	return sPackageName;
    }

    public void setSPackageName(String sPackageName)
    {
	this.sPackageName = sPackageName;
    }

    /**
     * Compares all three fields through JceUtil. A null argument gives false, and any other
     * argument is cast to ClientInfo.
     */
    public boolean equals(Object o)
    {
	if(o == null)
	{
	    return false;
	}
	return
	JceUtil.equals(lSessionId, ((ClientInfo) o).lSessionId) && 
	JceUtil.equals(eHttpReqType, ((ClientInfo) o).eHttpReqType) && 
	JceUtil.equals(sPackageName, ((ClientInfo) o).sPackageName);
    }

    /**
     * Throws and catches an exception only to print its stack trace, then returns 0, so every
     * instance has the same hash code.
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
     * The two numeric fields are written on every call; a null package name is left out of the
     * stream instead of being written as tag 2.
     */
    public void writeTo(JceOutputStream _os)
    {
	_os.write(lSessionId, 0);
	_os.write(eHttpReqType, 1);
	if(sPackageName != null)
	{
	    _os.write(sPackageName, 2);
	}
    }

    public void readFrom(JceInputStream _is)
    {
	// Each read passes the field's current value and false, which marks the tag as optional.
	lSessionId = _is.read(lSessionId, 0, false);
	eHttpReqType = _is.read(eHttpReqType, 1, false);
	sPackageName = _is.readString(2, false);
    }

    public void display(StringBuilder _os, int _level)
    {
	JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.display(lSessionId, "lSessionId");
	_ds.display(eHttpReqType, "eHttpReqType");
	_ds.display(sPackageName, "sPackageName");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
	JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.displaySimple(lSessionId, true);
	_ds.displaySimple(eHttpReqType, true);
	_ds.displaySimple(sPackageName, false);
    }

    public long lSessionId;

    static int cache_eHttpReqType;
    public int eHttpReqType;

    public String sPackageName;

}
