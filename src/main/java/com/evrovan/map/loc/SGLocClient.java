/*
 * Lets an app get one location fix or repeated fixes from a bound SGLocService, and reports each
 * result to registered listeners. requestLocation binds and runs a single task. watchLocation sets
 * a minimum interval and posts arrangeRun, which schedules singleRun; each finished run stamps
 * lastDoneClock and posts arrangeRun again. pause, clearWatch and destroy post cancelRun, which
 * drops the pending run and rejects the active watch defer. All runnables and listener callbacks
 * run on mHandler's thread.
 */
package com.evrovan.map.loc;

import static android.location.LocationManager.GPS_PROVIDER;
import static com.evrovan.map.loc.putil.BaseUtil.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import com.evrovan.map.loc.pdefer.DeferListener;
import com.evrovan.map.loc.pdefer.Deferred;
import com.evrovan.map.loc.putil.LogUtil;

import pelrarex.Coord;

public class SGLocClient {
  public static final int Extra_Region = 1;//flag
  /**
   * Each strategy is a distinct bit value, small enough for setStrategy to store it in a byte
   * without loss.
   */
  public static final int GPS_ONLY = 1, GPS_FIRST = 2, NETWORK_FIRST = 4, NETWORK_ONLY = 8;//strategy

  /**
   * Replaced only through setProp with the "go2map-coordinate" key.
   */
  Coord coordinate = Coord.SG;//coordinate system, default is SG
  int flag = 0;
  private byte strategry = NETWORK_ONLY;
  String key, name;

  /**
   * A no-argument Handler takes the Looper of the constructing thread, so the client must be built
   * on a thread that has one.
   */
  private Handler mHandler = new Handler();

  Set<SGLocListener> locListenerLs = new LinkedHashSet<SGLocListener>();
  Set<SGErrorListener> errListenerLs = new LinkedHashSet<SGErrorListener>();

  /**
   * -1 means no watch is active; arrangeRun schedules nothing while it is negative.
   */
  private int minTime = -1;

  private boolean isPaused = false;
  private boolean isRunning = false;
  /**
   * Clock value when the last watch run finished, or -1 before any has finished.
   */
  private long lastDoneClock = -1;

  /**
   * Delays the next run until minTime has passed since the last one finished: with lastDoneClock
   * 5000, minTime 1000 and clock() 5400, singleRun is posted after 600; once that point has passed
   * the delay is 0.
   */
  private final Runnable arrangeRun = new Runnable() {
    @Override public void run() {
      synchronized(SGLocClient.this) {
        long minTime0 = minTime;
        LogUtil.log(SGLocClient.this + ".arrangeRun.run().minTime:" + minTime0);
        LogUtil.log(SGLocClient.this + ".arrangeRun.run().lastDoneClock:" + lastDoneClock);
        LogUtil.log(SGLocClient.this + ".arrangeRun.run().BaseUtil.clock():" + clock());
        LogUtil.log(SGLocClient.this + ".arrangeRun.run(" + Math.max(0,  lastDoneClock + minTime0 - clock()) + ")");
        // The isRunning check keeps a second task from starting while one is still waiting on the
        // service.
        if(!isPaused && !isRunning && minTime0 >= 0) {
          // Removing first keeps at most one singleRun pending, however often arrangeRun is
          // posted.
          mHandler.removeCallbacks(singleRun);
          mHandler.postDelayed(singleRun, Math.max(0,  lastDoneClock + minTime0 - clock()));
        }
      }
    }
  };

