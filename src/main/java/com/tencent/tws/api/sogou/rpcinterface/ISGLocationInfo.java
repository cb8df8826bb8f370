/*
 * Read-only view of one location fix as the location service returns it: each coordinate comes as
 * the shifted value, in degrees and in GCJ-02. It also carries the fix type, creation time and
 * clock, a result code and message, altitude, accuracy, speed, bearing and confidence. The
 * province, city, county and address complete it.
 */
package com.tencent.tws.api.sogou.rpcinterface;

/**
 * 用于传递搜狗返回的定位数据
 */

public interface ISGLocationInfo {
    /**
     * 获取当前位置的纬度偏移后的数据
     * @return 纬度
     */
    double getLatitude();

    public double getLatitudeDegrees();

    public double getLatitudeGcj02();

    /**
     * 获取当前位置的经度偏移后的的数据
     * @return 经度
     */
    double getLongitude();

    public double getLongitudeDegrees();

    public double getLongitudeGcj02();

    byte getType();

    long getCreateTime();

    long getCreateClock();

    int getCode();

    String getMessage();

    public double getAltitude();

    public float getAccuracy();

    public float getSpeed();

    public float getBearing();

    public byte getConfidence();

    public String getProvince() ;

    public String getCity() ;

    public String getCounty();

    public String getAddress();

    public String toString();
}
