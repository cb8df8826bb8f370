/*
 * Serialises a LocateBasis2 into a compact binary request, encrypts it and returns it as Base64
 * text. build writes an unencrypted 8-byte header of two fixed letters, a version, a zero byte and
 * a 32-bit build time. It then writes a body that starts with the serial and continues with tagged
 * sections in a fixed order, pads the body to a multiple of 16 bytes, and passes header and body
 * to EncodeUtil.encode, with the header as the key. The header is prefixed to the ciphertext
 * before Base64 encoding. Multi-byte integers are big-endian, and an exception or an encryption
 * failure makes build return null.
 */
package com.evrovan.map.loc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 数据加密
 */
class LocateEncrypter
{
	private static final byte[] EMPTY_BS = new byte[0];
	private LocateBasis2 basis;
	/**
	 * -1 means not yet built; build sets it once, and every age field (history cells, last
	 * locations) is computed against it, so repeated builds share one time base.
	 */
	private long buildTime = -1L;
	
	public LocateEncrypter(LocateBasis2 basis) {
		this.basis = basis;
	}
	
	public String build() {
		String result = null;
		buildTime = buildTime != -1 ? buildTime : putil.BaseUtil.now();
		// Sized for the exact 8-byte header.
		ByteArrayOutputStream baosHead = new ByteArrayOutputStream(8);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try {
			// 以下直接写入head，不用加密
			baosHead.write('S');
			baosHead.write('G');
			baosHead.write(2);// version
			baosHead.write(0);
			// Only the low 32 bits of buildTime fit in the header.
			writeInt(baosHead, (int)buildTime);
			
			// The body starts with the request serial as two bytes, before any tagged section.
			writeShort(baos, basis.serial);
			// The call order here is the wire order, and the tags written are 1, 2, 3, 4, 5, 0x0A,
			// 7, 8, 9, so section tags do not appear in ascending order.
			writeDeviceInfo(baos);
			writeNetworkInfo(baos);
			writeHisGsmList(baos);
			writeHisCdmaList(baos);
			writeWifi(baos);
			writeAllCells(baos);
			writeLastKnowLoc(baos);
			writeUserInfo(baos);
			writeResultInfo(baos);
			
			// pad the body to a multiple of 16 bytes
			int off = baos.size() % 16;
			if(off != 0) {
				// A 37-byte body gives off 5 and gets 11 zero bytes, reaching 48; a body that is
				// already a multiple of 16 gets none.
				for(int cnt = 0, total = 16 - off;cnt < total; ++cnt) {
					baos.write(0);
				}
			}
			
			// The header bytes are passed as the key and are also prepended in clear to the
			// ciphertext in res.
			byte[] key = baosHead.toByteArray();
			byte[] con = baos.toByteArray();
			byte[] enc = encrypt(key, con);
			
			if(enc != null) {
				byte[] res = new byte[key.length + enc.length];
				System.arraycopy(key, 0, res, 0, key.length);
				System.arraycopy(enc, 0, res, key.length, enc.length);
				result = putil.Base64Encoder.encodeToString(res);
			}
		} catch(Exception e) {
			
		} finally {
			saftyClose(baosHead);
			saftyClose(baos);
		}
		return result;
	}
	
	private void saftyClose(ByteArrayOutputStream baos) {
		try {
			baos.close();
		} catch (IOException ignore) {
			
		}
	}
	
	/**
	 * Section 1 writes each present field as a sub-tag, a length byte and up to 64 bytes, preceded
	 * by a count of present fields. The whole section is omitted when no field is set, and
	 * sub-tags 3 to 7 and 9 are used.
	 */
	private void writeDeviceInfo(ByteArrayOutputStream baos) {
		ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
		int number = 0;
		if(writeByteArray(baosTemp, basis.deviceId, 3)) ++number;
		if(writeByteArray(baosTemp, basis.deviceSoftwareVersion, 4)) ++number;
		if(writeByteArray(baosTemp, basis.line1Number, 5)) ++number;
		if(writeByteArray(baosTemp, basis.subscriberId, 6)) ++number;
		if(writeByteArray(baosTemp, basis.model, 7)) ++number;
		if(writeByteArray(baosTemp, basis.uuid, 9)) ++number;
		if(number != 0) {
			baos.write(1);
			baos.write(number);
			baos.write(baosTemp.toByteArray(), 0, baosTemp.size());
		}
	}
	
