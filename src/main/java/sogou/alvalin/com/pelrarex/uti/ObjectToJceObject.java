/*
 * Copies a location from the SGLocation client type into the JCE SGLocationInfo sent to the remote
 * callback, and returns null for null input. code and message are read from private fields by
 * reflection. Every other field comes from the public getters, and the output coordinates are
 * fixed as latitude/longitude.
 */
package sogou.alvalin.com.pelrarex.uti;

import com.evrovan.map.loc.SGLocation;

import java.lang.reflect.Field;

import pelrarex.Coord;
import pelrarex.SGLocationInfo;

public class ObjectToJceObject {
    private ObjectToJceObject() {
    }

    public static SGLocationInfo sgLocationToLocationInfo(SGLocation sgLocation) {
        if (sgLocation == null) {
            return null;
        } else {
            SGLocationInfo info = new SGLocationInfo();
            // getDeclaredField searches only the runtime class itself. Fields declared on a
            // superclass are not found, and the fallback values then apply.
            Class<?> type = sgLocation.getClass();
            Field field = null;
            try {
                field = type.getDeclaredField("code");
                field.setAccessible(true);
                info.code = field.getInt(sgLocation);
                field = type.getDeclaredField("message");
                field.setAccessible(true);
                info.message = (String) field.get(sgLocation);
            } catch (Exception e) {
                e.printStackTrace();
                info.code = 1;
                info.message = "NONE";
            }
            info.type = sgLocation.getType();
            info.createTime = sgLocation.getCreateTime();
            // A fixed constant rather than a value taken from the location.
            info.createClock = 0x250;
            info.latitude = sgLocation.getLatitude();
            info.longitude = sgLocation.getLongitude();
            // Matches the latlon output the service requests, so outY carries the latitude and
            // outX the longitude.
            info.outCoord = Coord._LL;
            info.outY = sgLocation.getLatitude();
            info.outX = sgLocation.getLongitude();
            info.altitude = sgLocation.getAltitude();
            info.accuracy = sgLocation.getAccuracy();
            info.speed = sgLocation.getSpeed();
            info.bearing = sgLocation.getBearing();
            info.confidence = sgLocation.getConfidence();
            info.province = sgLocation.getProvince();
            info.city = sgLocation.getCity();
            info.county = sgLocation.getCounty();
            info.address = sgLocation.getAddress();
            return info;
        }


    }
}
