package com.evrovan.map.loc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.FileOperate;
import com.evrovan.map.loc.putil.HttpUtils;
import com.evrovan.map.loc.putil.LogUtil;

/**
 * Holder for the upload executor and the two string ciphers the collector uses.
 */
class pcoll
{
	/**
	 * Uploads files from Consts.fileDirPath through the executor given to the constructor. It
	 * handles at most getRowsPerTime files per run and deletes each file after a post that did not
	 * throw.
	 */
	static class SendData extends putil.AbstractExecutor {
		private static final String TAG = "SendData";

		private static final String UPLOAD_URL = "http://pb.example/pv.gif?uigs_productid=go2map_location_collector";

		private static final String INFO_PARAM = "info";
		public static final String PV="pv";
		public static final String pvNo="1";
		
		public static final String PD="pd";
		public static final String pdNo="1";
		
		public static final String MD5="md5";
		
		
		private String packageName;
		private String versionName;
		private final static int getRowsPerTime = 4; 
		
		boolean mAllowSendData = false;
		boolean mIsSending = false;

		private String versionString = "2.0";
		
		public SendData(
				putil.ExecutorContext execCtx) {
			super(execCtx);
			// If the package lookup fails, versionName and packageName stay null and go into the
			// payload that way.
			try {
				Context context = execCtx.getContext();
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				this.versionName = info.versionName;
				this.packageName = info.packageName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		/**
		 * Starts an upload only when sending is allowed and none is in flight.
		 */
		public void setmIsDataReady(boolean isDataReady) {
			if (mAllowSendData && !mIsSending)
				sendData();
		}

		/**
		 * Enabling starts an upload at once unless one is running. Disabling makes an already
		 * queued run skip its work, because run() checks the flag again.
		 */
		public void setAllowSendData(boolean allow) {
			this.mAllowSendData = allow;
			if (allow && !mIsSending)
				sendData();
		}

		public void sendData(){
			// Set before queueing, so a second trigger that arrives before the task starts does
			// not queue another run.
			this.mIsSending = true;
			super.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Checked again inside the task, because the flag may have been cleared
						// between queueing and execution.
						if (mAllowSendData) {
							toSendData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a thrown exception cannot leave further sends
						// blocked.
						mIsSending = false;
					}

				}

			});
		}

		final void toSendData(){
			sendCollectData();
		}
		
		private void sendCollectData(){
			try {
				sendData(null);
			} catch (Exception e) {
			}
		}
		
		/**
		 * Only files that produced a payload count toward the limit. Example: with 6 files where
		 * the second yields null, files 1, 3, 4 and 5 are posted and file 6 waits for the next
		 * run.
		 */
		private void sendData(String action){
			List<File> files = FileOperate.listFiles(new File(Consts.fileDirPath));
			int num = 0;
			if (files!=null && files.size()>0) {
				for (File file : files) {
					if (num<getRowsPerTime) {
						String dataInfo = getDataFromFile(file);
						if (dataInfo!=null) {
							try{
								boolean res = doSendData(dataInfo);
								// Only delivered files are removed. A failed file stays for a
								// later run but still counts toward this run's limit.
								if (res) {
									FileOperate.deleteFile(file);
								}
								num++;
								LogUtil.log(Log.DEBUG, "collecter", res + ", " + num);
							}catch(Exception e){
							}
						}
					}else {
						return;
					}
				}
			}else {
				return;
			}
		}
		
		/**
		 * Each line of the file becomes one element of "data", wrapped with device fields under
		 * "map_locationData". Returns null for a missing or empty file.
		 */
		private String getDataFromFile(File file){
			String resStr = null;
			List<String> dataList = FileOperate.readFromFile(file);
			if (dataList!=null&&dataList.size()!=0){
				JSONArray dataArray = new JSONArray();
				for (String data : dataList) {
					JSONObject tempJsonObject = null;
					try{
						// Each line is tried as FastCrypto text first, then as plain JSON if
						// decryption returns null or parsing throws. A line that parses neither
						// way leaves tempJsonObject null, and it is still passed to put.
						String dataDecrypt = FastCrypto.decrypt(data);
						if(dataDecrypt != null){
							tempJsonObject = new JSONObject(dataDecrypt);
						}else{
							tempJsonObject = new JSONObject(data);
						}		
						
					}catch(Exception e){
						try {
							tempJsonObject = new JSONObject(data);
						} catch (JSONException e1) {
						}
					}
					dataArray.put(tempJsonObject);
				}
				if (dataArray.length()!=0){
					JSONObject collecterJson = new JSONObject();
					BaseUtil.optPut(collecterJson, "data", dataArray);
					BaseUtil.optPut(collecterJson, "deviceId", BaseUtil.saftyGetDeviceId(getContext()));
					BaseUtil.optPut(collecterJson, "manufacturer", android.os.Build.MANUFACTURER);
					BaseUtil.optPut(collecterJson, "platform", Build.MODEL); 
					BaseUtil.optPut(collecterJson, "os", "android-"+Build.VERSION.SDK_INT);
					BaseUtil.optPut(collecterJson, "version", versionString); 
					BaseUtil.optPut(collecterJson, "versionName", versionName); 
					BaseUtil.optPut(collecterJson, "packageName", packageName);
					
					if (Consts.enableUpDebug) {
						BaseUtil.optPut(collecterJson, "debug", true);
					}
					JSONObject resJsonObject = new JSONObject();
					BaseUtil.optPut(resJsonObject, "map_locationData", collecterJson);

					resStr = resJsonObject.toString();
				}
			}
			
			return resStr;
		}
		
