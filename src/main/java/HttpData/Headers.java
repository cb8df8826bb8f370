/*
 * Wraps one list of strings as a Jce struct stored at tag 0, with equality, display and read/write
 * support. readFrom decodes the list against a static sample list holding one empty string,
 * created the first time any instance reads. writeTo leaves tag 0 out entirely when the list is
 * null.
 */
package HttpData;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class Headers extends JceStruct implements Cloneable
{

    public Headers()
    {
        namesAndValues = null;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public Headers(ArrayList<String> namesAndValues)
    {
        this.namesAndValues = null;
        this.namesAndValues = namesAndValues;
    }

    public String className()
    {
        return "HttpData.Headers";
    }

    public String fullClassName()
    {
        return "HttpData.Headers";
    }

    public ArrayList<String> getNamesAndValues()
    {
        return namesAndValues;
    }

    public void setNamesAndValues(ArrayList<String> namesAndValues)
    {
        this.namesAndValues = namesAndValues;
    }

    /**
     * Two Headers are equal when JceUtil finds their lists equal. Any non-null argument is cast to
     * Headers.
     */
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }
        return JceUtil.equals(namesAndValues, ((Headers)o).namesAndValues);
    }

    /**
     * Always yields 0 after printing the stack trace of an exception it throws and catches itself.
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
        if(namesAndValues != null)
        {
            _os.write(namesAndValues, 0);
        }
    }

    static ArrayList<String> cache_namesAndValues;
    public ArrayList<String> namesAndValues;

    public void readFrom(JceInputStream _is)
    {
        if(cache_namesAndValues == null)
        {
            cache_namesAndValues = new ArrayList<String>();
            String _tmp0 = "";
            cache_namesAndValues.add(_tmp0);
        }
        // Tag 0 is read as optional, and the result is cast back to ArrayList<String> to match the
        // sample's type.
        namesAndValues = (ArrayList<String>)_is.read(cache_namesAndValues, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(namesAndValues, "namesAndValues");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(namesAndValues, false);
    }

}
