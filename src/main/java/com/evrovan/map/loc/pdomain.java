/*
 * Holds the value types for one location sample and turns them into org.json text. Cell, GPS and
 * Wi-Fi readings sit in mutable or final holders, and each holder serializes itself through
 * putil.BaseUtil.optPut. Container objects (CellInfoGroupVO, WifiMInfo, ScanRecordVO) call the
 * toJSONObject methods of the objects they hold and nest the results. AllCellListVO stands apart:
 * it takes raw int[] cell records, drops duplicates and groups the rest in memory. No state is
 * shared between instances apart from constants.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class pdomain{
    /**
     * Cell-side record: an operator code split into two parts, one timestamp and optional signal
     * data, serialized by toJson.
     */
    static class CellInfoGroupVO {
        private static final String cellType = "cell";
        private String mcc;
        private String mnc;
        private long collecterTime;
        private SignalStrengthVO signalStrength;

        /**
         * The first three characters go to mcc and the rest to mnc, so "46000" gives "460" and
         * "00". A null operator or one shorter than five characters leaves both fields as they
         * were.
         */
        public void setMccMnc(String operator) {
            if (operator != null && operator.length() >= 5) {
                this.mcc = operator.substring(0, 3);
                this.mnc = operator.substring(3);
            }
        }

        public void setSignalStrength(SignalStrengthVO signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setGainTime(long gainTime) {
            this.collecterTime = gainTime;
        }

        /**
         * collecterTime is written twice, under "gainTime" and "recordTime". The signalStrength
         * object is nested only when one has been set. The result is JSON text, not a JSONObject.
         */
        public String toJson() {
            JSONObject res = new JSONObject();
            putil.BaseUtil.optPut(res, "type", cellType);
            putil.BaseUtil.optPut(res, "mcc", mcc);
            putil.BaseUtil.optPut(res, "mnc", mnc);
            putil.BaseUtil.optPut(res, "gainTime", collecterTime);
            putil.BaseUtil.optPut(res, "recordTime", collecterTime);
            if (signalStrength != null) {
                putil.BaseUtil.optPut(res, "signalStrength", signalStrength.toJSONObject());
            }
            return res.toString();
        }
    }

    /**
     * Groups raw int[] cell records by a key built from cell[0], cell[3] and cell[4]. All record
     * types share one duplicate set, so a record can be dropped because of an earlier record of
     * another type.
     */
    static class AllCellListVO{
        /**
         * Maps a group key to its records in arrival order. Because this is a HashMap, the order
         * of the groups themselves is not kept.
         */
        private final Map<String, List<int[]>> cellMap=new HashMap<String, List<int[]>>();
        /**
         * Holds every duplicate key seen so far. Types 1 and 4 share "lac_cid" keys and types 2
         * and 5 share "psc_" keys.
         */
        private final Set<String> keyMap=new HashSet<String>();
        
        /**
         * Stays true until a record is accepted. Rejected or duplicate records never change it.
         */
        public boolean isEmpty(){
            return cellMap.size()==0;
        }
        
        /**
         * Returns the HashMap's live values view in unspecified order. Later addCell calls show
         * through it.
         */
        public Collection<List<int[]>> getAllCellLs(){
            return cellMap.values();
        }
        
        /**
         * Creates the list the first time a key is seen, so every list in cellMap holds at least
         * one record.
         */
        private void appendCell(String key,int[] data){
            List<int[]> ls=cellMap.get(key);
            if (ls==null){
                cellMap.put(key,(ls = new ArrayList<int[]>()));
            }
            ls.add(data);
        }
        
        /**
         * Chooses the checks by cell[0]. Unknown type values and empty arrays are ignored without
         * error, and a null array throws NullPointerException at the length check.
         */
        public void addCell(int[] cell) {
            if(cell.length==0){
                return;
            }
            switch (cell[0]) {
                case 1: {
                    // A record of the wrong length is dropped silently, which also keeps the index
                    // reads below in range.
                    if(cell.length!=7){ 
                        return; 
                    }
                    // Integer.MAX_VALUE in cell[5] or cell[6] marks a missing value, and such
                    // records are never stored.
                    if(cell[5]!=Integer.MAX_VALUE&&cell[6]!=Integer.MAX_VALUE){
                        int lac=cell[5];
                        int cid=cell[6];
                        // Both orders are recorded. After lac 10 and cid 20 store "10_20" and
                        // "20_10", a later record with lac 20 and cid 10 is treated as a duplicate
                        // and skipped.
                        if(!keyMap.contains(lac + "_" + cid)){
                            keyMap.add(lac + "_" + cid);
                            keyMap.add(cid + "_" + lac);
                            // The group key comes from cell[3] and cell[4]; for example, 460 and 0
                            // give "1_460_0".
                            appendCell("1_"+cell[3]+"_"+cell[4], cell);
                        }
                    }
                    break;
                }
                case 2: {
                    if(cell.length!=6){ 
                        return; 
                    }
                    // Zero is rejected here along with Integer.MAX_VALUE.
                    if(cell[5]!=Integer.MAX_VALUE&&cell[5]!=0){
                        // The key uses cell[5] alone. A second record with the same cell[5] is
                        // dropped even when its cell[3] or cell[4] group differs, and so is a
                        // type-5 record with that value.
                        String key="psc_"+cell[5];
                        if(!keyMap.contains(key)){
                            keyMap.add(key);
                            appendCell("2_"+cell[3]+"_"+cell[4],cell);
                        }
                    }
                   break;
                }
                case 3: {
                    if(cell.length!=6){ 
                        return; 
                    } 
                    // Type 3 has no missing-value check. The key joins all three fields, so only
                    // an exact repeat is dropped.
                    String key=cell[3]+"_"+cell[4]+"_"+cell[5];
                    if(!keyMap.contains(key)){
                        keyMap.add(key);
                        // Every type-3 record goes into the one group "3_", whatever its cell[3]
                        // and cell[4].
                        appendCell("3_",cell);
                    }
                    break;
                }
                case 4: {
                    if(cell.length!=7){ 
                        return; 
                    } 
                    // Uses the same checks and the same lac_cid keys as type 1, so a type-4 record
                    // whose pair was already seen as type 1 is skipped.
                    if(cell[5]!=Integer.MAX_VALUE&&cell[6]!=Integer.MAX_VALUE){ 
                        int lac=cell[5]; 
                        int cid=cell[6]; 
                        if(!keyMap.contains(lac + "_" + cid)){
                            keyMap.add(lac + "_" + cid);
                            keyMap.add(cid + "_" + lac); 
                            appendCell("4_"+cell[3]+"_"+cell[4],cell);
                        } 
                     }
                     break;
                 }
                case 5: {
                    if(cell.length!=6){ 
                        return; 
                    } 
                    // Mirrors type 2 and shares its "psc_" keys.
                    if(cell[5]!=Integer.MAX_VALUE && cell[5]!=0){ 
                        String key="psc_"+cell[5]; 
                        if(!keyMap.contains(key)){
                            keyMap.add(key);appendCell("5_"+cell[3]+"_"+cell[4],cell);
                        } 
                    }
                     break; 
                 }
            }
        }

    }

    /**
     * Mutable GPS fix plus collection metadata, serialized with its raw values by toJson.
     */
    static class GpsInfo {
        private double longitude = 0.000000;
        private double latitude = 0.000000;
        private double altitude = 0.000000;
        /**
         * -1 is the accuracy used until a value is set; only the constructor or setAccuracy
         * replaces it.
         */
        private float accuracy = -1;
        private float bearing = 0;
        private float speed = 0;
        private long gpsTime = 0;
        private long collecterTime = 0;
        private int wifiState;
        private String type = null;

        public GpsInfo(double longitude, double latitude,
                double altitude, float accuracy, long time, float speed, float bearing, long gainTime) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.altitude = altitude;
            this.accuracy = accuracy;
            gpsTime = time;
            this.speed = speed;
            this.bearing = bearing;
            collecterTime = gainTime;
        }

        public void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }
        public float getAccuracy() {
            // Caps the value at 2000 when read, so a stored 3500 comes back as 2000. toJson writes
            // the uncapped field.
            return accuracy > 2000 ? 2000 : accuracy;
        }

        public void setGpsTime(long time){
            this.gpsTime=time;
        }


        /**
         * This method and setBearing write the same field, so the last call wins.
         */
        public void setSenserBearing(float bearing) {
            this.bearing = bearing;
        }

        public void setBearing(float bearing) {
            this.bearing = bearing;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public void setAltitude(float altitude) {
            this.altitude = altitude;
        }

        public long getGainTime() {
            return collecterTime;
        }

        public void setGainTime(long gainTime) {
            this.collecterTime = gainTime;
        }

        public void setWifiState(int wifiState){
            this.wifiState=wifiState;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Writes every field, including type even when it is null. gainTime and recordTime both
         * carry collecterTime.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            putil.BaseUtil.optPut(json, "longitude", longitude);
            putil.BaseUtil.optPut(json, "latitude", latitude);
            putil.BaseUtil.optPut(json, "altitude", altitude);
            putil.BaseUtil.optPut(json, "accuracy", accuracy);
            putil.BaseUtil.optPut(json, "speed", speed);
            putil.BaseUtil.optPut(json, "bearing", bearing);
            putil.BaseUtil.optPut(json, "gpsTime", gpsTime);
            putil.BaseUtil.optPut(json, "gainTime", collecterTime);
            putil.BaseUtil.optPut(json, "recordTime", collecterTime);
            putil.BaseUtil.optPut(json, "wifiState", wifiState);
            putil.BaseUtil.optPut(json, "type", type);
            return json.toString();
        }
    }

    /**
     * Immutable lac/cid pair with a timestamp.
     */
    static class GsmCellVO{
        public final int lac;
        public final int cid;
        public final long timestamp;
        public GsmCellVO(int lac,int cid,long timestamp) {
            // Any negative input is clamped to -1, so lac -5 becomes -1 and isValid returns false.
            this.lac=Math.max(lac, -1);
            this.cid=Math.max(cid, -1);
            this.timestamp=timestamp;
        }
        public boolean isValid(){
            return lac!=-1&&cid!=-1;
        }
        public JSONObject toJSONObject(){
            JSONObject json=new JSONObject();
            putil.BaseUtil.optPut(json,"cid", cid);
            putil.BaseUtil.optPut(json, "lac", lac);
            return json;
        }
        /**
         * Takes a GsmCellVO, not Object. It compares lac and cid only and ignores timestamp.
         */
        public boolean equals(GsmCellVO cell){
            return cell!=null&&cell.lac==lac&&cell.cid==cid;
        }
    }

    /**
     * Immutable cell identity of three ids plus coordinates and a timestamp. Only the ids are
     * clamped to -1 and checked by isValid.
     */
    static class CdmaCellVO{
        public final int networkId;
        public final int systemId;
        public final int stationId;
        public final int lon;
        public final int lat;
        public final long timestamp;



        public CdmaCellVO(int networkId, int systemId, int stationId, int lon, int lat, long timestamp) {
            this.networkId = Math.max(networkId, -1);
            this.systemId = Math.max(systemId, -1);
            this.stationId = Math.max(stationId, -1);
            // lon and lat are stored unclamped, and they play no part in isValid or equals.
            this.lon=lon;
            this.lat=lat;
            this.timestamp = timestamp;
        }

        public boolean isValid() {
            return networkId != -1 && systemId != -1 && stationId != -1;
        }

        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            putil.BaseUtil.optPut(json, "networkId", networkId);
            putil.BaseUtil.optPut(json, "systemId", systemId);
            // The JSON key names differ from the field names: stationId is written as
            // "baseStationId", and lon and lat get the "baseStation" prefix.
            putil.BaseUtil.optPut(json, "baseStationId", stationId);
            putil.BaseUtil.optPut(json, "baseStationLongitude", lon);
            putil.BaseUtil.optPut(json, "baseStationLatitude", lat);
            return json;
        }

        /**
         * Matches on the three ids only and ignores coordinates and timestamp.
         */
        public boolean equals(CdmaCellVO cell) {
            return cell != null && cell.networkId == networkId && cell.systemId == systemId &&
                    cell.stationId == stationId;
        }
    }


    /**
     * Wi-Fi entry for the current connection, adding link details to the scanned fields. wifiState
     * starts at 4 unless reassigned.
     */
    static class LinkedWifiVO extends WifiVO {
        public int ip_address;
        public int link_speed;
        public int network_id;
        public String phoneNetCardMacAddress;
        public int wifiState = 4;
        public long gainTime;

        public LinkedWifiVO(String mac, String ssid, int rssi) {
            super(mac, ssid, rssi);
        }

        @Override
        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            putil.BaseUtil.optPut(json, "type", wifiType);
            putil.BaseUtil.optPut(json, "ssid", getSSIDStr());
            putil.BaseUtil.optPut(json, "bbsid", getMacStr());
            putil.BaseUtil.optPut(json, "rssi", rssi);
            putil.BaseUtil.optPut(json, "ip_address", ip_address);
            putil.BaseUtil.optPut(json, "network_id", network_id);
            putil.BaseUtil.optPut(json, "phoneNetCardMacAddress", phoneNetCardMacAddress);
            putil.BaseUtil.optPut(json, "link_speed", link_speed);
            putil.BaseUtil.optPut(json, "wifiState", wifiState);
            putil.BaseUtil.optPut(json, "gainTime", gainTime);
            return json;
        }
    }

    static class LocInfo{
        public int lon;
        public int lat;
        public int accuracy;
        public long timestamp;

        // degrees are stored as integer micro-degrees
        public LocInfo(double lon, double lat, int accuracy, long timestamp) {
            // The (int) cast truncates toward zero, so 1.5 micro-degrees becomes 1 and -1.5
            // becomes -1.
            this.lon = (int)(lon*1E06);
            this.lat = (int)(lat*1E06);
            this.accuracy = accuracy;
            this.timestamp = timestamp;
        }

        /**
         * Stores the values unscaled, so callers must already pass micro-degrees.
         */
        public LocInfo(int lon, int lat, int accuracy, long timestamp) {
            this.lon = lon;
            this.lat = lat;
            this.accuracy = accuracy;
            this.timestamp = timestamp;
        }
    }

    /**
     * One scan result: a list of Wi-Fi entries and the time they were obtained.
     */
    static class ScanRecordVO {
        public final List<WifiVO> wifiLs;
        public final long gotTime;

        public ScanRecordVO(List<WifiVO> list, long time) {
            // A null list becomes an empty one, so toJSONArray can always iterate. Any other list
            // is kept as the same object the caller passed.
            this.wifiLs = list==null? new ArrayList<WifiVO>() : list;
            this.gotTime = time;
        }

        public List<WifiVO> getWifiLs() {
            return wifiLs;
        }

        /**
         * Keeps list order and adds gainTime = gotTime to each entry's object. LinkedWifiVO
         * entries use their own override.
         */
        public JSONArray toJSONArray() {
            JSONArray scanWifiArray = new JSONArray();
            for (WifiVO wifi : wifiLs) {
                JSONObject wifiJson = wifi.toJSONObject();
                putil.BaseUtil.optPut(wifiJson, "gainTime", gotTime);
                scanWifiArray.put(wifiJson);
            }
            return scanWifiArray;
        }
    }

    /**
     * Plain holder. Unset fields stay 0 and are still written by toJSONObject.
     */
    static class SignalStrengthVO {
        public int cdmaDbm;
        public int cdmaEcio;
        public int evdoDbm;
        public int evdoEcio;
        public int evdoSnr;
        public int gsmBitErrorRate;
        public int gsmSignalStrength;

        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            putil.BaseUtil.optPut(json, "cdmaDbm", cdmaDbm);
            putil.BaseUtil.optPut(json, "cdmaEcio", cdmaEcio);
            putil.BaseUtil.optPut(json, "evdoDbm", evdoDbm);
            putil.BaseUtil.optPut(json, "evdoEcio", evdoEcio);
            putil.BaseUtil.optPut(json, "evdoSnr", evdoSnr);
            putil.BaseUtil.optPut(json, "gsmBitErrorRate", gsmBitErrorRate);
            putil.BaseUtil.optPut(json, "gsmSignalStrength", gsmSignalStrength);
            return json;
        }
    }

    /**
     * 数据存储VO wifiMinfo
     */
    static class WifiMInfo {
        /**
         * Both parts start null and are left out of toJson until set.
         */
        private LinkedWifiVO linkedWifi = null;
        private ScanRecordVO scanRecord = null;
        private long collecterTime;

        public LinkedWifiVO getLinkedWifi() {
            return linkedWifi;
        }

        public void setLinkedWifi(LinkedWifiVO linkedWifi) {
            this.linkedWifi = linkedWifi;
        }

        public void setScanRecord(ScanRecordVO scanRecord) {
            this.scanRecord = scanRecord;
        }

        public void setGainTime(long gainTime){
            this.collecterTime=gainTime;
        }

        /**
         * type comes from WifiVO.wifiType. linkedWifi and scanWifis appear only when set, and the
         * result is JSON text.
         */
        public String toJson(){
            JSONObject res = new JSONObject();

            putil.BaseUtil.optPut(res,"recordTime",collecterTime);
            putil.BaseUtil.optPut(res,"type", WifiVO.wifiType);

            if (linkedWifi!=null){
                putil.BaseUtil.optPut(res, "linkedWifi", linkedWifi.toJSONObject());
            }

            if (scanRecord!=null){
                putil.BaseUtil.optPut(res,"scanWifis",scanRecord.toJSONArray());
            }

            return res.toString();
        }
    }

    /**
     * One Wi-Fi access point: MAC stored as a long, SSID as raw bytes, plus signal level.
     */
    static class WifiVO {
        public static final String wifiType = "wifi";
        /**
         * One shared empty array replaces a null SSID, so getSSIDArr and getSSIDStr never deal
         * with null.
         */
        private static final byte[] NULLSSID = new byte[0];
        public final long mac;
        public final int rssi;
        public String capabilities;
        public int frequency;
        private final byte[] ssid;

        public WifiVO(String mac, String ssid, int rssi) {
            // Converts both strings through BaseUtil helpers before calling the long/byte[]
            // constructor.
            this(putil.BaseUtil.mac2Long(mac),putil.BaseUtil.getUTF8Bytes(ssid), rssi);
        }

        public WifiVO(long mac,byte[] ssid,int rssi) {
            this.mac = mac;
            this.ssid = ssid == null ? NULLSSID : ssid;
            this.rssi = rssi;
        }

        public boolean isValid() {
            // Rejects MAC values -1 and 0 and an rssi of exactly -200.
            return mac != -1 && mac != 0 && rssi != -200;
        }

        public byte[] getSSIDArr() {
            // Returns the stored array itself, so a caller that changes it changes this entry.
            return ssid;
        }

        public String getSSIDStr() {
            // Decodes the bytes with the platform default charset.
            return new String(ssid);
        }

        public String getMacStr() {
            return putil.BaseUtil.long2Mac(mac);
        }

        /**
         * Signal is written under "level". capabilities may be null and frequency stays 0 unless
         * assigned.
         */
        public JSONObject toJSONObject(){
            JSONObject json=new JSONObject();
            putil.BaseUtil.optPut(json,"ssid", getSSIDStr());
            putil.BaseUtil.optPut(json, "bbsid", getMacStr());
            putil.BaseUtil.optPut(json, "level", rssi);
            putil.BaseUtil.optPut(json, "capabilities", capabilities);
            putil.BaseUtil.optPut(json, "frequency", frequency);
            putil.BaseUtil.optPut(json, "type", wifiType);
            return json;
        }
    }

}
