/*
 * Defines three request-type constants with values 0, 1 and 2, stored in a static table and found
 * by linear search on value or name.
 */
package HttpData;

import java.io.Serializable;

public final class E_HTTP_REQ_TYPE implements Serializable
{

    private E_HTTP_REQ_TYPE(int index, int value, String s)
    {
        __T = new String();
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public int value()
    {
        return __value;
    }

    /**
     * Scans __values for an equal value; for example, convert(2) returns EHRT_HTTPMANAGER. Any
     * other number asserts or, with assertions off, returns null.
     */
    public static E_HTTP_REQ_TYPE convert(int value)
    {
        for(int i = 0; i < __values.length; i++)
        {
            if(__values[i].value() == value)
                return __values[i];
        }

        assert false;
        return null;
    }

    /**
     * Matches the exact constant name, case-sensitively. A null or unknown string ends in the same
     * assert-or-null path.
     */
    public static E_HTTP_REQ_TYPE convert(String s)
    {
        for(int i = 0; i < __values.length; i++)
        {
            if(__values[i].toString().equals(s))
                return __values[i];
        }

        assert false;
        return null;
    }

    public String toString()
    {
        return __T;
    }

    private static E_HTTP_REQ_TYPE __values[] = new E_HTTP_REQ_TYPE[3];
    private int __value;
    private String __T;
    public static final int _EHRT_OKHTTP = 0;
    public static final E_HTTP_REQ_TYPE EHRT_OKHTTP = new E_HTTP_REQ_TYPE(0, 0, "EHRT_OKHTTP");
    public static final int _EHRT_APACH = 1;
    public static final E_HTTP_REQ_TYPE EHRT_APACH = new E_HTTP_REQ_TYPE(1, 1, "EHRT_APACH");
    public static final int _EHRT_HTTPMANAGER = 2;
    public static final E_HTTP_REQ_TYPE EHRT_HTTPMANAGER = new E_HTTP_REQ_TYPE(2, 2, "EHRT_HTTPMANAGER");

}
