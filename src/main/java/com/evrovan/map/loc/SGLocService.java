/*
 * Answers location requests by running GPS and network locating and settling one deferred per
 * request. doRunTask reads the client's strategy and which providers are on, then runs an
 * AloneRunner (one locater) or a TwinRunner (GPS and network, each with its own start delay). Each
 * runner wraps Jobs that share the service-wide Locater objects. A Locater counts the tokens of
 * the jobs using it, starts the hardware or network task for the first token and stops it when the
 * last token is cancelled. Timeouts, delayed starts and most deferred settling are posted to
 * mHandler, which onCreate builds together with the locaters and NetRunner, so onCreate must run
 * before any doRunTask call.
 */
package com.evrovan.map.loc;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import pelrarex.Coord;

public class SGLocService extends Service {
	private final IBinder mBinder = new LocalBinder();

	private putil.ExecutorContext execCtx = null;
	private Handler mHandler = null;
	/**
	 * Each Job.run takes a new value here, giving every job a distinct token that its Locater uses
	 * to count who still needs it.
	 */
	private AtomicLong tokenGen = new AtomicLong(0l);
	private NetRunner netRunner = null;

	private Locater gpsLocater, netLocater;

	/**
	 * Coordinate system of the most recent request; GPSLocater reads it when a fix arrives, so a
	 * newer request changes the output system of a fix still pending.
	 */
	private Coord coordinate = Coord.SG;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		execCtx = new putil.ExecutorContext(this);
		mHandler = execCtx.getTouchHandler();

