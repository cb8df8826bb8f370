/*
 * Holds the result of one location request: either an error with a code and message, or a fix with
 * its type, confidence, standard longitude and latitude and an output position in the coordinate
 * system the request asked for. Both a wall time and a clock value are taken at construction. Most
 * fields are package-private and filled in after construction by code in the same package, such as
 * the GPS listener in SGLocService. copyFrom and clone build new results from existing ones.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

import pelrarex.Coord;

/**
 * 定位响应结果
 * 
 */
public class SGLocation {
	/**
	 * 获取并返回码
	 */
	private final int code;
	/**
	 * Fixes carry CODE_OK; any other code marks an error and makes hasError return true.
	 */
	public static final int CODE_OK = 0;
	/**
	 * 定位权限被拒绝，无法正常定位
	 */
	public static final int CODE_PERMISSION_DENIED = 1;
	/**
	 * 请求无法获得位置信息
	 */
	public static final int CODE_POSITION_UNAVAILABLE = 2;
	/**
	 * 定位请求超时
	 */
	public static final int CODE_TIMEOUT = 3;

	/**
	 * 获取并返回的错误信息
	 */
	private final String message;
	
	/**标识GPS定位方式*/
	public static final byte TYPE_GPS = 0x04;
	/**标识网络定位形式*/
	public static final byte TYPE_NET = 0x05;

	
	/**
	 * A fix gets TYPE_GPS or TYPE_NET; an error object gets 0.
	 */
	private final byte type;
	/**
	 * 位置对象的创建时间(ms)
	 */
	private final long createTime;
	/**
	 * 获取并返回创建时间
	 */
	private final long createClock;
	

	/** 获取并返回定位可信度 */
	byte confidence;
	/**
	 * 定位中的纬度
	 */
	
	private double stdLatitude;
	/**
	 * 定位中的经度
	 */
	private double stdLongitude;
	
	/**
	 * Output position set by setLonLat; outX and outY stay 0 until a conversion succeeds.
	 */
	private Coord outCoord;
	private double outX = 0;
	private double outY = 0;


	/**
	 * 位置对象的高度
	 */
	double altitude;
	/**
	 * 测量精度(m)
	 */
	float accuracy;
	/**
	 * 设备运动速度(m/s)
	 */
	float speed;
	/**
	 * 正北算起的方向
	 */
	float bearing;
	/** 返回发起此次定位请求的location */
	SGLocation oriLoc;


	/**
	 * 获取省份
	 */
	String province;
	/**
	 * 获取城市
	 */
	String city;
	/**
	 * 获取区县
	 */
	String county;

	/** 添加的address属性 */
	String address;
	/** 定位结果中的wifi配置状态 */
	int wifiChangeState;
	JSONObject resp;

	SGLocation(byte type) {
		code = CODE_OK;
		message = null;
		this.type = type;
		this.createTime = putil.BaseUtil.now();
		this.createClock = putil.BaseUtil.clock();
	}

	/**
	 * Error result: type is 0 and all location fields keep their defaults.
	 */
	SGLocation(int code, String message) {
		this.code = code;
		this.message = message;
		this.type = 0;
		this.createTime = putil.BaseUtil.now();
		this.createClock = putil.BaseUtil.clock();
	}

	/**
	 * Copies field by field, leaving oriLoc unset; copyFrom sets it.
	 */
	private SGLocation(SGLocation other){
		this.code = other.code;
		this.message = other.message;
		this.type = other.type;
		this.createTime = other.createTime;
		this.createClock = other.createClock;
		this.stdLatitude = other.stdLatitude;
		this.stdLongitude = other.stdLongitude;
		this.outCoord = other.outCoord;
		this.outX = other.outX;
		this.outY = other.outY;

		this.altitude = other.altitude;
		this.accuracy = other.accuracy;
		this.speed = other.speed;
		this.bearing = other.bearing;
		this.confidence = other.confidence;
		
		this.province = other.province;
		this.city = other.city;
		this.county = other.county;
		this.address = other.address;
		
		this.wifiChangeState = other.wifiChangeState;
		this.resp = other.resp;
	}
	

	int getCode() {
		return code;
	}

	String getMessage() {
		return message;
	}

	boolean hasError() {
		return code != CODE_OK;
	}

	public long getCreateTime() {
		return createTime;
	}

	long getCreateClock() {
		return createClock;
	}


	public byte getType() {
		return type;
	}

	/**
	 * 返回可信度
	 */
	public static final byte CONFIDENCE_LOW = 1;
	public static final byte CONFIDENCE_MEDIUM = 2;
	public static final byte CONFIDENCE_HIGH = 3;
	public byte getConfidence() {
		return confidence;
	}


	/**
	 * Returns the converted output value, not the standard latitude passed to setLonLat.
	 */
	public double getLatitude() {
		return outY;
	}

	public double getLongitude() {
		return outX;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public double getAltitude() {
		return this.altitude;
	}

	public float getSpeed() {
		return speed;
	}

	public float getBearing() {
		return bearing;
	}

	public String getProvince() {
		return this.province;
	}

	public String getCity() {
		return this.city;
	}

	public String getCounty() {
		return this.county;
	}

	public String getAddress() {
		return address;
	}

	SGLocation getOriLocation() {
		return oriLoc;
	}
	
	/**
	 * Keeps the given values as the standard pair and stores in outX/outY the GCJ02 conversion,
	 * the Mercator conversion or the raw pair, depending on reqCoord. If a converter returns null
	 * or not two values, or throws, outX/outY keep their previous values. For another Coord,
	 * longitude 116.4 and latitude 39.9 are returned unchanged by getLongitude and getLatitude.
	 */
	void setLonLat(double longitude, double latitude, Coord reqCoord){
		this.stdLongitude = longitude;
		this.stdLatitude = latitude;
		this.outCoord = reqCoord;
		try {
			if (reqCoord == Coord.GCJ02) {// 国测局坐标
				double xy[] = putil.Convertor_LL_Mer.LL2GCJ02(longitude, latitude);
				if (xy != null && xy.length == 2) {
					this.outX = xy[0];
					this.outY = xy[1];
				}
			} else if (reqCoord == Coord.SG) {// 墨卡托坐标
				double xy[] = putil.Convertor_LL_Mer.LL2Mer(longitude, latitude);
				if (xy != null && xy.length == 2) {
					this.outX = xy[0];
					this.outY = xy[1];
				}
			} else {// 经纬度坐标
				this.outX = longitude;
				this.outY = latitude;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the standard longitude and latitude, so the result does not depend on either location's
	 * output coordinate system.
	 */
	static double distance(SGLocation loc1, SGLocation loc2){
		return putil.Convertor_LL_Mer.DistanceLL(loc1.stdLongitude, loc1.stdLatitude, loc2.stdLongitude, loc2.stdLatitude);
	}
	
	
	/**
	 * Copies `to` with its code, type and times, replaces its position with `from`'s standard pair
	 * converted into `to`'s output system, and links back to `to` through oriLoc.
	 */
	static SGLocation copyFrom(SGLocation to,SGLocation from){
		SGLocation rtn = to.clone();
		rtn.setLonLat(from.stdLongitude, from.stdLatitude, to.outCoord);
		rtn.oriLoc = to;
		return rtn;
	}
	@Override
	protected SGLocation clone() {
		return new SGLocation(this);
	}
	@Override
	public String toString() {
		// Prints the output pair, not the standard longitude and latitude.
		return "[SGLocation@" + createTime + ", " + outX + ", " + outY + "]";
	}
}
