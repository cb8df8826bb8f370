/*
 * Holds the device, SIM, network, user and radio-scan inputs for one location request, mostly as
 * UTF-8 byte arrays made by the string setters so an encoder can write them out directly. Setting
 * the network operator also parses it into a sorted, de-duplicated list of combined MCC/MNC
 * values. Cell histories are kept newest first. The "latest" getters treat index 0 as the current
 * cell, and the history getters can skip it. Wi-Fi data comes from a separately set host access
 * point plus the list inside the scan record.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import pelrarex.Coord;

class LocateBasis2
{
	/**
	 * Lookup table that turns a nibble 0..15 into its lowercase hex digit for getUuid.
	 */
	private static char[] off2Hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public int version;
	public long clientTime = 0L;// 手机时间
	public short serial;
	
	public byte[] deviceId;
	public byte[] subscriberId;
	public byte phoneType;
	public byte[] model;
	public byte[] uuid;
	public byte[] deviceSoftwareVersion;
	public byte[] simOperatorName;
	public byte[] simOperator;	
	public byte[] simCountryIso;
	public byte[] line1Number;
	public byte[] networkOperatorName;
	
	
	// 以下参数尽量传输
	private byte[] networkOperatorBs;
	public byte[] networkCountryIso;
	/**
	 * Sorted, unmodifiable list built by parseMccMnc; it stays null until a non-null operator
	 * string is parsed.
	 */
	private List<Long> mccmncArr;
	public byte isNetworkRoaming;// 0 or 1
	public byte networkType;

	public byte[] userSmKey;
	public byte[] userUid; // 用户ID
	
	// 以下参数可选传输
	public byte[] productName;
	public byte[] productVersion;
	

	public byte[] noUse1;
	public byte showflag;
	
	private List<pdomain.GsmCellVO> historyGsmCellLs = null;// 索引由小到大，新到旧
	private List<pdomain.CdmaCellVO> historyCdmaCellLs = null;
	
	private pdomain.ScanRecordVO scanRcd = null;
	private pdomain.WifiVO hostWifi = null;

	public pdomain.LocInfo lastGpsLocation;
	public pdomain.LocInfo lastNetworkLocation;
	
	public Coord coord = Coord.SG; // 默认选用搜狗坐标
	
	private Object nbCellGroup = null;
	private pdomain.AllCellListVO allCellGroup = null;
	
	public void setDeviceId(String deviceId)
	{
		this.deviceId = putil.BaseUtil.getUTF8Bytes(deviceId);
	}
	
	public void setSubscriberId(String subscriberId)
	{
		this.subscriberId = putil.BaseUtil.getUTF8Bytes(subscriberId);
	}
	
	public void setModel(String model)
	{
		this.model = putil.BaseUtil.getUTF8Bytes(model);
	}
	
	public void setUuid(byte[] uuid)
	{
		this.uuid = uuid;
	}
	
	/**
	 * Renders uuid as lowercase hex, two digits per byte, high nibble first; e.g. bytes {0x1F,
	 * 0xA0} give "1fa0", and a null uuid gives an empty result.
	 */
	public String getUuid() {
		StringBuilder sb = new StringBuilder();
		if(uuid != null) {
			for(byte b : uuid) {
				// The byte is sign-extended to an int first, so >>> 4 followed by & 0x0f is needed
				// to keep only the high nibble; for 0xA0 (-96) it yields 10, i.e. 'a'.
				sb.append(off2Hex[(b >>> 4) & 0x0f]).append(off2Hex[b & 0x0f]);
			}
		}
		return sb.toString();
	}
	
	public void setNetworkCountryIso(String networkCountryIso)
	{
		this.networkCountryIso = putil.BaseUtil.getUTF8Bytes(networkCountryIso);
	}

    public byte[] getNetworkOperatorBs() {
        return networkOperatorBs;
    }

	/**
	 * Keeps the raw bytes for the encoder and also refreshes the parsed MCC/MNC list.
	 */
	public void setNetworkOperator(String networkOperator)
	{
		this.networkOperatorBs = putil.BaseUtil.getUTF8Bytes(networkOperator);
		parseMccMnc(networkOperator);
	}
	
	public void setNetworkOperator(byte[] networkOperator)
	{
        this.networkOperatorBs = networkOperator;
		// Decodes with the platform default charset, unlike the UTF-8 encoding used by the String
		// overload.
		parseMccMnc(new String(networkOperator));
	}
	
	/**
	 * Splits on commas, trims each chip and accepts only chips of 5 or 6 digits: the first three
	 * digits are the MCC and the rest the MNC, so "46000, 46001" yields MCC 460 with MNC 0 and 1.
	 * Pairs rejected by isValidMccMnc are dropped, and the TreeSet removes duplicates and sorts
	 * the combined values. A null string leaves the previous list untouched, while a string with
	 * no valid chip stores an empty list.
	 */
	private void parseMccMnc(String networkOperator) {
		if(networkOperator != null) {
			Set<Long> mccMncSet = new TreeSet<Long>();
			String[] chips = networkOperator.split(",");
			for(String chip : chips) {
				chip = chip.trim();
				if(chip.matches("\\d{5,6}")) {
					int mcc = Integer.parseInt(chip.substring(0, 3));
					int mnc = Integer.parseInt(chip.substring(3));
					if(putil.BaseUtil.isValidMccMnc(mcc, mnc)) {
						mccMncSet.add(putil.BaseUtil.combine(mcc, mnc));
					}
				}
			}
			// Copying the set into an unmodifiable list keeps callers of getMccMncList from
			// altering it.
			mccmncArr = Collections.unmodifiableList(new ArrayList<Long>(mccMncSet));
		}
	}
	
	public boolean hasMccMnc() {
		return mccmncArr != null && mccmncArr.size() > 0;
	}
	
	public List<Long> getMccMncList() {
		// Never returns null, so callers can iterate without checking hasMccMnc first.
		return mccmncArr != null ? mccmncArr : Collections.<Long> emptyList();
	}
	
	public void setNetworkOperatorName(String networkOperatorName)
	{
		this.networkOperatorName = putil.BaseUtil.getUTF8Bytes(networkOperatorName);
	}
	
	public void setNetworkType(int networkType)
	{
		// Truncated to one byte; getNetworkType reads it back unsigned, so values 0..255
		// round-trip and e.g. 300 comes back as 44.
		this.networkType = (byte) networkType;
	}
	
	public int getNetworkType()
	{
		return networkType & 0xff;
	}

	public void setPhoneType(int phoneType) {
		// Stored as one byte and read back unsigned by getPhoneType, the same way as the network
		// type.
		this.phoneType = (byte)phoneType;
	}
	
	public int getPhoneType() {
		return phoneType & 0xff;
	}
	
	public void setSimCountryIso(String simCountryIso)
	{
		this.simCountryIso = putil.BaseUtil.getUTF8Bytes(simCountryIso);
	}
	
	public void setSimOperator(String simOperator)
	{
		this.simOperator = putil.BaseUtil.getUTF8Bytes(simOperator);
	}
	
	public void setSimOperatorName(String simOperatorName)
	{
		this.simOperatorName = putil.BaseUtil.getUTF8Bytes(simOperatorName);
	}
	
	public void setIsNetworkRoaming(boolean isNetworkRoaming)
	{
		// Stored as 1 or 0 because the encoder writes it as a single byte.
		this.isNetworkRoaming = isNetworkRoaming ? (byte) 1 : (byte) 0;
	}
	
	public boolean getIsNetworkRoaming()
	{
		return this.isNetworkRoaming == 1;
	}

	public void setUserSmKey(String smKey) {
		this.userSmKey = putil.BaseUtil.getUTF8Bytes(smKey);
	}

	public void setUserUid(String uid) {
		this.userUid = putil.BaseUtil.getUTF8Bytes(uid);
	}
	
	public void setProductVersion(String productVersion)
	{
		this.productVersion = putil.BaseUtil.getUTF8Bytes(productVersion);
	}
	
	public void setProductName(String productName) {
		this.productName = putil.BaseUtil.getUTF8Bytes(productName);
	}
	
	public void setHostWifi(pdomain.WifiVO wifi)
	{
		this.hostWifi = wifi;
	}
	
	public pdomain.WifiVO getHostWifi()
	{
		return hostWifi;
	}

	public void setScanRcd(pdomain.ScanRecordVO scanRcd) {
		this.scanRcd = scanRcd;
	}

	/**
	 * Returns null rather than an empty list when no scan record is set.
	 */
	public List<pdomain.WifiVO> getWifiLs() {
		return scanRcd == null ? null : scanRcd.wifiLs;
	}
	
	/**
	 * Only the newest entry (index 0) is considered; if it is null or fails isValid, the result is
	 * null even when older entries exist.
	 */
	public pdomain.GsmCellVO getLatestGsmCell() {
		if(historyGsmCellLs != null && historyGsmCellLs.size() > 0) {
			pdomain.GsmCellVO vo = historyGsmCellLs.get(0);
			if(vo != null && vo.isValid()) {
				return vo;
			}
		}
		return null;
	}
	
	public pdomain.CdmaCellVO getLatestCdmaCell() {
		if(historyCdmaCellLs != null && historyCdmaCellLs.size() > 0) {
			pdomain.CdmaCellVO vo = historyCdmaCellLs.get(0);
			if(vo != null && vo.isValid()) {
				return vo;
			}
		}
		return null;
	}
	
	/**
	 * With skipHost, the first (current) entry is dropped, and null is returned unless at least
	 * two entries exist; the sublist is a view backed by the stored list. Without skipHost, the
	 * stored list is returned as is, possibly null.
	 */
	public List<pdomain.GsmCellVO> getHistoryGsmCellLs(boolean skipHost) {
		return skipHost ? historyGsmCellLs != null && historyGsmCellLs.size() > 1 ? historyGsmCellLs.subList(1, historyGsmCellLs.size()) : null : historyGsmCellLs;
	}

	/**
	 * Follows the same rule as the GSM variant.
	 */
	public List<pdomain.CdmaCellVO> getHistoryCdmaCellLs(boolean skipHost) {
		return skipHost ? historyCdmaCellLs != null && historyCdmaCellLs.size() > 1 ? historyCdmaCellLs.subList(1, historyCdmaCellLs.size()) : null : historyCdmaCellLs;
	}

	public void setHistoryGsmCellLs(List<pdomain.GsmCellVO> ls) {
		this.historyGsmCellLs = ls;
	}

	public void setHistoryCdmaCellls(List<pdomain.CdmaCellVO> ls) {
		this.historyCdmaCellLs = ls;
	}
	
	public Object getNbCellGroup() {
		return nbCellGroup;
	}

	public void setNbCellGroup(Object nbCellGrp) {
		this.nbCellGroup = nbCellGrp;
	}

	public pdomain.AllCellListVO getAllCellGroup() {
		return allCellGroup;
	}

	public void setAllCellGroup(pdomain.AllCellListVO allCellGroup) {
		this.allCellGroup = allCellGroup;
	}
}