		/**
		 * Returns true only when HttpUtils.httpPost returns without throwing; the response is not
		 * checked. Null input or any Throwable, including one from encryption, gives false.
		 */
		private boolean doSendData(String data){
			if (data!=null) {
				LogUtil.log(Log.INFO, TAG, "send data:" + data.length());
				boolean res = false;
				try{
					String ordata = data;
					// The body is sent as uppercase hex of the AES output, two characters per
					// cipher byte.
					String encrypteddata = StringCrypto.encrypt(ordata);
					
					List<NameValuePair> postList = new ArrayList<NameValuePair>();
					postList.add(new BasicNameValuePair(INFO_PARAM, encrypteddata));
					postList.add(new BasicNameValuePair(PD,pdNo));
					postList.add(new BasicNameValuePair(PV,pvNo));
					
					// The form is encoded as GBK; the hex and digit values are ASCII either way.
					UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(postList,"GBK");
					try {
						uefEntity.setContentType("application/x-www-form-urlencoded");
						HttpUtils.httpPost(UPLOAD_URL,uefEntity);
						// a post that does not throw counts as delivered
						res = true;
					} catch (Exception e) {
						LogUtil.log(Log.INFO, TAG, "httpPost data exception:" + e);
						res = false;
					}
					
					
					LogUtil.log(Log.DEBUG, TAG, "####################################");
					LogUtil.log(Log.DEBUG, TAG, "doSendData,ordata:" + ordata.length());
					LogUtil.log(Log.DEBUG, TAG, "####################################");
					LogUtil.log(Log.DEBUG, TAG, "doSendData,encrypteddata:" + encrypteddata.length());
					LogUtil.log(Log.DEBUG, TAG, "####################################");
					LogUtil.log(Log.INFO, TAG, "send data backStr:" + res);
					return res;
				} catch (Throwable e) {
					LogUtil.log(Log.INFO, TAG, "send data exception:" + e);
					return false;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * Additive cipher: each char is shifted by the key char at the same index, taken modulo the
	 * key length.
	 */
	static class FastCrypto {
		
		private static final String DEFAULT_KEY = "FAST_KEY_PLACEHOLDER";
		public static String encrypt(String data){
			return encrypt(data,DEFAULT_KEY);
		}

		public static String decrypt(String data){
			return decrypt(data,DEFAULT_KEY);
		}
		
		public static String encrypt(String str, String key) {
			// A null or empty key returns the input unchanged.
			if(key == null || key.length() == 0){
				return str;
			}
			
			StringBuilder encryptBulder = new StringBuilder();
			if (!str.equals(null)) {
				for (int i = 0, j = 0; i < str.length(); i++, j++) {

					// Wraps the key index; with a 3-char key, j runs 0,1,2,0,1,2.
					if (j > key.length() - 1) {
						j = j % key.length();
					}
					// Example: char 97 with key char 75 gives 172.
					int ch = str.codePointAt(i) + key.codePointAt(j);// char
																		// ascii
																		// add
																		// key
																		// ascii
					if (ch > 65535) {
						// Sums above 65535 are reduced modulo 65535, so 65600 becomes 65.
						ch = ch % 65535;// out of range,so replace
					}
					encryptBulder.append((char) ch);
				}
			}
			return encryptBulder.toString();
		}


		public static String decrypt(String str, String key) {
			if(key == null || key.length() == 0){
				return str;
			}
			
			StringBuilder decryptBuilder = new StringBuilder();
			// An input equal to the key yields an empty string.
			if (!str.equals(key)) {
				for (int i = 0, j = 0; i < str.length(); i++, j++) {

					if (j > key.length() - 1) {
						j = j % key.length();
					}

					// Adding 65535 before subtracting keeps the value positive. Example: 172 with
					// key char 75 gives 65632, which reduces to 97.
					int ch = str.codePointAt(i) + 65535 - key.codePointAt(j);
					if (ch > 65535) {
						ch = ch % 65535;
					}
					decryptBuilder.append((char) ch);
				}
			}
			return decryptBuilder.toString();
		}
	}

	/**
	 * AES encryption of UTF-8 text, returned as uppercase hex.
	 */
	static class StringCrypto {
		
		private static final String DEFAULT_KEY = "PLACEHOLDER_KEY_";

		public static String encrypt(String input) throws Exception{
			return encrypt(DEFAULT_KEY,input);
		}
		
		public static String encrypt(String key, String input) throws Exception {
			// A null or empty key or input is returned as is, unencrypted.
			if(key == null || key.length() == 0){
				return input;
			}
			
			if(input == null || input.length() == 0){
				return input;
			}
			
			// The UTF-8 key bytes are the AES key directly, so they must be 16, 24 or 32 bytes
			// long or init throws.
			byte[] rawKey = BaseUtil.getUTF8Bytes(key);
			byte[] result = encrypt(rawKey,BaseUtil.getUTF8Bytes(input));
			return toHex(result);
		}

		private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// Plain "AES" leaves the mode and padding to the provider defaults.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(clear);
			return encrypted;
		}

		public static String toHex(byte[] buf) {
			if (buf != null) {
				// Two hex digits per byte; a null array yields "".
				StringBuffer result = new StringBuffer(2 * buf.length);
				for (int i = 0; i < buf.length; i++) {
					appendHex(result, buf[i]);
				}
				return result.toString();
			}
			return "";
		}

		private final static String HEX = "0123456789ABCDEF";

		private static void appendHex(StringBuffer sb, byte b) {
			// The 0x0f mask removes sign extension, so byte -1 gives "FF".
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
	}
}
