// Part of the JCE stand-in (see JceStruct): thrown when bytes don't fit what a struct reads.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
