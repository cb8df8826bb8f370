/*
 * Holds one location result as a Jce struct and converts it to and from the Jce binary format.
 * writeTo emits each field under a fixed numeric tag, and readFrom reads the same tags back in the
 * same order, so a field's tag must match in both methods for a round trip to restore it. display
 * and displaySimple render the same fields into a StringBuilder at a given indentation level, with
 * and without field names. Instances are mutable through public fields and plain accessors.
 */
package pelrarex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGLocationInfo extends JceStruct implements Cloneable {

    static int cache_outCoord;

    /**
     * Each public field below maps to one Jce tag in writeTo and readFrom, running from tag 0 for
     * code up to tag 22 for latitudeGcj02, with confidence on tag 14.
     */
    public int code;
    public String message;
    public long createTime;
    public long createClock;
    public byte type;
    public double latitude;
    public double longitude;
    public int outCoord;
    public double outX;
    public double outY;
    public double altitude;
    public float accuracy;
    public float speed;
    public byte confidence;
    public String province;
    public String city;
    public String county;
    public String address;
    public int wifiChangeState;
    public float bearing;
    public double latitudeDegrees;
    public double latitudeGcj02;

    /**
     * Starts all five string fields as empty rather than null, so a fresh instance still writes
     * every string tag. outCoord and wifiChangeState start at 1, and every other number starts at
     * 0.
     */
    public SGLocationInfo() {
        this.code = 0;
        this.message = "";
        this.createTime = 0;
        this.createClock = 0;
        this.type = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        // Readers that find no tag 7 keep this value, because readFrom passes the current field as
        // its default.
        this.outCoord = 1;
        this.outX = 0.0;
        this.outY = 0.0;
        this.altitude = 0.0;
        this.accuracy = 0.0f;
        this.speed = 0.0f;
        this.confidence = 0;
        this.province = "";
        this.city = "";
        this.county = "";
        this.address = "";
        this.wifiChangeState = 1;
        this.bearing = 0.0f;
        this.latitudeDegrees = 0.0;
        this.latitudeGcj02 = 0.0;
    }

    /**
     * Stores each argument as given with no validation. A null string stays null and writeTo then
     * leaves its tag out; for example, passing null for city means tag 16 is never written.
     */
    public SGLocationInfo(int code, String message, long createTime, long createClock, byte type, double latitude, double longitude, int outCoord, double outX, double outY, double altitude, float accuracy, float speed, byte confidence, String province, String city, String county, String address, int wifiChangeState, float bearing, double latitudeDegrees, double latitudeGcj02) {
        this.code = code;
        this.message = message;
        this.createTime = createTime;
        this.createClock = createClock;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.outCoord = outCoord;
        this.outX = outX;
        this.outY = outY;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.confidence = confidence;
        this.province = province;
        this.city = city;
        this.county = county;
        this.address = address;
        this.wifiChangeState = wifiChangeState;
        this.bearing = bearing;
        this.latitudeDegrees = latitudeDegrees;
        this.latitudeGcj02 = latitudeGcj02;
    }

    /**
     * className and fullClassName return the same package-qualified string.
     */
    public String className() {
        return "pelrarex.SGLocationInfo";
    }

    public String fullClassName() {
        return "pelrarex.SGLocationInfo";
    }

    /**
     * The accessors read and write the public fields directly with no checks, so setters accept
     * null strings and any numeric value.
     */
    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateClock() {
        return this.createClock;
    }

    public void setCreateClock(long createClock) {
        this.createClock = createClock;
    }

    public byte getType() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getOutCoord() {
        return this.outCoord;
    }

    public void setOutCoord(int outCoord) {
        this.outCoord = outCoord;
    }

    public double getOutX() {
        return this.outX;
    }

    public void setOutX(double outX) {
        this.outX = outX;
    }

    public double getOutY() {
        return this.outY;
    }

    public void setOutY(double outY) {
        this.outY = outY;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public byte getConfidence() {
        return this.confidence;
    }

    public void setConfidence(byte confidence) {
        this.confidence = confidence;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return this.county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getWifiChangeState() {
        return this.wifiChangeState;
    }

    public void setWifiChangeState(int wifiChangeState) {
        this.wifiChangeState = wifiChangeState;
    }

    public float getBearing() {
        return this.bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public double getLatitudeDegrees() {
        return this.latitudeDegrees;
    }

    public void setLatitudeDegrees(double latitudeDegrees) {
        this.latitudeDegrees = latitudeDegrees;
    }

    public double getLatitudeGcj02() {
        return this.latitudeGcj02;
    }

    public void setLatitudeGcj02(double latitudeGcj02) {
        this.latitudeGcj02 = latitudeGcj02;
    }

    /**
     * A null argument or an object of another type fails the instanceof test and returns false
     * before any field is compared.
     */
    public boolean equals(Object o) {
        if (!(o instanceof SGLocationInfo))
            return false;
        SGLocationInfo tmp = (SGLocationInfo) o;
        // Compares all 22 fields pairwise through JceUtil.equals, stopping at the first pair that
        // differs. Two instances made by the default constructor are therefore equal, but changing
        // only bearing on one makes them unequal.
        return JceUtil.equals(this.code, tmp.code) && JceUtil.equals(this.message, tmp.message) && JceUtil.equals(this.createTime, tmp.createTime) && JceUtil.equals(this.createClock, tmp.createClock) && JceUtil.equals(this.type, tmp.type) && JceUtil.equals(this.latitude, tmp.latitude) && JceUtil.equals(this.longitude, tmp.longitude) && JceUtil.equals(this.outCoord, tmp.outCoord) && JceUtil.equals(this.outX, tmp.outX) && JceUtil.equals(this.outY, tmp.outY) && JceUtil.equals(this.altitude, tmp.altitude) && JceUtil.equals(this.accuracy, tmp.accuracy) && JceUtil.equals(this.speed, tmp.speed) && JceUtil.equals(this.confidence, tmp.confidence) && JceUtil.equals(this.province, tmp.province) && JceUtil.equals(this.city, tmp.city) && JceUtil.equals(this.county, tmp.county) && JceUtil.equals(this.address, tmp.address) && JceUtil.equals(this.wifiChangeState, tmp.wifiChangeState) && JceUtil.equals(this.bearing, tmp.bearing) && JceUtil.equals(this.latitudeDegrees, tmp.latitudeDegrees) && JceUtil.equals(this.latitudeGcj02, tmp.latitudeGcj02);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to the superclass clone. If that throws CloneNotSupportedException, the method
     * returns null, and the assert only fires when assertions are enabled.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * Writes the fields in ascending tag order, the same order readFrom uses to look them up.
     * Keeping the two methods in step is what lets a written struct read back into the same
     * values.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.code, 0);
        // Strings are written only when non-null, so a null message emits no tag 1 at all. Numeric
        // fields are always written, including zeros.
        if (this.message != null) {
            _os.write(this.message, 1);
        }
        _os.write(this.createTime, 2);
        _os.write(this.createClock, 3);
        _os.write(this.type, 4);
        _os.write(this.latitude, 5);
        _os.write(this.longitude, 6);
        _os.write(this.outCoord, 7);
        _os.write(this.outX, 8);
        _os.write(this.outY, 9);
        _os.write(this.altitude, 10);
        _os.write(this.accuracy, 11);
        _os.write(this.speed, 12);
        // confidence goes out under tag 14, and readFrom must read it with the same number.
        _os.write(this.confidence, 14);
        if (this.province != null) {
            _os.write(this.province, 15);
        }
        if (this.city != null) {
            _os.write(this.city, 16);
        }
        if (this.county != null) {
            _os.write(this.county, 17);
        }
        if (this.address != null) {
            _os.write(this.address, 18);
        }
        _os.write(this.wifiChangeState, 19);
        _os.write(this.bearing, 20);
        _os.write(this.latitudeDegrees, 21);
        _os.write(this.latitudeGcj02, 22);
    }

    /**
     * Every read passes false as the required flag, so an absent tag does not fail the read.
     * Numeric reads pass the current field value as the default, so a missing tag leaves that
     * field unchanged. For example, on a default-constructed instance an absent tag 19 leaves
     * wifiChangeState at 1.
     */
    public void readFrom(JceInputStream _is) {
        this.code = _is.read(this.code, 0, false);
        // readString takes no default value, so each string field receives whatever it returns for
        // an absent tag instead of keeping its previous contents.
        this.message = _is.readString(1, false);
        this.createTime = _is.read(this.createTime, 2, false);
        this.createClock = _is.read(this.createClock, 3, false);
        this.type = _is.read(this.type, 4, false);
        this.latitude = _is.read(this.latitude, 5, false);
        this.longitude = _is.read(this.longitude, 6, false);
        this.outCoord = _is.read(this.outCoord, 7, false);
        this.outX = _is.read(this.outX, 8, false);
        this.outY = _is.read(this.outY, 9, false);
        this.altitude = _is.read(this.altitude, 10, false);
        this.accuracy = _is.read(this.accuracy, 11, false);
        this.speed = _is.read(this.speed, 12, false);
        // Read with tag 14 to match writeTo; the tag numbers, not the field order, tie the two
        // methods together.
        this.confidence = _is.read(this.confidence, 14, false);
        this.province = _is.readString(15, false);
        this.city = _is.readString(16, false);
        this.county = _is.readString(17, false);
        this.address = _is.readString(18, false);
        this.wifiChangeState = _is.read(this.wifiChangeState, 19, false);
        this.bearing = _is.read(this.bearing, 20, false);
        this.latitudeDegrees = _is.read(this.latitudeDegrees, 21, false);
        this.latitudeGcj02 = _is.read(this.latitudeGcj02, 22, false);
    }

    /**
     * A new JceDisplayer wraps the caller's builder at the given level, and each field is appended
     * with its name as the label, in tag order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.code, "code");
        _ds.display(this.message, "message");
        _ds.display(this.createTime, "createTime");
        _ds.display(this.createClock, "createClock");
        _ds.display(this.type, "type");
        _ds.display(this.latitude, "latitude");
        _ds.display(this.longitude, "longitude");
        _ds.display(this.outCoord, "outCoord");
        _ds.display(this.outX, "outX");
        _ds.display(this.outY, "outY");
        _ds.display(this.altitude, "altitude");
        _ds.display(this.accuracy, "accuracy");
        _ds.display(this.speed, "speed");
        _ds.display(this.confidence, "confidence");
        _ds.display(this.province, "province");
        _ds.display(this.city, "city");
        _ds.display(this.county, "county");
        _ds.display(this.address, "address");
        _ds.display(this.wifiChangeState, "wifiChangeState");
        _ds.display(this.bearing, "bearing");
        _ds.display(this.latitudeDegrees, "latitudeDegrees");
        _ds.display(this.latitudeGcj02, "latitudeGcj02");
    }

    /**
     * Appends only the values, without names, in the same order as display, so the output depends
     * on that order to be read back by eye.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.code, true);
        _ds.displaySimple(this.message, true);
        _ds.displaySimple(this.createTime, true);
        _ds.displaySimple(this.createClock, true);
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.latitude, true);
        _ds.displaySimple(this.longitude, true);
        _ds.displaySimple(this.outCoord, true);
        _ds.displaySimple(this.outX, true);
        _ds.displaySimple(this.outY, true);
        _ds.displaySimple(this.altitude, true);
        _ds.displaySimple(this.accuracy, true);
        _ds.displaySimple(this.speed, true);
        _ds.displaySimple(this.confidence, true);
        _ds.displaySimple(this.province, true);
        _ds.displaySimple(this.city, true);
        _ds.displaySimple(this.county, true);
        _ds.displaySimple(this.address, true);
        _ds.displaySimple(this.wifiChangeState, true);
        _ds.displaySimple(this.bearing, true);
        _ds.displaySimple(this.latitudeDegrees, true);
        // The last value passes false so no separator follows it, while each earlier value passes
        // true to get one.
        _ds.displaySimple(this.latitudeGcj02, false);
    }
}
