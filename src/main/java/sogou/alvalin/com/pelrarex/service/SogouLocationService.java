/*
 * Pipe service that serves SogouSdkInterface calls by driving an SGLocClient and pushes results
 * back through a CallbackInterface proxy. onCreate builds the client and a worker thread,
 * registers for EnvManager connection events, and then builds the PaceMessageAPI proxy aimed at
 * SOGOU_PACKAGE and SOGOU_ACTION. Remote calls and the connection callback change the client and
 * the isStart flag under the service's own monitor. A watch started by watchLocation is therefore
 * stopped either by clearWatch or when the connection drops. Listener events go out
 * asynchronously, and delivery failures are only logged.
 */
package sogou.alvalin.com.pelrarex.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alvalin.api.env.EnvManager;
import com.alvalin.api.env.IEnvManagerListener;
import com.evrovan.map.loc.SGErrorListener;
import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.loc.SGLocListener;
import com.evrovan.map.loc.SGLocation;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.call.Call;
import com.tencent.tws.pipe.sdk.call.Callback;
import com.tencent.tws.pipe.sdk.call.Response;
import com.tencent.tws.pipe.sdk.service.BasePipeService;

import HttpData.JceInt;
import HttpData.JceString;

import sogou.alvalin.com.commonjce.sdkinerface.CallbackInterface;
import sogou.alvalin.com.commonjce.sdkinerface.SogouSdkInterface;
import sogou.alvalin.com.pelrarex.uti.ObjectToJceObject;

import pelrarex.PaceLocationRequestParams;