	/**
	 * Section 2 is always written. Network type (sub-tag 3) and roaming flag (sub-tag 4) are
	 * single bytes, so the count starts at 2 and rises for the operator (6) and SIM operator (9)
	 * when present.
	 */
	private void writeNetworkInfo(ByteArrayOutputStream baos) {
		ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
		
		baosTemp.write(3);
		baosTemp.write(basis.getNetworkType());
		
		baosTemp.write(4);
		baosTemp.write(basis.getIsNetworkRoaming() ? 1 : 0);
		int number = 2;
		
		if(writeByteArray(baosTemp, basis.getNetworkOperatorBs(), 6)) ++number;
		if(writeByteArray(baosTemp, basis.simOperator, 9)) ++number;
		
		baos.write(2);
		baos.write(number);
		baos.write(baosTemp.toByteArray(), 0, baosTemp.size());
	}
	
	/**
	 * Section 3 writes the full GSM history, current cell included, newest first, with at most 127
	 * entries of 12 bytes each: LAC, cell id, and age relative to buildTime.
	 */
	private void writeHisGsmList(ByteArrayOutputStream baos) {
		List<pdomain.GsmCellVO> ls = basis.getHistoryGsmCellLs(false);
		if(ls == null || ls.size() == 0) return;
		
		int limit = Math.min(ls.size(), 127);
		
		baos.write(3);
		baos.write(limit);
		
		for(int idx = 0; idx < limit; ++idx) {
			pdomain.GsmCellVO itm = ls.get(idx);
			writeInt(baos, itm.lac);
			writeInt(baos, itm.cid);
			// Large ages are clamped to Integer.MAX_VALUE before the int cast; e.g. a cell stamped
			// 5000 before buildTime is written as 5000.
			writeInt(baos, (int)Math.min(buildTime - itm.timestamp, Integer.MAX_VALUE));
		}
	}
	
	/**
	 * Section 4 mirrors section 3 for CDMA, with 24-byte entries: network id, system id, station
	 * id, longitude, latitude and age.
	 */
	private void writeHisCdmaList(ByteArrayOutputStream baos) {
		List<pdomain.CdmaCellVO> ls = basis.getHistoryCdmaCellLs(false);
		if(ls == null || ls.size() == 0) return;
		
		int limit = Math.min(ls.size(), 127);
		
		baos.write(4);
		baos.write(limit);
		
		for(int idx = 0; idx < limit; ++idx) {
			pdomain.CdmaCellVO itm = ls.get(idx);
			writeInt(baos, itm.networkId);
			writeInt(baos, itm.systemId);
			writeInt(baos, itm.stationId);
			writeInt(baos, itm.lon);
			writeInt(baos, itm.lat);
			writeInt(baos, (int)Math.min(buildTime - itm.timestamp, Integer.MAX_VALUE));
		}
	}
	
	private void writeWifi(ByteArrayOutputStream baos) {
		boolean hasHost = false;
		pdomain.WifiVO host = basis.getHostWifi();
		List<pdomain.WifiVO> ls = basis.getWifiLs();
		
		if(host != null && host.isValid()) hasHost = true;
		int limit = ls == null ? 0 : Math.min(ls.size(), 127);
		
		// The section is omitted only when there is neither a valid host access point nor any
		// scanned one.
		if(limit == 0 && !hasHost) {
			return;
		}

		baos.write(5);
		// The count byte packs the scan count into the low 7 bits and uses the high bit to mark a
		// host entry; e.g. a host plus 3 scans gives 0x83, and the host entry is then written
		// first.
		baos.write(limit & 0x7f | (hasHost ? 0x80 : 0));
		if(hasHost) writeWifiItem(baos, host);
		
		for(int idx = 0; idx < limit;++idx) {
			writeWifiItem(baos, ls.get(idx));
		}
	}
	
