// Part of the JCE stand-in (see JceStruct): text form of a struct, for logs.
package com.qq.taf.jce;

import java.util.Arrays;
import java.util.Collection;

/**
 * Each display call writes one line indented by level tabs and a nested struct recurses a level
 * deeper, while displaySimple joins values with '|'; a collection prints as its own toString,
 * unlike the library, which lists each element.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private JceDisplayer line(String fieldName, Object value) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
        sb.append(value).append('\n');
        return this;
    }

    private JceDisplayer simple(Object value, boolean hasNext) {
        sb.append(value);
        if (hasNext) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer display(byte v, String fieldName) { return line(fieldName, v); }
    public JceDisplayer display(int v, String fieldName) { return line(fieldName, v); }
    public JceDisplayer display(long v, String fieldName) { return line(fieldName, v); }
    public JceDisplayer display(float v, String fieldName) { return line(fieldName, v); }
    public JceDisplayer display(double v, String fieldName) { return line(fieldName, v); }
    public JceDisplayer display(String v, String fieldName) { return line(fieldName, v); }
    public JceDisplayer display(byte[] v, String fieldName) { return line(fieldName, Arrays.toString(v)); }

    public JceDisplayer display(JceStruct v, String fieldName) {
        line(fieldName, "{");
        if (v != null) {
            v.display(sb, level + 1);
        }
        return line(null, "}");
    }

    public <T> JceDisplayer display(Collection<T> v, String fieldName) {
        return line(fieldName, v);
    }

    public JceDisplayer displaySimple(byte v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(int v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(long v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(float v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(double v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(String v, boolean hasNext) { return simple(v, hasNext); }
    public JceDisplayer displaySimple(byte[] v, boolean hasNext) { return simple(Arrays.toString(v), hasNext); }

    public JceDisplayer displaySimple(JceStruct v, boolean hasNext) {
        sb.append('{');
        if (v != null) {
            v.displaySimple(sb, level + 1);
        }
        sb.append('}');
        return simple("", hasNext);
    }

    public <T> JceDisplayer displaySimple(Collection<T> v, boolean hasNext) {
        return simple(v, hasNext);
    }
}
