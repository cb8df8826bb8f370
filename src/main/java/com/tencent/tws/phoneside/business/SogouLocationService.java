/*
 * Relays location requests from the watch to a location SDK client on the phone and sends each
 * result back. Watch text arrives through getWatchSideMessage, is parsed into an SGLocationPackage
 * and queued as SEND_WATCH_REQUEST on a worker HandlerThread, whose handleMessage owns the request
 * state. SDK calls themselves are posted to a handler on the main thread. Requests are one-shot,
 * held in waitReplyQueue and answered first in, first out, or periodic, held in
 * connectionWithPersist and answered on every fix. SDK results are re-posted to the worker,
 * converted, serialized and sent through RawLocationDataSendPhone. A Bluetooth disconnect stops
 * the watch and forgets periodic requests.
 */
package com.tencent.tws.phoneside.business;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evrovan.map.loc.SGErrorListener;
import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.loc.SGLocListener;
import com.evrovan.map.loc.SGLocation;
import com.tencent.tws.api.SGLocationInfo;
import com.tencent.tws.api.SGLocationPackage;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 搜狗定位手机端搜狗请求中转
 */

public class SogouLocationService extends Service implements Handler.Callback {
    private static final String TAG = "SogouLocationService";

    /**
     * Static so the static getWatchSideMessage can reach the worker thread. It is set in init, so
     * the service must have been created before any watch message is forwarded.
     */
    private static Handler mHandler = null;

    private static final String TARGET_DEVICE_NAME = "com.tencent.tws.watchside";

    //用于维护长连接
    private static LinkedHashMap<String, SGLocationPackage> connectionWithPersist = new LinkedHashMap<>();

    //等待定位结果返回
    public static BlockingQueue<SGLocationPackage> waitReplyQueue = new LinkedBlockingQueue<>();

    /**
     * One SDK client shared by one-shot and periodic requests. setExtra, setStrategy and setKey
     * change it for every caller at once.
     */
    private SGLocClient clientInst;

    private final int START_INIT_LOCATION = 1;
    private final int START_REQUEST_LOCATION = 2;
    private final int STOP_REQUEST_LOCATION = 3;
    /**
     * Static, unlike the other message codes, because the static getWatchSideMessage posts it.
     */
    private static final int SEND_WATCH_REQUEST = 4;
    private final int DO_SUCCESS_CALLBACK = 5;
    private final int DO_ERROR_CALLBACK = 6;
    private final int DEAL_WHEN_BLUTEETH_CONNECT = 7;
    private final int DEAL_WHEN_BLUTEETH_DISCONNECT = 8;

    private static HandlerThread mWorkThread = null;

    static {
        // Runs once when the class loads. A load failure is printed and swallowed, so class
        // initialization still completes.
        try {
            System.loadLibrary("sogouenc");
            Log.d(TAG, "loadlibrary is ok");
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts as true and is overwritten by MyReceiver on each connectivity broadcast. It is atomic
     * because that receiver runs on a different thread from the worker.
     */
    private AtomicBoolean netWorkStatus = new AtomicBoolean(true);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // init must run first because it creates mHandler, which the Bluetooth receiver posts to.
        init();
        regDataRecver();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        // Receivers are removed first so no further disconnect message is queued. Then the watch
        // stops and the worker looper quits, which drops any messages still pending on it.
        unRegDataRecver();
        unregisterReceiver();
        clientInst.clearWatch();
        mWorkThread.quit();
    }

    MyReceiver mInnerBroadcast = new MyReceiver();

    private void init() {

        mWorkThread = new HandlerThread(TAG);
        mWorkThread.start();
        // This service is the Handler.Callback, so every message sent to mHandler is handled by
        // handleMessage on the worker thread.
        mHandler = new Handler(mWorkThread.getLooper(), this);

        clientInst = new SGLocClient(getApplicationContext());
        // Results go to the watch as latitude/longitude (SGLocationToTWSInfo labels them LL).
        clientInst.setProp("go2map-coordinate", "latlon");
        // Both listeners only re-post to the worker, so result handling is serialized with request
        // handling.
        clientInst.addLocListener(locListener);
        clientInst.addErrorListener(errListener);

        // Created on the thread running onCreate, which for a Service is the main thread. Every
        // SDK call posted through it runs there, not on the worker.
        mMainLooperHandler = new Handler();

    }

    private void registerReceiver() {
        IntentFilter filter=new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mInnerBroadcast, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mInnerBroadcast);
    }