	/**
	 * Section 0x0A turns each non-empty group into one record whose layout is chosen by element 0
	 * of the group's first cell array; groups of other types are skipped and not counted. Types 1,
	 * 2, 4 and 5 write elements 3 and 4 of the first cell once as shorts, then for each cell
	 * element 5 (plus element 6 for types 1 and 4) as ints and elements 1 and 2 as bytes. Type 3
	 * writes elements 3, 4 and 5 of every cell as ints.
	 */
	private void writeAllCells(ByteArrayOutputStream baos) {
		pdomain.AllCellListVO allLs = basis.getAllCellGroup();
		if(allLs == null || allLs.isEmpty()) {
			return;
		}
		
		ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
		int number = 0;
		for(List<int[]> cellLs : allLs.getAllCellLs()) {
			if(cellLs == null || cellLs.isEmpty()) {
				continue;
			}
			
			// the first cell's type selects the record layout
			int[] firstCell = cellLs.get(0);
			
			switch (firstCell[0]) {
			case 1:
				baosTemp.write(1);
				writeShort(baosTemp, firstCell[3]);
				writeShort(baosTemp, firstCell[4]);
				baosTemp.write(cellLs.size());
				
				for(int[] itm : cellLs) {
					writeInt(baosTemp, itm[5]);
					writeInt(baosTemp, itm[6]);
					baosTemp.write(itm[1]);
					baosTemp.write(itm[2]);
				}
				++number;
				break;
				
			case 2:
				baosTemp.write(2);
				writeShort(baosTemp, firstCell[3]);
				writeShort(baosTemp, firstCell[4]);
				baosTemp.write(cellLs.size());
				
				for(int[] itm : cellLs) {
					writeInt(baosTemp, itm[5]);
					baosTemp.write(itm[1]);
					baosTemp.write(itm[2]);
				}
				++number;
				break;

			case 3:
				baosTemp.write(3);
				baosTemp.write(cellLs.size());
				
				for(int[] itm : cellLs) {
					writeInt(baosTemp, itm[3]);
					writeInt(baosTemp, itm[4]);
					writeInt(baosTemp, itm[5]);
					baosTemp.write(itm[1]);
					baosTemp.write(itm[2]);
				}
				++number;
				break;

			case 4:
				baosTemp.write(4);
				writeShort(baosTemp, firstCell[3]);
				writeShort(baosTemp, firstCell[4]);
				baosTemp.write(cellLs.size());
				
				for(int[] itm : cellLs) {
					writeInt(baosTemp, itm[5]);
					writeInt(baosTemp, itm[6]);
					baosTemp.write(itm[1]);
					baosTemp.write(itm[2]);
				}
				++number;
 				break;

			case 5:
				baosTemp.write(5);
				writeShort(baosTemp, firstCell[3]);
				writeShort(baosTemp, firstCell[4]);
				baosTemp.write(cellLs.size());
				
				for(int[] itm : cellLs) {
					writeInt(baosTemp, itm[5]);
					baosTemp.write(itm[1]);
					baosTemp.write(itm[2]);
				}
				++number;
				break;
			}
		}
		
		// The section is omitted when no group matched a known type.
		if(number != 0) {
			baos.write(0x0A);
			baos.write(number);
			baos.write(baosTemp.toByteArray(), 0, baosTemp.size());
		}
	}

	/**
	 * Section 7 has no count byte. Instead, each entry's type byte (1 GPS, 2 network) sets the
	 * high bit when another entry follows, so with both present the bytes are 0x81 then 0x02.
	 */
	private void writeLastKnowLoc(ByteArrayOutputStream baos) {
		boolean hasGps = basis.lastGpsLocation != null;
		boolean hasNetwork = basis.lastNetworkLocation != null;
		if(hasGps || hasNetwork) {
			int count = (hasGps ? 1 : 0) + (hasNetwork ? 1 : 0);
			int cur = 0;
			
			baos.write(0x07);
			if(hasGps) {
				baos.write(++cur < count ? 0x80 | 1 : 1);
				writeLastLocItem(baos, basis.lastGpsLocation);
			}
			if(hasNetwork) {
				baos.write(++cur < count ? 0x80 | 2 : 2);
				writeLastLocItem(baos, basis.lastNetworkLocation);
			}
		}
	}
	
	private void writeLastLocItem(ByteArrayOutputStream baos, pdomain.LocInfo loc) {
		// The age is capped at 65535 but written as a full int.
		int diff = (int) Math.min(buildTime - loc.timestamp, 65535L);
		writeInt(baos, loc.lon);
		writeInt(baos, loc.lat);
		writeInt(baos, loc.accuracy);
		writeInt(baos, diff);// don't care diff sign.
	}
	