public class SogouLocationService extends BasePipeService implements Handler.Callback, SogouSdkInterface, IEnvManagerListener {
    private static final String TAG = "SogouLocationService";
    /**
     * Package and action that the callback proxy is built against in onCreate.
     */
    private static final String SOGOU_PACKAGE = "com.evrovan.map.android.maps";
    private static final String SOGOU_ACTION = "com.alvalin.pelrarex.callback.ACION";
    private static final String DEBUG_PACKAGE = "sogou.alvalin.com.app";
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private SGLocClient mSGLocClient;
    private PaceMessageAPI mAPI;
    private CallbackInterface mCallbackInterface;
    private EnvManager mEnvManager;
    /**
     * True while a watch started by watchLocation is running. It is changed under the monitor
     * everywhere except onDestroy, and volatile makes that unlocked write visible to other
     * threads.
     */
    private volatile boolean isStart = false;
    private SGErrorListener mErrorListener = new SGErrorListener() {
        @Override
        public void onError(final int code, final String message) {
            // Forwards the client's error code and message to the remote onError. enqueue does not
            // wait for the result, and a failed delivery is logged and then dropped.
            mCallbackInterface.onError(new JceInt(code), new JceString(message)).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.w(TAG, "onError:" + t.getMessage());
                }
            });
        }
    };
    private SGLocListener mLocListener = new SGLocListener() {
        @Override
        public void onLocationUpdate(SGLocation sgLocation) {
            // Null updates are dropped. Any other update is converted by ObjectToJceObject and
            // sent to the remote onLocationUpdate.
            if (sgLocation != null) {
                Log.w(TAG, "onLocationUpdate:" + sgLocation.toString());
                mCallbackInterface.onLocationUpdate(ObjectToJceObject.sgLocationToLocationInfo(sgLocation)).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                        Log.w(TAG, "onLocationUpdate:" + t.getMessage());
                    }
                });
            }

        }
    };

    @Override
    public void onCreate() {
        Log.w(TAG, "onCreate:");
        super.onCreate();
        init();
        mEnvManager = EnvManager.getInstance();
        mEnvManager.registerEnvManagerListener(this);
        mAPI = new PaceMessageAPI.Builder(getApplicationContext())
                .setAction(SOGOU_ACTION)
                .setPackage(SOGOU_PACKAGE).setSerialCall(true).build();
        // Proxy that both listeners call. Each call returns a Call, which the listener enqueues.
        mCallbackInterface = mAPI.getInterfaceImpl(CallbackInterface.class);
    }

    @Override
    protected Class<?> getInterface() {
        // Tells BasePipeService which interface this service serves; getObject supplies this
        // instance as its implementation.
        return SogouSdkInterface.class;
    }

    @Override
    protected Object getObject() {
        return this;
    }

    private void init() {
        mWorkThread = new HandlerThread(TAG);
        mWorkThread.start();
        // Handler on the worker thread with this service as its callback, so messages posted to it
        // reach handleMessage.
        mWorkHandler = new Handler(mWorkThread.getLooper(), this);
        mSGLocClient = new SGLocClient(getApplicationContext());
        // Results go out as latitude/longitude (ObjectToJceObject labels them LL).
        mSGLocClient.setProp("go2map-coordinate", "latlon");
        // Starting strategy. setRequstParam replaces it with whatever strategy value a client
        // sends.
        mSGLocClient.setStrategy(SGLocClient.GPS_FIRST);
        mSGLocClient.addLocListener(mLocListener);
        mSGLocClient.addErrorListener(mErrorListener);

    }

    /**
     * Returns false for every message, which leaves the message to the Handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    /**
     * Starts a watch using the client value in jceInt.iVal, so jceInt must be non-null, and sets
     * isStart. Like the other calls, it returns null because there is no result to send back.
     */
    @Override
    public Call<Void> watchLocation(JceInt jceInt) {
        Log.w(TAG, "watchLocation: " + jceInt.iVal);
        // Uses the same monitor as requestLocation, clearWatch and onWatchConnection. A client
        // call and its isStart change therefore cannot interleave with a disconnect.
        synchronized (SogouLocationService.this) {
            mSGLocClient.watchLocation(jceInt.iVal);
            this.isStart = true;
        }
        return null;
    }


    @Override
    public Call<Void> requestLocation() {
        Log.w(TAG, "requestLocation: ");
        synchronized (SogouLocationService.this) {
            mSGLocClient.requestLocation();
        }
        return null;
    }

    @Override
    public Call<Void> clearWatch() {
        Log.w(TAG, "clearWatch: ");
        synchronized (SogouLocationService.this) {
            mSGLocClient.clearWatch();
            this.isStart = false;
        }
        return null;
    }

    @Override
    public Call<Void> setRequstParam(PaceLocationRequestParams paceLocationRequestParams) {
        Log.w(TAG, "setRequstParam:  "+paceLocationRequestParams);
        // A null parameter object changes nothing. Otherwise strategy, keys and extraRegion are
        // passed to the client; interval is not applied here.
        if (paceLocationRequestParams != null) {
            mSGLocClient.setStrategy(paceLocationRequestParams.getStrategy());
            mSGLocClient.setKey(paceLocationRequestParams.getKeys());
            mSGLocClient.setExtra(paceLocationRequestParams.getExtraRegion());
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Destroys the client, stops the worker thread's looper, clears isStart and unregisters
        // from EnvManager.
        super.onDestroy();
        mSGLocClient.destroy();
        mWorkThread.quit();
        this.isStart = false;
        mEnvManager.unRegisterEnvManagerListener(this);
    }

    @Override
    public boolean onWatchConnection(boolean connected) {
        Log.w(TAG, "onWatchConnection:  "+connected);
        synchronized (SogouLocationService.this) {
            // Acts only when the connection drops while a watch is running: the watch is cleared
            // and isStart is reset. A reconnect does not restart the watch, and the method returns
            // false either way.
            if (isStart && !connected) {
                mSGLocClient.clearWatch();
                this.isStart = false;
            }
        }
        return false;
    }

    /**
     * This callback and the two pairing callbacks below ignore their event and return false.
     */
    @Override
    public boolean onWatchIdentified(boolean isIdentity) {
        return false;
    }

    @Override
    public boolean onNewWatchPaired() {
        return false;
    }

    @Override
    public boolean onOldWatchUnpaired() {
        return false;
    }
}
