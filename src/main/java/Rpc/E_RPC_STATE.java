/*
 * Defines the two RPC state codes, ETEC_SUCCESS as 0 and ETEC_ERROR as -1. Each constant registers
 * itself in __values through the private constructor, so convert can map a code or a name back to
 * its constant.
 */
package Rpc;

import java.io.Serializable;

/**
 * rpc 调用的errorCode定义<br>
 */

public final class E_RPC_STATE implements Serializable {
    private String __T = new String();
    private int __value;
    private static E_RPC_STATE[] __values = new E_RPC_STATE[2];
    public static final int _ETEC_SUCCESS = 0;

    public static final E_RPC_STATE ETEC_SUCCESS = new E_RPC_STATE(0, _ETEC_SUCCESS, "ETEC_SUCCESS");
    public static final int _ETEC_ERROR = -1;

    public static final E_RPC_STATE ETEC_ERROR = new E_RPC_STATE(1, _ETEC_ERROR, "ETEC_ERROR");

    public static E_RPC_STATE convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * The name lookup compares against toString, which returns the name given at construction.
     * convert("ETEC_ERROR") returns the constant in slot 1, and an unknown name yields null when
     * assertions are off.
     */
    public static E_RPC_STATE convert(String name) {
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

    private E_RPC_STATE(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

}