	/**
	 * Section 8 uses the same sub-tag layout as section 1, with sub-tags 3 to 6, and is omitted
	 * when no user or product field is set.
	 */
	private void writeUserInfo(ByteArrayOutputStream baos) {
		ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
		int number = 0;
		
		if(writeByteArray(baosTemp, basis.userSmKey, 3)) ++number;
		if(writeByteArray(baosTemp, basis.userUid, 4)) ++number;
		if(writeByteArray(baosTemp, basis.productVersion, 5)) ++number;
		if(writeByteArray(baosTemp, basis.productName, 6)) ++number;

		if(number != 0) {
			baos.write(8);
			baos.write(number);
			baos.write(baosTemp.toByteArray(), 0, baosTemp.size());
		}
	}
	
	/**
	 * Section 9 always carries sub-tag 3 with value 1, and adds sub-tag 4 with showflag only when
	 * it is non-zero, so this section is always written.
	 */
	private void writeResultInfo(ByteArrayOutputStream baos) {
		ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
		int number = 0;
		
		baosTemp.write(3);
		baosTemp.write(1);
		++number;
		
		if(basis.showflag != 0) {
			baosTemp.write(4);
			baosTemp.write(basis.showflag);
			++number;
		}
		
		if(number != 0) {
			baos.write(9);// flags
			baos.write(number);
			baos.write(baosTemp.toByteArray(), 0, baosTemp.size());
		}
	}
	
	/**
	 * Each Wi-Fi entry is the SSID as a length-prefixed field (empty when null, at most 64 bytes),
	 * then the low 48 bits of mac as six big-endian bytes, then rssi as an int.
	 */
	private static void writeWifiItem(ByteArrayOutputStream baos, pdomain.WifiVO wifi)
	{
		writeByteArray(baos, wifi.getSSIDArr()) ;
		baos.write((byte) (0xFF & (wifi.mac >> 40)));
		baos.write((byte) (0xFF & (wifi.mac >> 32)));
		baos.write((byte) (0xFF & (wifi.mac >> 24)));
		baos.write((byte) (0xFF & (wifi.mac >> 16)));
		baos.write((byte) (0xFF & (wifi.mac >> 8)));
		baos.write((byte) (0xFF & (wifi.mac)));
		writeInt(baos, wifi.rssi);
	}

	/**
	 * Writes big-endian, so 0x01020304 becomes 01 02 03 04, and negative values keep their
	 * two's-complement bytes.
	 */
	private static void writeInt(ByteArrayOutputStream baos, int val)
	{
		baos.write((byte) (0xFF & (val >> 24)));
		baos.write((byte) (0xFF & (val >> 16)));
		baos.write((byte) (0xFF & (val >> 8)));
		baos.write((byte) (0xFF & (val)));
	}

	/**
	 * Only the low 16 bits are kept; e.g. 70000 is written as 0x11 0x70.
	 */
	private static void writeShort(ByteArrayOutputStream baos, int val)
	{
		baos.write((byte) (0xFF & (val >> 8)));
		baos.write((byte) (0xFF & (val)));
	}

	/**
	 * Fields longer than 64 bytes are cut to 64, and the length byte records the number of bytes
	 * actually written.
	 */
	private static void writeByteArray(ByteArrayOutputStream baos, byte[] bs)
	{
		if(bs == null) bs = EMPTY_BS;
		int limit = Math.min(bs.length, 64);
		baos.write(limit);
		baos.write(bs, 0, limit);
	}

	/**
	 * Writes the flag, length and up to 64 bytes only for a non-null array, and returns whether it
	 * did so, so callers can count written sub-fields; an empty array still counts and is written
	 * with length 0.
	 */
	private static boolean writeByteArray(ByteArrayOutputStream baos, byte[] bs, int flag)
	{
		boolean result = false;
		if(bs != null && bs.length >= 0) {
			baos.write(flag);// flag	
			int limit = Math.min(bs.length, 64);
			baos.write(limit);
			baos.write(bs, 0, limit);
			result = true;
		}
		return result;
	}

	/**
	 * Returns null on any Throwable from EncodeUtil.encode, which build treats as failure; being
	 * protected, it can be overridden to replace the cipher step.
	 */
	protected byte[] encrypt(byte[] key, byte[] con) {
		byte[] bs = null;
		try {
			bs = EncodeUtil.encode(key, con);
		} catch (Throwable e) {
		}
		return bs;
	}
}
