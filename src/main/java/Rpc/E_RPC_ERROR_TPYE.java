/*
 * Acts as a fixed set of RPC error kinds. Each public constant is built by the private
 * constructor, which stores it in __values at its own index, and convert looks a constant up by
 * numeric code or by name. The codes run from 0 down to -5.
 */
package Rpc;

import java.io.Serializable;

/**
 * rpc调用返回的错误类型。
 */

public final class E_RPC_ERROR_TPYE implements Serializable {
    private String __T = new String();
    private int __value;
    /**
     * The array is declared above the constants, so it already exists when their initializers run.
     * Its length of 6 must equal the number of constants, since convert reads every slot.
     */
    private static E_RPC_ERROR_TPYE[] __values = new E_RPC_ERROR_TPYE[6];
    public static final int _ETEC_REMOTE_EXCEPTION = 0;

    public static final E_RPC_ERROR_TPYE ETEC_REMOTE_EXCEPTION = new E_RPC_ERROR_TPYE(0, _ETEC_REMOTE_EXCEPTION, "ETEC_REMOTE_EXCEPTION");
    public static final int _ETEC_INTERFACE_CAST_EXCEPTION = -1;

    public static final E_RPC_ERROR_TPYE ETEC_INTERFACE_CAST_EXCEPTION = new E_RPC_ERROR_TPYE(1, _ETEC_INTERFACE_CAST_EXCEPTION, "ETEC_INTERFACE_CAST_EXCEPTION");
    public static final int _ETEC_CLASS_NOT_FOUND_EXCEPTION = -2;

    public static final E_RPC_ERROR_TPYE ETEC_CLASS_NOT_FOUND_EXCEPTION = new E_RPC_ERROR_TPYE(2, _ETEC_CLASS_NOT_FOUND_EXCEPTION, "ETEC_CLASS_NOT_FOUND_EXCEPTION");
    public static final int _ETEC_TIME_OUT = -3;

    public static final E_RPC_ERROR_TPYE ETEC_TIME_OUT = new E_RPC_ERROR_TPYE(3, _ETEC_TIME_OUT, "ETEC_TIME_OUT");
    public static final int _ETEC_METHOD_NOT_FIND = -4;

    public static final E_RPC_ERROR_TPYE ETEC_METHOD_NOT_FIND = new E_RPC_ERROR_TPYE(4, _ETEC_METHOD_NOT_FIND, "ETEC_METHOD_NOT_FIND");
    public static final int _ETEC_METHOD_BT_EXCEPTION = -5;

    public static final E_RPC_ERROR_TPYE ETEC_METHOD_BT_EXCEPTION = new E_RPC_ERROR_TPYE(5, _ETEC_METHOD_BT_EXCEPTION, "ETEC_METHOD_BT_EXCEPTION");

    /**
     * This is a linear scan by code, so convert(-3) checks slots 0 to 3 and returns ETEC_TIME_OUT.
     * A code with no match reaches the assert, which stops execution only when assertions are
     * enabled, and otherwise the method returns null.
     */
    public static E_RPC_ERROR_TPYE convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static E_RPC_ERROR_TPYE convert(String name) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(name)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }

    /**
     * index picks the slot in __values and is separate from the code: slot 1 holds code -1, and
     * slot 0 holds code 0.
     */
    private E_RPC_ERROR_TPYE(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

}