		gpsLocater = new GPSLocater();
		netLocater = new NetLocater();
		netRunner = new NetRunner(execCtx);
		// NetRunner is started before any request because isGpsEnabled and isNetEnabled below ask
		// it, not the LocationManager, whether a provider is available.
		netRunner.start();
		if (Consts.enableSdcardLog) {
			putil.LogUtil.log("enableSdcardLog");
		}
		if (Consts.enableUpDebug) {
			putil.LogUtil.log("enableUpDebug");
		}
		if (Consts.logLevel != Log.INFO) {
			putil.LogUtil.log("logLevel: " + Consts.logLevel);
		}
		if (!putil.BaseUtil.isEmpty(Consts.extra)) {
			putil.LogUtil.log("extra: " + Consts.extra);
		}
	}

	@Override
	public void onDestroy() {
		putil.LogUtil.log("service.onDestroy()");
		if (netRunner != null) {
			netRunner.stop();
		}
		// GPS updates are removed here directly, whatever tokens are still held.
		gpsLocater.doStopLocate();
		execCtx.shutdown();
	}

	private boolean isGpsEnabled() {
		return netRunner.isGpsEnabled();
	}

	private long getLastGpsFixClock() {
		return netRunner.getLastGpsFixClock();
	}

	private boolean isNetEnabled() {
		return netRunner.isNetEnabled();
	}

	/**
	 * Returns the deferred at once; it later resolves with the first fix from a running job, or
	 * rejects when the chosen providers are off, every job fails, or 30 s pass. It also overwrites
	 * the shared coordinate, key and flag with this client's values, which affects requests
	 * already in flight.
	 */
	pdefer.Deferred<SGLocation, SGLocation> doRunTask(SGLocClient client,
			boolean repeat) {
		final pdefer.Deferred<SGLocation, SGLocation> defer = new pdefer.Deferred<SGLocation, SGLocation>();
		coordinate = client.coordinate;
		netRunner.setCoordinate(client.coordinate);
		netRunner.setKey(client.key);
		netRunner.setFlag((byte) client.flag);
		byte strategry = client.getStrategry();
		putil.LogUtil.log("service.doRunTask(" + repeat + ", " + strategry + ")");
		// NETWORK_FIRST starts network first with GPS 5 s later.
		// Any other value starts GPS at once, with network either immediate or 5 s later.
		switch (strategry) {
		case SGLocClient.GPS_ONLY: {
			if (repeat) {
				System.out.println("GPS repeat");
				client.tryAddGpsKeeper();
			}
			if (isGpsEnabled()) {
				new AloneRunner(defer, true).run();
			} else {
				defer.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "GPS_OFF"));
			}
			break;
		}
		case SGLocClient.NETWORK_ONLY: {
			if (repeat) {
				client.tryRmvGpsKeeper();
			}
			if (isNetEnabled()) {
				new AloneRunner(defer, false).run();
			} else {
				defer.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "NET_OFF"));
			}
			break;
		}
		case SGLocClient.NETWORK_FIRST: {
			// network first, GPS delayed
			if (repeat) {
				client.tryAddGpsKeeper();
			}
			if (isNetEnabled()) {
				if (isGpsEnabled()) {
					// GPS job waits 5000 ms and the network job starts at once, so the network
					// answers first unless it fails.
					new TwinRunner(defer, 5000l, 0l).run();
				} else {
					new AloneRunner(defer, false).run();
				}
			} else {
				if (isGpsEnabled()) {
					new AloneRunner(defer, true).run();
				} else {
					defer.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "GPS_NET_OFF"));
				}
			}
			break;
		}
		default: {
			if (repeat) {
				client.tryAddGpsKeeper();
			}
			if (isGpsEnabled()) {
				if (isNetEnabled()) {
					long t2 = 5000l;
					// If the last real GPS fix is more than 20,000 ms old, the network job starts
					// at once; for example, a fix 8 s ago keeps t2 at 5000, giving GPS a 5 s head
					// start. Before any fix the field is 0, so the raw clock value is tested.
					if (putil.BaseUtil.clock() - mGPSRealLastFixTime > 20l * 1000l) {// 20秒
						t2 = 0l;
					}
					putil.LogUtil.log("service.doRunTask().mGPSRealLastFixTime:"+mGPSRealLastFixTime);
					new TwinRunner(defer, 0, t2).run();
				} else {
					putil.LogUtil.log("service.doRunTask().AloneRunner(defer, true).run()");
					new AloneRunner(defer, true).run();
				}
			} else {
				if (isNetEnabled()) {
					putil.LogUtil.log("service.doRunTask().AloneRunner(defer, false).run()");
					new AloneRunner(defer, false).run();
				} else {
					putil.LogUtil.log("service.doRunTask().defer.reject()");
					defer.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "GPS_NET_OFF"));
				}
			}
			break;
		}
		}
		return defer;
	}

	class LocalBinder extends Binder {
		SGLocService getSGService() {
			return SGLocService.this;
		}
	}

	/**
	 * Ties one request's deferAll to its jobs: jobRun starts them, a 30 s timeout is armed, and
	 * cbAlways cleans up whichever way deferAll ends.
	 */
	private abstract class TaskRunner {
		protected final pdefer.Deferred<SGLocation, SGLocation> deferAll;

		private TaskRunner(pdefer.Deferred<SGLocation, SGLocation> defer) {
			deferAll = defer;
		}

		public void run() {
			putil.LogUtil.log("TaskRunner:run()");
			jobRun();
			mHandler.postDelayed(runTimeout, 30*1000l);
			deferAll.then(cbAlways, cbAlways);
		}

		protected abstract void jobRun();

		protected abstract void jobCancel();

		protected abstract void jobRunAllNow();

		protected abstract void jobStateUpdate();

		/**
		 * Any exception from reject is printed instead of propagating out of the handler callback.
		 */
		private Runnable runTimeout = new Runnable() {
			@Override
			public void run() {
				try {
					putil.LogUtil.log("TaskRunner.runTimeout.run()");
					deferAll.reject(new SGLocation(SGLocation.CODE_TIMEOUT, "time out"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * Posted after any job's deferred is rejected. The subclass first decides whether the
		 * request as a whole has failed; if not, every job not yet started is started now, so a
		 * GPS rejection in a twin run pulls a delayed network job forward.
		 */
		private Runnable runProgress = new Runnable() {
			@Override
			public void run() {
				try {
					jobStateUpdate();
					if (!deferAll.isFinished()) {
						putil.LogUtil.log("任务尚未完成,立刻启动其他策略!");
						jobRunAllNow();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * Runs on both outcomes of deferAll: cancelling the jobs releases their locater tokens,
		 * and removing runTimeout stops a later timeout rejection.
		 */
		private pdefer.DeferListener<SGLocation> cbAlways = new pdefer.DeferListener<SGLocation>() {
			@Override
			public void onFinish(SGLocation result) {
				putil.LogUtil.log("定位请求" + (deferAll.isResolved() ? "成功" : "失败"));
				putil.LogUtil.log("TaskRunner.cbAlways().onFinish(),Positioning request:" + (deferAll.isResolved() ? "successful" : "failed"));
				jobCancel();
				mHandler.removeCallbacks(runTimeout);
			}
		};
		/**
		 * A job's fix is handed to deferAll on the handler thread, the same thread that runs the
		 * timeout and progress checks.
		 */
		private pdefer.DeferListener<SGLocation> cbDone = new pdefer.DeferListener<SGLocation>() {
			@Override
			public void onFinish(final SGLocation result) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							putil.LogUtil.log("TaskRunner.cbDone().onFinish()");
							deferAll.resolve(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		private pdefer.DeferListener<SGLocation> cbProgress = new pdefer.DeferListener<SGLocation>() {
			@Override
			public void onFinish(SGLocation result) {
				mHandler.post(runProgress);
			}
		};

		/**
		 * One use of a Locater inside a runner; its token is registered with the locater only when
		 * the delayed task actually runs.
		 */
		protected class Job {
			private final Locater locater;
			private final long delay;
			private volatile long token;
			private volatile pdefer.Deferred<SGLocation, SGLocation> defer;
			private volatile boolean started = false;
			private Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						// started is set before the check, so a job whose deferred is already
						// finished is still treated as started by cancel and goes through
						// cancelLocate, which then only removes a token never added.
						started = true;
						if (!defer.isFinished()) {
							locater.startLocate(token);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			private Job(Locater locater, long delay) {
				this.locater = locater;
				this.delay = delay;
			}

			public pdefer.Deferred<SGLocation, SGLocation> run() {
				token = tokenGen.incrementAndGet();
				// Takes the locater's current deferred, which other runners using the same locater
				// may also hold, and attaches this runner's success and failure listeners.
				defer = locater.getCurrDefer().then(cbDone, cbProgress);
				mHandler.postDelayed(task, delay);
				return defer;
			}

			/**
			 * Three cases: a finished deferred needs nothing; a started job releases its token; a
			 * job still waiting has its delayed start removed.
			 */
			public void cancel() {
				if (defer.isFinished()) {
					putil.LogUtil.log("TaskRunner.job.cancel()," + locater.getClass() + "," + defer.isFinished());
				} else if (started) {
					putil.LogUtil.log("TaskRunner.job.cancel()," + locater.getClass() + ",locater.cancelLocate");
					locater.cancelLocate(defer, token);
				} else {
					putil.LogUtil.log("TaskRunner.job.cancel()," + locater.getClass() + ",mHandler.removeCallbacks");
					mHandler.removeCallbacks(task);
				}
			}

			/**
			 * Replaces the pending delayed start with an immediate one; does nothing once the job
			 * has started or its deferred is finished.
			 */
			public void runNow() {
				if (!defer.isFinished() && !started) {
					mHandler.removeCallbacks(task);
					mHandler.post(task);
				}
			}
		}
	}

	/**
	 * Runs a single job with no delay; the request fails with the job's own rejection object.
	 */
	private class AloneRunner extends TaskRunner {
		private final Job job;

		public AloneRunner(pdefer.Deferred<SGLocation, SGLocation> defer, boolean runGPS) {
			super(defer);
			putil.LogUtil.log("AloneRunner: " + (runGPS ? "GPS" : "NET"));
			System.out.println("AloneRunner: " + (runGPS ? "GPS" : "NET"));
			job = new Job(runGPS ? gpsLocater : netLocater, 0l);
		}

		@Override
		protected void jobRun() {
			job.run();
		}

		@Override
		protected void jobCancel() {
			job.cancel();
		}

		@Override
		protected void jobRunAllNow() {
			job.runNow();
		}

		@Override
		protected void jobStateUpdate() {
			if (job.defer.isRejected()) {
				deferAll.reject(job.defer.getFailObj());
			}
		}
	}

	/**
	 * job1 is GPS and job2 is network, each with its own delay; the first fix wins through cbDone,
	 * and the request is rejected here only when both jobs are rejected.
	 */
	private class TwinRunner extends TaskRunner {
		private final Job job1, job2;

		public TwinRunner(pdefer.Deferred<SGLocation, SGLocation> defer,
				long time1, long time2) {
			super(defer);
			Log.d("Google2", "TwinRunner: " + time1 + ", " + time2);
			job1 = new Job(gpsLocater, time1);
			job2 = new Job(netLocater, time2);
		}

		@Override
		protected void jobRun() {
			Log.d("Google2", "TwinRunner.jobRun()");
			job1.run();
			job2.run();
		}

		@Override
		protected void jobCancel() {
			job1.cancel();
			job2.cancel();
		}

		@Override
		protected void jobRunAllNow() {
			job1.runNow();
			job2.runNow();
		}

		@Override
		protected void jobStateUpdate() {
			if (!deferAll.isFinished()) {
				if (job1.defer.isRejected() && job2.defer.isRejected()) {
					deferAll.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "ALL_FAIL"));
				}
			}
		}
	}

	/**
	 * One instance per provider shared by all runners; tokenSet holds the tokens of started jobs,
	 * and clearDl empties it when the current deferred finishes either way, so the next
	 * startLocate starts locating again.
	 */
	private abstract class Locater {
		protected pdefer.Deferred<SGLocation, SGLocation> locateDefer;
		private Set<Long> tokenSet = new HashSet<Long>();
		private pdefer.DeferListener<SGLocation> clearDl = new pdefer.DeferListener<SGLocation>() {
			@Override
			public void onFinish(SGLocation e) {
				tokenSet.clear();
			}
		};
		private pdefer.DeferProvider<SGLocation, SGLocation> provider = new pdefer.DeferProviderUseCache<SGLocation, SGLocation>(
				clearDl, clearDl, Consts.cacheExpire);

		public Locater() {
		}

		private void checkRefreshDefer() {
			locateDefer = provider.refreshDefer();
		}

		public synchronized pdefer.Deferred<SGLocation, SGLocation> getCurrDefer() {
			checkRefreshDefer();
			return locateDefer;
		}

		/**
		 * Only the first token starts locating; for example, tokens 3 and 4 arriving together
		 * start it once, and both must be cancelled before doStopLocate runs.
		 */
		public synchronized void startLocate(long token) {
			checkRefreshDefer();
			boolean empty = tokenSet.isEmpty();
			tokenSet.add(token);
			if (empty) {
				doStartLocate();
			}
		}

		public synchronized void cancelLocate(
				pdefer.Deferred<SGLocation, SGLocation> defer, long token) {
			tokenSet.remove(token);
			if (tokenSet.size() == 0) {
				doStopLocate();
			}
		}

		protected abstract void doStartLocate();

		protected abstract void doStopLocate();
	}

	/**
	 * Clock value of the last GPS fix, written by GPSLocater and read by the default strategy in
	 * doRunTask.
	 */
	private long mGPSRealLastFixTime = 0l;

	private class GPSLocater extends Locater {
		private final LocationManager gpsManager;
		private final LocationListener ll;

		public GPSLocater() {
			super();
			ll = new LocationListener() {
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
					Log.d("Google2", "GPSLocater.onProviderDisabled,GPS not open,GPS positioning failed");
					locateDefer.reject(new SGLocation(SGLocation.CODE_POSITION_UNAVAILABLE, "GRS_OFF"));
				}

				// Updates are removed on the first fix, so each start yields a single location,
				// converted into the service's current coordinate system.
				public void onLocationChanged(Location location) {
					if (location != null) {
						try {
							gpsManager.removeUpdates(ll);
							SGLocation locate = new SGLocation(SGLocation.TYPE_GPS);
							locate.accuracy = location.getAccuracy();
							locate.setLonLat(location.getLongitude(),
									location.getLatitude(), coordinate);
							locate.confidence = SGLocation.CONFIDENCE_HIGH;

							locate.altitude = location.getAltitude();
							locate.speed = location.getSpeed();
							locate.bearing = location.getBearing();
							
							Log.d("Google2", "GPSLocater.onLocationChanged.coordinate:" + location.getLongitude()+" "+ location.getLatitude());
							mGPSRealLastFixTime =  putil.BaseUtil.clock();
							Log.d("Google2", "GPSLocater.onLocationChanged.mGPSRealLastFixTime:" + mGPSRealLastFixTime);
							locateDefer.resolve(locate);
						} catch (Exception e) {
						}
					}
				}
			};
			System.out.println("GPSLocater:=Before Get Manager");
			gpsManager = putil.BaseUtil
					.saftyGetLocationManager(SGLocService.this);
			System.out.println("GPSLocater:=After Get Manager:"
					+ LocationManager.GPS_PROVIDER);
		}

		@Override
		protected void doStartLocate() {
			if (!SGLocService.this.isGpsEnabled()) {
				Log.d("Google2", "GPSLocater.doStartLocate(),GPS Unavailable, give up GPS positioning");
				locateDefer.reject(new SGLocation(
						SGLocation.CODE_POSITION_UNAVAILABLE, "GRS_OFF"));
			} else {
				Log.d("Google2", "GPSLocater.doStartLocate(),starting GPS positioning");
				try {
					// If registering for GPS updates throws, the current deferred is rejected
					// instead.
					gpsManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, -1, ll);
				} catch (Exception e) {
					locateDefer.reject(new SGLocation(
							SGLocation.CODE_POSITION_UNAVAILABLE, "GRS_OFF"));
				}
			}
		}

		@Override
		protected void doStopLocate() {
			Log.d("Google2", "GPSLocater.doStopLocate(),cancle GPS positioning");
			locateDefer = null;
			gpsManager.removeUpdates(ll);
		}
	}

	private class NetLocater extends Locater {
		private NetRunner.NetLocateTask taskRun = null;

		public NetLocater() {
			super();
		}

		/**
		 * Each start creates a new NetLocateTask bound to the current deferred and runs it on the
		 * executor; stopping aborts the most recently created task.
		 */
		@Override
		protected void doStartLocate() {
			Log.d("Google2", "NetLocater.doStartLocate(),starting Net positioning");
			taskRun = netRunner.new NetLocateTask(locateDefer);
			execCtx.getExecutor().execute(taskRun);
		}

		@Override
		protected void doStopLocate() {
			Log.d("Google2", "NetLocater.doStopLocate(),cancel Net positioning");
			if (taskRun != null) {
				taskRun.abort();
			}
		}
	}
}
