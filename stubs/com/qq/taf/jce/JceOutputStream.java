// Part of the JCE stand-in (see JceStruct): writes each field as [type][tag][body], big-endian.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Unlike the library, which packs tag and type into one head and shrinks numbers to the smallest
 * type that fits, each head here is a type byte then a tag byte, numbers keep full width, and
 * lists take only strings and structs.
 */
public class JceOutputStream {
    static final int BYTE = 0, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6, BYTES = 7,
            LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private Charset encoding = Charset.forName("UTF-8");

    public void setServerEncoding(String encoding) {
        this.encoding = Charset.forName(encoding);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    void writeHead(int type, int tag) {
        bytes.write(type);
        bytes.write(tag);
    }

    public void write(byte b, int tag) {
        writeHead(BYTE, tag);
        bytes.write(b);
    }

    public void write(int i, int tag) {
        writeHead(INT, tag);
        io(() -> out.writeInt(i));
    }

    public void write(long l, int tag) {
        writeHead(LONG, tag);
        io(() -> out.writeLong(l));
    }

    public void write(float f, int tag) {
        writeHead(FLOAT, tag);
        io(() -> out.writeFloat(f));
    }

    public void write(double d, int tag) {
        writeHead(DOUBLE, tag);
        io(() -> out.writeDouble(d));
    }

    public void write(String s, int tag) {
        writeHead(STRING, tag);
        writeBody(s.getBytes(encoding));
    }

    public void write(byte[] b, int tag) {
        writeHead(BYTES, tag);
        writeBody(b);
    }

    public void write(JceStruct s, int tag) {
        writeHead(STRUCT_BEGIN, tag);
        s.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    public <T> void write(Collection<T> c, int tag) {
        writeHead(LIST, tag);
        io(() -> out.writeInt(c.size()));
        for (T e : c) {
            if (e instanceof String) {
                write((String) e, 0);
            } else if (e instanceof JceStruct) {
                write((JceStruct) e, 0);
            } else {
                throw new IllegalArgumentException("unsupported list element " + e);
            }
        }
    }

    private void writeBody(byte[] b) {
        io(() -> {
            out.writeInt(b.length);
            out.write(b);
        });
    }

    private interface Write {
        void run() throws IOException;
    }

    private static void io(Write w) {
        try {
            w.run();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
