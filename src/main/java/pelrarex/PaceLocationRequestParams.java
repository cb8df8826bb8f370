/*
 * Location request settings carried as a JCE struct. The four public fields start with defaults
 * and can be set through the constructor or the setters. They travel under tags 0 to 3 through
 * writeTo and readFrom, which must keep the same tag numbers. SogouLocationService receives an
 * instance through setRequstParam and passes its strategy, keys and extraRegion to the location
 * client.
 */
package pelrarex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Package: pelrarex
 */
public final class PaceLocationRequestParams extends JceStruct implements Cloneable {

    @Override
    public String className() {
        return "pelrarex.PaceLocationRequestParams";
    }
    @Override
    public String fullClassName() {
        return "pelrarex.PaceLocationRequestParams";
    }

    static int cache_strategy;

    /**
     * These defaults also feed readFrom, which passes the current values as the defaults for tags
     * 0, 2 and 3.
     */
    public int extraRegion = 1;
    public String keys = "YOUR_SOGOU_LOCATION_KEY";
    public long interval = 2000L;
    public int strategy = 2;

    public PaceLocationRequestParams() {
    }

    /**
     * Stores the arguments as given, without checks. A null keys is allowed, and writeTo then
     * leaves that tag out.
     */
    public PaceLocationRequestParams(int extraRegion, String keys, long interval, int strategy) {
        this.extraRegion = extraRegion;
        this.keys = keys;
        this.interval = interval;
        this.strategy = strategy;
    }

    /**
    * Getter for extraRegion.
    * @return : get extra .
    */
    public int getExtraRegion() {
        return extraRegion;
    }

    /**
    * Setter for extra.
     * @param extraRegion : get extra .
    */
    public void setExtraRegion(int extraRegion) {
        this.extraRegion = extraRegion;
    }

    /**
    * Getter for keys.
    * @return : key .
    */
    public String getKeys() {
        return keys;
    }

    /**
    * Setter for keys.
     * @param keys : key.
    */
    public void setKeys(String keys) {
        this.keys = keys;
    }

    /**
    * Getter for interval.
     * @return : interval .
    */
    public long getInterval() {
        return interval;
    }

    /**
    * Setter for interval.
     * @param interval : interval .
    */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
    * Getter for strategy.
     * @return : strategy .
    */
    public int getStrategy() {
        return strategy;
    }

    /**
    * Setter for strategy.
     * @param strategy : strategy .
    */
    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PaceLocationRequestParams))
            return false;
        PaceLocationRequestParams t = (PaceLocationRequestParams) o;
        // Compares all four fields through JceUtil.equals, so two instances are equal only when
        // extraRegion, keys, interval and strategy all match.
        return (JceUtil.equals(extraRegion, t.extraRegion)
                && JceUtil.equals(keys, t.keys)
                && JceUtil.equals(interval, t.interval)
                && JceUtil.equals(strategy, t.strategy)
                );
    }

    /**
     * Every instance hashes to 0, which keeps hashCode consistent with equals. Each call also
     * prints a stack trace from an exception it throws and catches itself.
     */
    public int hashCode() {
        try{
            throw new Exception("Need define key first!");
        }catch (Exception e){e.printStackTrace();}
        return 0;
    }

    /**
     * Makes a shallow copy through Object.clone. The class implements Cloneable, so the catch
     * branch is not expected to run; if it did, the method would return null.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    /**
     * The tag order here must match readFrom. keys at tag 1 is written only when it is non-null,
     * and readFrom reads that tag as optional.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(extraRegion, 0);
        if (null != keys) {
            _os.write(keys, 1);
        }
        _os.write(interval, 2);
        _os.write(strategy, 3);
    }

    /**
     * Each read passes required as false. For the numeric tags, the field's current value is
     * passed as the default.
     */
    public void readFrom(JceInputStream _is) {
        this.extraRegion = _is.read(extraRegion, 0, false);
        this.keys = _is.readString(1, false);
        this.interval = _is.read(interval, 2, false);
        this.strategy = _is.read(strategy, 3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(extraRegion, "extraRegion");
        _ds.display(keys, "keys");
        _ds.display(interval, "interval");
        _ds.display(strategy, "strategy");
    }
    /**
     * Compact form of display that prints values without labels. It passes true for every field
     * except the last one, strategy.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(extraRegion, true);
        _ds.displaySimple(keys, true);
        _ds.displaySimple(interval, true);
        _ds.displaySimple(strategy, false);
    }

}
