/*
 * Defines a fixed two-member enumeration, FALSE = 0 and TRUE = 1, with lookup by int value or by
 * name.
 */
package HttpData;

import java.io.Serializable;

public final class E_BOOL_VAL implements Serializable
{

    /**
     * Each constructor call registers the new constant in __values at its index. This is why
     * __values must be declared before the constants: static fields initialise in source order.
     */
    private E_BOOL_VAL(int index, int value, String s)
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

    public static E_BOOL_VAL convert(int value)
    {
        for(int i = 0; i < __values.length; i++)
        {
            if(__values[i].value() == value)
                return __values[i];
        }

        // When nothing matches, this asserts if assertions are enabled and otherwise returns null.
        assert false;
        return null;
    }

    public static E_BOOL_VAL convert(String s)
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

    private static E_BOOL_VAL __values[] = new E_BOOL_VAL[2];
    private int __value;
    private String __T;
    public static final int _FALSE = 0;
    public static final E_BOOL_VAL FALSE = new E_BOOL_VAL(0, 0, "FALSE");
    public static final int _TRUE = 1;
    public static final E_BOOL_VAL TRUE = new E_BOOL_VAL(1, 1, "TRUE");

}
