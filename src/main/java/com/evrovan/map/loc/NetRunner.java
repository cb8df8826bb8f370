/*
 * Runs network location requests: start and stop switch four device monitors on and off together,
 * and each NetLocateTask starts a Wi-Fi scan and then hands a NetTask to the executor. The NetTask
 * fills a LocateBasis2 from the monitors and phone, encodes it with LocateEncrypter, posts it to
 * Consts.serverUrl and turns the JSON reply into an SGLocation. Each result a NetTask submits
 * passes through the shared LocCache, which may give a point that jumped too far the previous
 * point's coordinates, before the task's Deferred is resolved or rejected. The static lastState
 * carries the server's "s" value into the next request's "state" field.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pelrarex.Coord;

class NetRunner {
	private final static String VERSION = "1.3";
	/**
	 * Shared by all instances: holds the last non-blank "s" value returned by the server and is
	 * sent as the "state" form field; it starts empty.
	 */
	private static String lastState = "";
	final pmonitor.WifiMonitor mWifiMonitor;
	final pmonitor.TeleMonitor mTeleMonitor;
	final pmonitor.GPSMonitor mGpsLocMonitor;
	final pmonitor.NetConnMonitor mNetConMonitor;
	private final putil.ExecutorContext context;
	/**
	 * Bytes parsed from the stored hex UUID, or an empty array if reading or parsing failed; set
	 * on every request basis.
	 */
	private final byte[] uuid;
	private String userkey, versionName, packageName;
	private final LocCache cache = new LocCache();
	private Coord coordinate = Coord.SG;
	private byte flag = 0;

	NetRunner(putil.ExecutorContext context) {
		this.context = context;
		mWifiMonitor = new pmonitor.WifiMonitor(context);
		mTeleMonitor = new pmonitor.TeleMonitor(context);
		mGpsLocMonitor = new pmonitor.GPSMonitor(context);
		mNetConMonitor = new pmonitor.NetConnMonitor(context.getContext());
		this.uuid = getUUID();
		// If the package lookup fails, versionName and packageName stay null, and prepareBasis
		// sets them on the basis only when they are non-empty.
		try {
			PackageManager pm = context.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getContext().getPackageName(), 0);
			versionName = pi.versionName;
			packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public void setKey(String key) {
		this.userkey = key;
	}

	public void setCoordinate(Coord coord) {
		coordinate = coord;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	private boolean mRunning = false;

	/**
	 * The mRunning guard turns repeated calls into no-ops, so the monitors are started once per
	 * start/stop cycle; being synchronized with stop keeps the flag and the monitor calls from
	 * interleaving.
	 */
	public synchronized void start() {
		if (mRunning)
			return;
		mRunning = true;
		Log.d("Google2", "NetRunner.start()");
		mWifiMonitor.start();
		mTeleMonitor.start();
		mGpsLocMonitor.start();
		mNetConMonitor.start();
	}

	public synchronized void stop() {
		if (!mRunning)
			return;
		mRunning = false;
		Log.d("Google2", "NetRunner.stop()");
		mWifiMonitor.stop();
		mTeleMonitor.stop();
		mGpsLocMonitor.stop();
		mNetConMonitor.stop();
	}

	public boolean isGpsEnabled() {
		return mGpsLocMonitor.isGpsEnabled();
	}

	public long getLastGpsFixClock() {
		return mGpsLocMonitor.getLastGpsFixClock();
	}

	public void setLastGpsFixClock(long pLastGpsClock) {
		mGpsLocMonitor.setLastGpsFixClock(pLastGpsClock);
	}

	public boolean isNetEnabled() {
		return mNetConMonitor.isNetEnabled();
	}

	// 返回UUID byte[]
	private byte[] getUUID() {
		// Reads the persisted UUID, creating and committing a random one on first use so the same
		// id survives restarts. After the dashes are removed, each pair of hex digits becomes one
		// byte, e.g. "1f" parses to 31, so 32 digits give 16 bytes. Any exception yields an empty
		// array.
		try {
			SharedPreferences settings = this.context.getContext().getSharedPreferences("SGLocSDK", Context.MODE_PRIVATE);
			String uuid = settings.getString("SDKUUID", "");
			if (uuid == null || "".equals(uuid)) {
				uuid = UUID.randomUUID().toString();
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("SDKUUID", uuid);
				edit.commit();
			}
			putil.LogUtil.log("getUUID: " + uuid);
			uuid = uuid.replaceAll("[-]", "");
			int l = uuid.length() / 2;
			byte[] arr = new byte[l];
			for (int i = 0; i < l; i++) {
				arr[i] = (byte) Integer.parseInt(uuid.substring(i * 2, i * 2 + 2), 16);
			}
			return arr;
		} catch (Exception e) {
		}
		return new byte[0];
	}

	private static class CacheInfo {
		private SGLocation loc = null;
		private boolean adjusted = false;

		private CacheInfo() {
		}

		private CacheInfo(SGLocation loc) {
			this.loc = loc;
		}
	}

	/**
	 * Keeps the newest CacheInfo first, with at most six entries; failed results are stored as
	 * entries with a null loc, so the next point is accepted without a distance check.
	 */
	private static class LocCache {
		private LinkedList<CacheInfo> cacheLs = new LinkedList<CacheInfo>();

		public synchronized SGLocation offer(LocateBasis2 basis, SGLocation loc) {
			// With Consts.adjustFlag off, results pass through unchanged and nothing is recorded.
			if (!Consts.adjustFlag)
				return loc;
			// 出错，加入空记录并退出
			if (loc.hasError()) {
				addInfo(new CacheInfo());
				return loc;
			}
			// 待返回的loc
			CacheInfo info = new CacheInfo(loc);
			CacheInfo last = cacheLs.isEmpty() ? null : cacheLs.getFirst();
			// 无last，直接加入
			if (last == null || last.loc == null) {
				addInfo(info);
				return loc;
			}
			// last较远，已调整过，直接加入
			if (last.adjusted) {
				addInfo(info);
				return loc;
			}
			// last较近，判断现在的速度是否可能从last点到达
			long now = loc.getCreateClock();
			// Ends as the lowest distance per millisecond from the new point to any of the five
			// newest cached points that is under five minutes old; entries with a null loc are
			// skipped, and the scan stops at the first older point.
			double speed = Double.MAX_VALUE;
			// 最多统计最近5个点
			int sz = Math.min(5, cacheLs.size());
			for (int i = 0; i < sz; i++) {
				CacheInfo n = cacheLs.get(i);
				if (n.loc == null)
					continue;
				// 从这个点到新点，超过5分钟，就不统计了
				if (now - n.loc.getCreateClock() > 5 * 60 * 1000L)
					break;
				speed = Math.min(speed, SGLocation.distance(loc, n.loc) / (now - n.loc.getCreateClock()));
			}
			// 默认速度及最小速度
			if (speed == Double.MAX_VALUE)
				speed = 40.0;
			speed = Math.max(40.0, speed);

			// 从last到新点，可能的最大距离
			double maxDis = Math.max(Math.max(5L, (now - last.loc.getCreateClock())) * speed, loc.accuracy + last.loc.accuracy);
			// 超过最大可能距离，直接替换为last点坐标
			if (SGLocation.distance(loc, last.loc) > maxDis) {
				// The stored info keeps the raw new location and is marked adjusted, so the next
				// call accepts its point without a check, while the caller gets copyFrom(loc,
				// last.loc) instead.
				addInfo(info);
				info.adjusted = true;
				return SGLocation.copyFrom(loc, last.loc);
			}
			// 没超过最大可能距离，直接加入新点
			addInfo(info);
			return loc;
		}

		private void addInfo(CacheInfo info) {
			cacheLs.addFirst(info);
			// Trims from the oldest end, so the list never holds more than six entries after an
			// add.
			while (cacheLs.size() > 6) {
				cacheLs.removeLast();
			}
		}
	}

	/**
	 * One locate request: run starts a Wi-Fi scan through tryScan(500L, false), and the scan
	 * record, which may be null, goes to a NetTask on the executor; the outcome reaches defer only
	 * through submitResult.
	 */
	class NetLocateTask implements Runnable {
		private final pdefer.Deferred<SGLocation, SGLocation> defer;
		/**
		 * Volatile because abort can be called from another thread while run and NetTask check the
		 * flag.
		 */
		private volatile boolean aborted = false;
		private volatile NetTask netTask = null;
		private long startClock;

		public NetLocateTask(pdefer.Deferred<SGLocation, SGLocation> defer) {
			this.defer = defer;
			startClock = SystemClock.elapsedRealtime();
		}

		private void submitResult(LocateBasis2 basis, SGLocation loc) {
			putil.LogUtil.log(Log.INFO, "upload", "&mid=8&cost=" + (SystemClock.elapsedRealtime() - startClock));

			// Filtering through the shared cache may swap the coordinates before hasError decides
			// between resolve and reject.
			loc = cache.offer(basis, loc);
			if (!loc.hasError()) {
				defer.resolve(loc);
			} else {
				defer.reject(loc);
			}
		}

		/**
		 * Sets the flag first so the later checks stop the work, then aborts the NetTask if one is
		 * referenced.
		 */
		public void abort() {
			aborted = true;
			if (netTask != null) {
				netTask.abort();
			}
		}

		private boolean isAborted() {
			return aborted;
		}

		public void run() {
			if (isAborted()) {
				putil.LogUtil.log("aborted: A");
				return;
			}
			putil.LogUtil.log("NetLocateTask.run(), Start scanning Wi-Fi");
			mWifiMonitor.tryScan(500L, false).done(scanAlways);
		}

		private final pdefer.DeferListener<pdomain.ScanRecordVO> scanAlways = new pdefer.DeferListener<pdomain.ScanRecordVO>() {
			@Override
			public void onFinish(pdomain.ScanRecordVO rcd) {
				callNetTask(rcd);
			}
		};

		private void callNetTask(pdomain.ScanRecordVO rcd) {
			putil.LogUtil.log("callNetTask" + (rcd == null ? " with no scan result" : ""));
			LocateBasis2 basis = new LocateBasis2();
			basis.setScanRcd(rcd);

			context.getExecutor().execute(new NetTask(this, basis));
		}
	}

	/**
	 * Does the network part on an executor thread; it checks for abort before and after
	 * prepareBasis and again before posting, and an abort at any of these points ends the run
	 * without submitting a result.
	 */
	private class NetTask implements Runnable {
		private final NetLocateTask task;
		private final LocateBasis2 basis;
		private volatile HttpPost httpPost = null;

		private NetTask(NetLocateTask task, LocateBasis2 basis) {
			this.task = task;
			this.basis = basis;
		}

		public void abort() {
			if (httpPost != null) {
				httpPost.abort();
			}
		}

		/**
		 * Collects cell history, phone identifiers, operator and roaming data, the connected
		 * Wi-Fi, the last GPS and network fixes, and the current coordinate and flag, all read at
		 * call time.
		 */
		private void prepareBasis() {
			basis.setHistoryGsmCellLs(mTeleMonitor.copyGsmCell());
			basis.setHistoryCdmaCellls(mTeleMonitor.copyCdmaCell());
			basis.setPhoneType(mTeleMonitor.getPhoneType());
			TelephonyManager tm = mTeleMonitor.getTeleManager();
			basis.setDeviceId(tm.getDeviceId());
			basis.setSubscriberId(tm.getSubscriberId());
			basis.setModel(Build.MODEL);
			basis.setUuid(uuid);
			basis.setNetworkOperator(tm.getNetworkOperator());
			basis.setNetworkType(tm.getNetworkType());
			basis.setSimOperator(tm.getSimOperator());
			basis.setIsNetworkRoaming(tm.isNetworkRoaming());
			if (!putil.BaseUtil.isEmpty(userkey))
				basis.setUserSmKey(userkey);
			if (!putil.BaseUtil.isEmpty(versionName))
				basis.setProductVersion(versionName);
			if (!putil.BaseUtil.isEmpty(packageName))
				basis.setProductName(packageName);

			WifiManager wm = mWifiMonitor.mWifiManager;
			basis.setAllCellGroup(putil.LocateUtil.adapterAllCells(tm));
			basis.setHostWifi(putil.LocateUtil.adaptLinkedWifi(wm, putil.BaseUtil.now()));
			basis.lastGpsLocation = mGpsLocMonitor.getLastGpsLocation();
			basis.lastNetworkLocation = mGpsLocMonitor.getLastNetworkLocation();
			basis.coord = coordinate;
			basis.showflag = flag;
		}

		public void run() {
			putil.LogUtil.log("NetTask.run()");
			if (task.isAborted()) {
				putil.LogUtil.log("aborted: B");
				return;
			}
			prepareBasis();

			if (task.isAborted()) {
				putil.LogUtil.log("aborted: C");
				return;
			}

			SGLocation loc = null;
			// Consts.extra, when non-empty, is appended as a query string.
			String url = Consts.serverUrl + (putil.BaseUtil.isEmpty(Consts.extra) ? "" : ("?" + Consts.extra));
			List<BasicNameValuePair> qparams = new LinkedList<BasicNameValuePair>();
			String queryParam = new LocateEncrypter(basis).build();
			// A null from the encoder is reported at once as a position-unavailable error.
			if (queryParam == null) {
				putil.LogUtil.log("build data error");
				loc = new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_BUILD_DATA");
				task.submitResult(basis, loc);
				return;
			}
			try {
				qparams.add(new BasicNameValuePair("ver", VERSION));
				qparams.add(new BasicNameValuePair("data", queryParam));
				qparams.add(new BasicNameValuePair("state", lastState));

				putil.LogUtil.log("url=" + url);
				putil.LogUtil.log("data=" + queryParam + "&ver=" + VERSION + "&state=" + lastState);
			} catch (Exception e) {
				putil.LogUtil.log("error: " + e.getMessage());
			}

			UrlEncodedFormEntity formEntity = null;
			try {
				// Form fields are encoded as GBK; if that charset is unsupported, formEntity stays
				// null and is still passed to httpPost.
				formEntity = new UrlEncodedFormEntity(qparams, "GBK");
				formEntity.setContentType("application/x-www-form-urlencoded");
			} catch (UnsupportedEncodingException e1) {
			}

			if (task.isAborted()) {
				putil.LogUtil.log("aborted: D");
				return;
			}
			putil.IHttpResponse rsp = putil.HttpUtils.httpPost(url, formEntity);
			// 结果在finally中统一提交
			try {
				int rtnCode = rsp.getResponseCode();
				if (rtnCode != HttpStatus.SC_OK) {
					putil.LogUtil.log("rtn code: " + rtnCode);
					loc = new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_SERVER_CODE");
					// Returning here still runs the finally block, which submits the error
					// location.
					return;
				}

				rtnCode = 0;
				String rtn = rsp.getResponseText();
				JSONObject obj = null;
				try {
					obj = new JSONObject(rtn);
				} catch (Exception e) {
				}
				if (obj == null) {
					loc = new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_SERVER_RETURN");
				} else {
					// A missing "e" counts as 0, which is success.
					rtnCode = obj.optInt("e", 0);
					// 1. 位置请求成功，loc封装返回的位置信息
					if (rtnCode == 0) {
						loc = new SGLocation(SGLocation.TYPE_NET);
						loc.resp = obj;
						// x,y为坐标，r为精度
						loc.setLonLat(obj.optDouble("x", 0D), obj.optDouble("y", 0D), coordinate);
						loc.accuracy = (float) obj.optDouble("r", 0D);

						loc.province = obj.optString("r1", "");
						loc.city = obj.optString("r2", "");
						loc.county = obj.optString("r3", "");
						loc.address = obj.optString("a", "");
						int p = obj.optInt("l", 1);
						// Any "l" other than 2 or 3, including a missing one, becomes confidence
						// 1.
						loc.confidence = (byte) (p == 2 || p == 3 ? p : 1);
						String s = obj.optString("s", "");
						// Blank "s" values keep the previous state.
						if (!s.trim().equals("")) {
							lastState = s;
						}
						loc.wifiChangeState = mWifiMonitor.getWifiChangeState();
						return;
					} else if (rtnCode == 2) {
						// 2. 位置请求拒绝，loc封装返回的错误码信息
						loc = new SGLocation(SGLocation.CODE_PERMISSION_DENIED, "ERROR_SERVER_DENY");
						return;
					} else {
						// 3. 位置请求失败，loc封装返回的错误码信息
						loc = new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_SERVER_FAIL");
					}
				}
			} catch (Exception e) {
				putil.LogUtil.log(e.getMessage());
				putil.LogUtil.log(e.getLocalizedMessage());
				e.printStackTrace();
				// Any exception thrown while reading the response ends as a network-connect error,
				// which finally then submits.
				loc = new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_NET_CONNECT");
				return;
			} finally {
				task.submitResult(basis, loc);
			}
		}
	}

}
