// Part of the JCE stand-in (see JceStruct): field comparison for the structs' equals().
package com.qq.taf.jce;

import java.util.Arrays;

/**
 * Only equals here; the library's JceUtil also offers compareTo and hashCode.
 */
public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(byte l, byte r) {
        return l == r;
    }

    public static boolean equals(int l, int r) {
        return l == r;
    }

    public static boolean equals(long l, long r) {
        return l == r;
    }

    public static boolean equals(float l, float r) {
        return l == r;
    }

    public static boolean equals(double l, double r) {
        return l == r;
    }

    public static boolean equals(byte[] l, byte[] r) {
        return Arrays.equals(l, r);
    }

    public static boolean equals(Object l, Object r) {
        return l == null ? r == null : l.equals(r);
    }
}