    /**
     * May run on any thread that delivers a watch command. It only parses and forwards, so request
     * state changes only on the worker. Text that parses to null is dropped after a log line.
     */
    public static void getWatchSideMessage(String mData) {
        Log.d(TAG, "recv DMA info is ok");
        SGLocationPackage e = SGLocationPackage.StringToSGLocationPackage(mData);
        if (e == null) {
            //这根源自PathroughService
            Log.d(TAG, "use pathroughService may encounter this problem");
            return;
        }
        else {
            Log.d(TAG, "recv DMA info is ok 1");
        }
        mHandler.obtainMessage(SEND_WATCH_REQUEST, e).sendToTarget();
        Log.d(TAG, "send SEND_WATCH_REQUEST is ok now + ID " + e.mSGIds);
    }

    /**
     * Broadcast actions for the watch link. Only the two disconnect actions trigger work; the
     * connect and state actions pass through without effect.
     */
    private class ResultCode {
        public static final String DEVICE_CONNECTED = "Action.Tws.device_connected";
        public static final String DEVICE_ACTIVE_DISCONNECTED = "Action.Tws.device_active_disconnected";
        public static final String DEVICE_PASSIVE_DISCONNECTED = "Action.Tws.device_passive_disconnected";
        public static final String DEVICE_CURRENT_DEVICE_STATE = "Action.Tws.device_connect_state";
        public static final String DEVICE_SEND_COMMAND_INFO = "Action.Tws.send.command.info";
    }

