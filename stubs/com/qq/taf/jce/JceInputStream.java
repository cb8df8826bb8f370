// Part of the JCE stand-in (see JceStruct). Reads fields by tag in ascending order; a tag not above
// the last one read means the next struct of the buffer starts, so the rest of the current frame,
// up to its STRUCT_END, is skipped first. Absent fields give the default (primitives) or null.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import static com.qq.taf.jce.JceOutputStream.*;

/**
 * Unlike the library, whose heads pack type and tag together and whose lists accept any element
 * type, each head here is a type byte then a tag byte, and list elements can only be strings or
 * structs built from the proto's first element; int and long reads also take smaller stored types.
 * readStruct saves lastTag around the nested readFrom, then skips to that struct's STRUCT_END, so
 * inner fields left unread don't upset the outer tag order.
 */
public class JceInputStream {
    private final ByteBuffer buf;
    private int lastTag = -1;
    private final Charset encoding = Charset.forName("UTF-8");

    public JceInputStream(byte[] bs) {
        this(bs, 0);
    }

    public JceInputStream(byte[] bs, int pos) {
        buf = ByteBuffer.wrap(bs == null ? new byte[0] : bs);
        buf.position(pos);
    }

    /** Moves to the field with this tag and returns its type, or -1 when it is absent. */
    private int seek(int tag, boolean isRequire) {
        if (tag <= lastTag) {
            skipToStructEnd();
            lastTag = -1;
        }
        lastTag = tag;
        while (buf.remaining() >= 2) {
            int type = buf.get(buf.position()) & 0xff;
            int t = buf.get(buf.position() + 1) & 0xff;
            if (type == STRUCT_END || t > tag) {
                break;
            }
            buf.position(buf.position() + 2);
            if (t == tag) {
                return type;
            }
            skipBody(type);
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return -1;
    }

    private void skipToStructEnd() {
        while (buf.remaining() >= 2) {
            int type = buf.get() & 0xff;
            buf.get();
            if (type == STRUCT_END) {
                return;
            }
            skipBody(type);
        }
        buf.position(buf.limit());
    }

    private void skipBody(int type) {
        switch (type) {
            case BYTE: buf.get(); break;
            case INT: case FLOAT: buf.getInt(); break;
            case LONG: case DOUBLE: buf.getLong(); break;
            case STRING: case BYTES: buf.position(buf.position() + buf.getInt()); break;
            case LIST:
                for (int n = buf.getInt(); n > 0; n--) {
                    buf.getShort();
                    skipBody(buf.get(buf.position() - 2) & 0xff);
                }
                break;
            case STRUCT_BEGIN: skipToStructEnd(); break;
            default: throw new JceDecodeException("unknown type " + type);
        }
    }

    private static JceDecodeException mismatch(int tag, int type) {
        return new JceDecodeException("type mismatch, tag: " + tag + ", type: " + type);
    }

    public byte read(byte def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return def;
        if (type == BYTE) return buf.get();
        throw mismatch(tag, type);
    }

    public int read(int def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return def;
        if (type == INT) return buf.getInt();
        if (type == BYTE) return buf.get();
        throw mismatch(tag, type);
    }

    public long read(long def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return def;
        if (type == LONG) return buf.getLong();
        if (type == INT) return buf.getInt();
        if (type == BYTE) return buf.get();
        throw mismatch(tag, type);
    }

    public float read(float def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return def;
        if (type == FLOAT) return buf.getFloat();
        throw mismatch(tag, type);
    }

    public double read(double def, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return def;
        if (type == DOUBLE) return buf.getDouble();
        if (type == FLOAT) return buf.getFloat();
        throw mismatch(tag, type);
    }

    public String readString(int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return null;
        if (type != STRING) throw mismatch(tag, type);
        return new String(readBody(), encoding);
    }

    public byte[] read(byte[] proto, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return null;
        if (type != BYTES) throw mismatch(tag, type);
        return readBody();
    }

    public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return null;
        if (type != STRUCT_BEGIN) throw mismatch(tag, type);
        return readStruct(proto);
    }

    public <T> List<T> read(List<T> proto, int tag, boolean isRequire) {
        int type = seek(tag, isRequire);
        if (type == -1) return null;
        if (type != LIST) throw mismatch(tag, type);
        int n = buf.getInt();
        ArrayList<Object> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int elementType = buf.get() & 0xff;
            buf.get();
            if (elementType == STRING) {
                list.add(new String(readBody(), encoding));
            } else if (elementType == STRUCT_BEGIN && !proto.isEmpty()
                    && proto.get(0) instanceof JceStruct) {
                list.add(readStruct((JceStruct) proto.get(0)));
            } else {
                throw mismatch(tag, elementType);
            }
        }
        @SuppressWarnings("unchecked")
        List<T> result = (List<T>) list;
        return result;
    }

    private JceStruct readStruct(JceStruct proto) {
        JceStruct struct;
        try {
            struct = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("can't create " + proto.getClass() + ": " + e);
        }
        int outerTag = lastTag;
        lastTag = -1;
        struct.readFrom(this);
        skipToStructEnd();
        lastTag = outerTag;
        return struct;
    }

    private byte[] readBody() {
        byte[] b = new byte[buf.getInt()];
        buf.get(b);
        return b;
    }
}