  private final Runnable cancelRun = new Runnable() {
    @Override public void run() {
      tryRmvGpsKeeper();
      mHandler.removeCallbacks(singleRun);
      try {
        if(watchDef != null) {
          // Nulling the field after rejecting keeps a later cancel from rejecting the same defer
          // again.
          watchDef.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "WATCH_CLEAR"));
          watchDef = null;
        }
      } catch (Exception e) { }
    }
  };

  private final Runnable singleRun = new Runnable() {
    @Override public void run() {
      isRunning = true;
      LogUtil.log(SGLocClient.this + ".singleRun.run()");
      final DeferListener<SGLocation> deferLis = new DeferListener<SGLocation>() {
        @Override public void onFinish(SGLocation sgLoc) {
          // Runs for both success and failure, so the watch loop keeps going after an error.
          lastDoneClock = clock();
          isRunning = false;
          mHandler.post(arrangeRun);
          notifyResult(sgLoc);
        }
      };
      bindHelper.bind().then(new DeferListener<SGLocService>() {
        @Override public void onFinish(SGLocService sv) {
          // Kept so cancelRun can reject the running watch task.
          watchDef = sv.doRunTask(SGLocClient.this, true).then(deferLis, deferLis);// watch
        }
      }, new DeferListener<Void>() {
        @Override public void onFinish(Void v) {
          // A failed bind is reported and reschedules like a failed fix.
          deferLis.onFinish(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "BIND_FAIL"));
        }
      });
    }
  };

  /** The task defer used while watching */
  private Deferred<SGLocation, SGLocation> watchDef = null;
  /**If keep gps*/
  private boolean keepFlag = false;
  private final LocationManager locMng;
  /**
   * Ignores every callback; registering it only keeps GPS updates requested.
   */
  private final LocationListener keepListener = new LocationListener() {
    @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
    @Override public void onProviderEnabled(String provider) { }
    @Override public void onProviderDisabled(String provider) { }
    @Override public void onLocationChanged(Location l) { }
  };
  protected synchronized void tryAddGpsKeeper() {
    if(!keepFlag) {
      try {
        System.out.println("tryAddGpsKeeper:-requestLocationUpdates");
        // Uses the current minTime as the update interval and 100 as the minimum distance, in
        // meters.
        locMng.requestLocationUpdates(GPS_PROVIDER, minTime, 100, keepListener);
      } catch (Exception e) { }
      keepFlag = true;
    }
  }
  // 移除KeepGps
  protected synchronized void tryRmvGpsKeeper() {
    // keepFlag makes repeated add or remove calls do nothing until the state changes.
    if(keepFlag) {
      locMng.removeUpdates(keepListener);
      keepFlag = false;
    }
  }

  public SGLocClient(Context ctx) {
    locMng = putil.BaseUtil.saftyGetLocationManager(ctx);
    bindHelper = new BindHelper(ctx);
    Log.d("Google2", this+".SGLocClient()");
  }
  public void setKey(String key) {
    this.key = key;
  }
  public void setProp(String key, String value) {
    PropHandler.handle(this, key,value);
  }
  /**
   * Unknown values are logged as "Unknown" plus the number and still stored, cast to a byte.
   */
  public void setStrategy(int strategrys) {
    String tType;
    switch (strategrys) {
    case GPS_ONLY:
      tType = "GPS_ONLY";
      break;
    case GPS_FIRST:
      tType = "GPS_FIRST";
      break;
    case NETWORK_FIRST:
      tType = "NETWORK_FIRST";
      break;
    case NETWORK_ONLY:
      tType = "NETWORK_ONLY";
      break;
    default:
      tType = "Unknown"+strategrys;
    }
    Log.d("Google2", this+".setStrategy("+tType+")");
    this.strategry = (byte)strategrys;
  }
  public void setExtra(int flag) {
    this.flag = flag;
  }

  void setName(String name) {this.name = name;}
  byte getStrategry() {return strategry;}
  synchronized int getMinTime() {return minTime;}

  public void addLocListener(SGLocListener listener) {
    LogUtil.log("addLocListener");
    locListenerLs.add(listener);
  }
  public void removeLocListener(SGLocListener listener) {
    LogUtil.log("removeLocListener");
    locListenerLs.remove(listener);
  }
  public void clearLocListener() {
    LogUtil.log("clearLocListener");
    locListenerLs.clear();
  }
  public void addErrorListener(SGErrorListener listener) {
    LogUtil.log("addErrorListener");
    errListenerLs.add(listener);
  }
  public void removeErrorListener(SGErrorListener listener) {
    LogUtil.log("removeErrorListener");
    errListenerLs.remove(listener);
  }
  public void clearErrorListener() {
    LogUtil.log("clearErrorListener");
    errListenerLs.clear();
  }

  public synchronized void watchLocation(int minTime) {
    minTime = Math.max(0, minTime);
    // Values of zero or below become 1000: -5 clamps to 0 and then turns into 1000, while 3000
    // stays 3000.
    this.minTime = minTime > 0 ? minTime : 1000;
    LogUtil.log(SGLocClient.this + ".watchLocation(" + this.minTime + ")");
    mHandler.post(arrangeRun);
  }
  public synchronized void clearWatch() {
    // With minTime negative, arrangeRun stops rescheduling after the current run finishes.
    minTime = -1;
    LogUtil.log(SGLocClient.this + ".clearWatch()");
    mHandler.post(cancelRun);
  }

  /**
   * Independent of the watch loop: it leaves isRunning and lastDoneClock unchanged, so it can
   * overlap a watch run.
   */
  public synchronized void requestLocation() {
    LogUtil.log(SGLocClient.this + ".requestLocation()");
    final DeferListener<SGLocation> deferLis = new DeferListener<SGLocation>() {
      @Override public void onFinish(SGLocation sgLoc) {
        notifyResult(sgLoc);
      }
    };
    bindHelper.bind().then(new DeferListener<SGLocService>() {
      @Override public void onFinish(SGLocService sv) {
        // The single task's defer is not stored, so cancelRun cannot reject it.
        sv.doRunTask(SGLocClient.this, false).then(deferLis, deferLis);// single
      }
    }, new DeferListener<Void>() {
      @Override public void onFinish(Void v) {
        deferLis.onFinish(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "BIND_FAIL"));
      }
    });
  }

  public synchronized void pause() {
    LogUtil.log(SGLocClient.this + ".pause()");
    isPaused = true;
    // isPaused blocks arrangeRun until resume, and cancelRun drops any run already scheduled.
    mHandler.post(cancelRun);
  }
  public synchronized void resume() {
    LogUtil.log(SGLocClient.this + ".resume()");
    isPaused = false;
    mHandler.post(arrangeRun);
  }

  public synchronized void destroy() {
    pause();
    LogUtil.log(SGLocClient.this + ".destroy()");
    // pause runs first, so the cancel is queued before the connection is released.
    bindHelper.unbind();
  }
  private BindHelper bindHelper;

  private void notifyResult(final SGLocation result) {
    // Listeners are always called on the handler thread, over a copy of each set, so a listener
    // may add or remove listeners from its own callback.
    mHandler.post(new Runnable() { @Override public void run() {
      LogUtil.log("Got Result: " + result);
      if(result.hasError()) {
        LogUtil.log("errListenerLs size: " + errListenerLs.size());
        for(SGErrorListener listener: new LinkedHashSet<SGErrorListener>(errListenerLs)) {
          listener.onError(result.getCode(), result.getMessage());
        }
      }  else {
        LogUtil.log("locListenerLs size: " + locListenerLs.size());
        for(SGLocListener listener: new LinkedHashSet<SGLocListener>(locListenerLs)) {
          listener.onLocationUpdate(result);
        }
      }
    }});
  }

  @Override public String toString() {
    return name == null ? "Client" : name;
  }

  /**
   * Shares one pending or resolved bind defer among all callers, starting a new bind only when
   * there is none or the last one was rejected.
   */
  static class BindHelper {
    boolean mBound = false;
    Deferred<SGLocService, Void> bindDefer = null;

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName className, IBinder service) {
        synchronized (BindHelper.this) {
          LogUtil.log("Service connection established");
          // cast the IBinder and get the service instance
          SGLocService.LocalBinder binder = (SGLocService.LocalBinder) service;
          // Resolving here runs every then() callback attached by requestLocation or singleRun
          // while the bind was pending.
          bindDefer.resolve(binder.getSGService());
          mBound = true;
        }
      }
      @Override public void onServiceDisconnected(ComponentName name) {
        LogUtil.log("Service connection lost");
        synchronized (BindHelper.this) {
          // Clearing the defer makes the next bind() call bindService again.
          bindDefer = null;
          mBound = false;
        }
      }
    };

    private Context ctx;
    private BindHelper(Context ctx) {
      this.ctx = ctx;
    }
    public synchronized Deferred<SGLocService, Void> bind() {
      if(bindDefer == null || bindDefer.isRejected()) {
        bindDefer = new Deferred<SGLocService, Void>();
        boolean flag = ctx.bindService(new Intent(ctx, SGLocService.class), mConnection, Context.BIND_AUTO_CREATE);
        if(!flag) {
          LogUtil.log(Log.ERROR, "locate", "Failed to bindService("
              + SGLocService.class.getCanonicalName()
              + "), check configs in AndroidManifest.xml");
          // Rejecting immediately sends callers to their failure listener, which reports
          // BIND_FAIL.
          bindDefer.reject(null);
        }
      }
      return bindDefer;
    }
    public synchronized void unbind() {
      // unbindService runs once bindService succeeded, even if the connection has not come up yet.
      if(mBound || (bindDefer != null && !bindDefer.isFinished())) {
        ctx.unbindService(mConnection);
        mBound = false;
      }
    }
  }

  private static class PropHandler {
    private static void handle(SGLocClient client, String key, String value) {
      // The key is trimmed but case-sensitive; any other value, null included, resets the
      // coordinate system to SG.
      if(key!=null && key.trim().equals("go2map-coordinate")) {
        Coord coord = Coord.SG;// default
        if("latlon".equalsIgnoreCase(value)) {
          coord = Coord.LL;
        } else if("gcj-02".equalsIgnoreCase(value)) {
          coord = Coord.GCJ02;
        }
        client.coordinate = coord;
      }
    }
  }
}