    private BroadcastReceiver mReceiverBluetooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("HttpSeriveRunEnv", "bluteeth is ok");
            if (action.equals(ResultCode.DEVICE_CONNECTED)) {
                // 连接成功时无需处理
            } else if (action.equals(ResultCode.DEVICE_ACTIVE_DISCONNECTED) || action.equals(ResultCode.DEVICE_PASSIVE_DISCONNECTED)) {
                // Handled on the worker so clearing connectionWithPersist never races with result
                // delivery there.
                mHandler.sendEmptyMessage(DEAL_WHEN_BLUTEETH_DISCONNECT);
                Log.d(TAG, "DEVICE_ACTIVE_DISCONNECTED bluteeth is fail");
            }
        }
    };

    private void regDataRecver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(ResultCode.DEVICE_CONNECTED);//监听蓝牙连接成功
        intent.addAction(ResultCode.DEVICE_ACTIVE_DISCONNECTED);//监听蓝牙主动断开
        intent.addAction(ResultCode.DEVICE_PASSIVE_DISCONNECTED);//监听蓝牙被动断开
        intent.addAction(ResultCode.DEVICE_CURRENT_DEVICE_STATE);//蓝牙当前连接设备状态
        registerReceiver(mReceiverBluetooth, intent);
    }

    private void unRegDataRecver() {
        unregisterReceiver(mReceiverBluetooth);
    }

    /**
     * Serializes the whole package, including the mRequestHead and mData the caller just set, and
     * sends it. A -1 result (no connected watch) is only logged, and that reply is not sent again.
     */
    private void sendData(SGLocationPackage e) {
        Log.d(TAG, "send message may fail now + ID " + e.mSGIds);
        int mResult = RawLocationDataSendPhone.sendSGLOCATIONMessageToWatchSide(SGLocationPackage.SGLocationPackageToString(e));
        if (mResult == 0) {
            Log.i(TAG, "sendData is ok");
        } else {
            Log.i(TAG, "sendData is bad");
        }
    }

    /**
     * Runs on the SDK's callback thread. If mHandler is null the fix is not handled.
     */
    private SGLocListener locListener = new SGLocListener() {
        @Override
        public void onLocationUpdate(SGLocation location) {
            if (mHandler != null) {
                mHandler.obtainMessage(DO_SUCCESS_CALLBACK, location).sendToTarget();
                Log.d(TAG, "success result is received " + location.getLatitude());
            }
        }

    };

    /**
     * Only the message text is forwarded to the worker; the numeric code appears in the log alone,
     * so the watch receives just msg as its error data.
     */
    private SGErrorListener errListener = new SGErrorListener() {
        @Override
        public void onError(int code, String msg) {
            if (mHandler != null) {
                mHandler.obtainMessage(DO_ERROR_CALLBACK, msg).sendToTarget();
                Log.d(TAG, "error result is received + msg " + msg + ",code is" + code);
            }
        }
    };

    /**
     * Sets netWorkStatus to true when either the mobile or the Wi-Fi network is connected. For
     * example, Wi-Fi up with mobile absent gives true, and both down gives false.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo gprs = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            netWorkStatus.set((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected()));
        }
    }

    /**
     * Starts a periodic watch on the main-thread handler. The long interval is narrowed to int for
     * watchLocation.
     */
    private class InnerRunnable implements Runnable {
        public long minTime;

        public InnerRunnable(long mTime) {
            minTime = mTime;
        }


        @Override
        public void run() {
            clientInst.watchLocation((int)minTime);
        }
    }

    /**
     * Copies an SDK fix into the wire type sent to the watch. Coordinates go into both the std
     * fields and the out fields, tagged LL to match the latlon property set in init.
     */
    private SGLocationInfo SGLocationToTWSInfo(SGLocation location) {
        SGLocationInfo mTws = new SGLocationInfo();

        Class cls = location.getClass();

        // code and message are read from declared fields by reflection. Any of the three caught
        // failures is printed, and conversion carries on with the getters below.
        try {
            Field fd2 = cls.getDeclaredField("code");
            fd2.setAccessible(true);
            mTws.code = fd2.getInt(location);
            fd2 = cls.getDeclaredField("message");
            fd2.setAccessible(true);
            mTws.message = (String)fd2.get(location);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        mTws.code = 1;
        mTws.message = "NONE";
        mTws.type = location.getType();
        mTws.createTime = location.getCreateTime();
        mTws.createClock = 592;
        mTws.stdLatitude = location.getLatitude();
        mTws.stdLongitude = location.getLongitude();
        mTws.outCoord = SGLocationInfo.Coord.LL;
        // outY takes latitude and outX longitude, the order the LL tag above implies.
        mTws.outY = location.getLatitude();
        mTws.outX = location.getLongitude();
        mTws.altitude = location.getAltitude();
        mTws.accuracy = location.getAccuracy();
        mTws.speed = location.getSpeed();
        mTws.bearing = location.getBearing();
        mTws.confidence = location.getConfidence();

        mTws.province = location.getProvince();
        mTws.city = location.getCity();
        mTws.county = location.getCounty();
        mTws.address = location.getAddress();

        return mTws;
    }

    /**
     * Posted to the main-thread handler so clearWatch runs on the same thread as watchLocation and
     * requestLocation.
     */
    private Runnable mStopRequest = new Runnable() {

        @Override
        public void run() {
            clientInst.clearWatch();
        }
    };

    private Runnable mMainRequest = new Runnable() {

        @Override
        public void run() {
            // One fix for the oldest waiting one-shot request, using the extra, strategy and key
            // set just before posting.
            clientInst.requestLocation();
        }
    };

    private Handler mMainLooperHandler;

    /**
     * Periodic requests always use GPS_FIRST whatever the watch asked for. Extra and key are
     * shared client state, so the newest request overrides them for all watchers.
     */
    private void dealCycleRequest(SGLocationPackage mRequest) {
        clientInst.setExtra(mRequest.mExtra);
        clientInst.setStrategy(SGLocClient.GPS_FIRST);
        clientInst.setKey(mRequest.mKey);
        // Sending the same package name and ids again replaces the stored package. The
        // LinkedHashMap keeps the entry's first position, which sets the order replies go out.
        connectionWithPersist.put(mRequest.mPackageName + mRequest.mSGIds, mRequest);
        // watchLocation is called again for each periodic request, so the latest request's
        // interval applies to the whole client.
        mMainLooperHandler.post(new InnerRunnable(mRequest.mTimeInterval));
    }

    /**
     * Cancelling an unknown key does nothing. A known key is forgotten, and the single client
     * watch stops once no other key is left in the map.
     */
    private void cancelCycleRequest(SGLocationPackage mRequest) {
        if (connectionWithPersist.containsKey(mRequest.mPackageName + mRequest.mSGIds)) {
            connectionWithPersist.remove(mRequest.mPackageName + mRequest.mSGIds);
            if (connectionWithPersist.isEmpty()) {
                // The stop runs on the main thread. A fix already queued on the worker then finds
                // the map empty and goes to the one-shot queue instead.
                mMainLooperHandler.post(mStopRequest);
            }
            Log.d(TAG, "cancelCycleRequest clear is ok");
        }
    }

    /**
     * Time of the previous one-shot request, used only for the interval log. Starting at 0 makes
     * the first logged gap the full current epoch milliseconds.
     */
    private long oldStoreTime = 0;

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        SGLocationPackage mRequest = null;
        SGLocationInfo m;
        switch (msg.what) {
            case START_INIT_LOCATION:
                break;
            case SEND_WATCH_REQUEST:
                mRequest = (SGLocationPackage) msg.obj;
                if (mRequest == null) {
                    Log.d(TAG, "SEND_WATCH_REQUEST enter error path");
                } else {
                    // 3: 发起周期定位请求
                    if (mRequest.mRequestHead == 3) {
                        dealCycleRequest(mRequest);
                        Log.d(TAG, "SEND_WATCH_REQUEST enter LAUNCH_CYCLE_REQUEST");
                    // 4: 取消周期定位请求
                    } else if (mRequest.mRequestHead == 4){
                        cancelCycleRequest(mRequest);
                        Log.d(TAG, "SEND_WATCH_REQUEST enter LAUNCH_CYCLE_CANCEL");
                    }
                    else {
                        Log.d(TAG, "enter handle message SEND_WATCH_REQUEST");
                        // Queued before the request is posted, so its result always finds it
                        // waiting. One-shot requests are answered in arrival order, not matched by
                        // id.
                        waitReplyQueue.add(mRequest);
                        // These settings stay on the shared client, so they also affect any
                        // periodic watch until another request sets them again.
                        clientInst.setExtra(mRequest.mExtra);
                        clientInst.setStrategy(mRequest.mStrategy);
                        clientInst.setKey(mRequest.mKey);
                        mMainLooperHandler.post(mMainRequest);
                        Log.d(TAG, "user app  info is " + "extra:" + mRequest.mExtra + ",mStrategy:" + mRequest.mStrategy + ",ID is " + mRequest.mSGIds);
                        Log.d(TAG, "enter handle message SEND_WATCH_REQUEST");
                        long currentStoreTime = System.currentTimeMillis();
                        Log.d(TAG, "test general request interval is " + (currentStoreTime - oldStoreTime));
                        oldStoreTime = currentStoreTime;
                    }
                }
                break;
            case DO_SUCCESS_CALLBACK:
                SGLocation mInfo = (SGLocation) msg.obj;
                if (mInfo != null) {
                    // While any periodic request exists, every fix goes to all of them and none to
                    // the one-shot queue. Queued one-shot requests wait until the map is empty.
                    if (!connectionWithPersist.isEmpty()) {
                        Iterator<Map.Entry<String, SGLocationPackage>> it = connectionWithPersist.entrySet().iterator();
                        SGLocationPackage mPackage = null;
                        while (it.hasNext()) {
                            Map.Entry<String, SGLocationPackage> entry = it.next();
                            mPackage = entry.getValue();
                            // 1: 定位成功结果
                            mPackage.mRequestHead = 1;
                            // Conversion is repeated for each stored package, and each package
                            // keeps the latest fix in mData until the next one arrives.
                            m = SGLocationToTWSInfo(mInfo);
                            mPackage.mData = SGLocationInfo.SGLocationInfoToString(m);
                            sendData(mPackage);
                            Log.d(TAG, "reply for connectionWithPersist");
                        }
                    } else {
                        // poll returns null on an empty queue, so a fix with no waiting request is
                        // not sent anywhere.
                        SGLocationPackage mPackage = waitReplyQueue.poll();
                        if (mPackage != null) {
                            mPackage.mRequestHead = 1;
                            m = SGLocationToTWSInfo(mInfo);
                            mPackage.mData = SGLocationInfo.SGLocationInfoToString(m);
                            sendData(mPackage);
                        }
                    }
                }
                break;
            case DO_ERROR_CALLBACK:
                String mInfoEcro = (String) msg.obj;
                // A null message sends no reply, so a queued one-shot request keeps waiting for a
                // later result.
                if (mInfoEcro != null) {
                    if (!connectionWithPersist.isEmpty()) {
                        Iterator<Map.Entry<String, SGLocationPackage>> it = connectionWithPersist.entrySet().iterator();
                        SGLocationPackage mPackage = null;
                        while (it.hasNext()) {
                            Map.Entry<String, SGLocationPackage> entry = it.next();
                            mPackage = entry.getValue();
                            // -1: 定位失败结果
                            mPackage.mRequestHead = -1;
                            // The raw error text becomes the reply data, marked by mRequestHead
                            // -1.
                            mPackage.mData = mInfoEcro;
                            sendData(mPackage);
                            Log.d(TAG, "reply for connectionWithPersist GET_LOCATION_MESSAGE_FAIL");
                        }
                    } else {
                        // Takes the first queued request off the queue; the error is its reply.
                        Iterator<SGLocationPackage> it = waitReplyQueue.iterator();
                        SGLocationPackage mPackage = null;
                        while (it.hasNext()) {
                            SGLocationPackage e = it.next();
                            if (e != null) {
                                mPackage = e;
                                it.remove();
                                break;
                            }
                        }
                        if (mPackage != null) {
                            mPackage.mRequestHead = -1;
                            mPackage.mData = mInfoEcro;
                            sendData(mPackage);
                        }
                    }
                }
                break;
            case DEAL_WHEN_BLUTEETH_DISCONNECT:
                // Stops the client watch and forgets every periodic request. One-shot requests
                // stay queued in waitReplyQueue for the next fix or error.
                mMainLooperHandler.post(mStopRequest);
                connectionWithPersist.clear();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

}
