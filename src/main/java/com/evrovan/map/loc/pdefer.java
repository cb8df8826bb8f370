package com.evrovan.map.loc;

import java.util.LinkedList;
import java.util.List;

import com.evrovan.map.loc.putil.BaseUtil;
import com.evrovan.map.loc.putil.LogUtil;

/**
 * Promise-like helpers: a deferred with done and fail outcomes, a done-only variant, and providers
 * that hand them out.
 */
class pdefer
{
	static interface DeferListener<M>{
		public void onFinish(M obj);
	}
	
	static private enum State{
		pending,resolved,rejected;
	}
	/**
	 * Settles once; the first resolve or reject wins. Queued listeners run on the settling thread
	 * with the lock held. Listeners added later run at once on the caller's thread.
	 */
	static class Deferred<E, F>{
		private State state = State.pending;
		private List<DeferListener<E>> doneLs = new LinkedList<DeferListener<E>>();
		private List<DeferListener<F>> failLs = new LinkedList<DeferListener<F>>();
		private E doneObj = null;
		private F failObj = null;
		
		public synchronized boolean isResolved(){
			return state == State.resolved;
		}
		public synchronized boolean isRejected(){
			return state == State.rejected;
		}
		public synchronized boolean isFinished(){
			return state == State.rejected || state == State.resolved;
		}
		public synchronized E getDoneObj(){
			return doneObj;
		}
		public synchronized F getFailObj(){
			return failObj;
		}
		/**
		 * A done listener added after rejection is dropped, not queued.
		 */
		public synchronized Deferred<E, F> done(DeferListener<E> l){
			if(isResolved()){
				l.onFinish(doneObj);
			}else if(!isRejected()){
				doneLs.add(l);
			}
			return this;
		}

		public synchronized Deferred<E, F> fail(DeferListener<F> l){
			if(isRejected()){
				l.onFinish(this.failObj);
			}else if(!isResolved()){
				failLs.add(l);
			}
			return this;
		}

		/**
		 * Only one outcome fires, so at most one of the two listeners runs.
		 */
		public synchronized Deferred<E, F> then(DeferListener<E> la, DeferListener<F> lb){
			return done(la).fail(lb);
		}

		public synchronized Deferred<E, F> resolve(E e){
			if(!isFinished()){
				this.doneObj = e;
				state = State.resolved;
				for(DeferListener<E> l:this.doneLs){
					l.onFinish(e);
				}
				// Cleared after firing; later listeners take the settled branch in done or fail.
				this.doneLs.clear();
			}
			return this;
		}
		public synchronized Deferred<E, F> reject(F f){
			if(!isFinished()){
				this.failObj = f;
				state = State.rejected;
				for(DeferListener<F> l:this.failLs){
					l.onFinish(f);
				}
				this.failLs.clear();
			}
			return this;
		}

	} 
	
	/**
	 * Done-only variant with the same resolve-once rule. Having no rejected state, every listener
	 * either fires or queues.
	 */
	static class DeferredB<E> {
		private State state = State.pending;
		private List<DeferListener<E>> doneLs = new LinkedList<DeferListener<E>>();
		private E doneObj = null;
		
		public synchronized boolean isResolved(){
			return state == State.resolved;
		}
		
		public synchronized E getDoneObj(){
			return doneObj;
		}
		public synchronized DeferredB<E> done(DeferListener<E> l){
			if(isResolved()){
				l.onFinish(doneObj);
			}else {
				doneLs.add(l);
			}
			return this;
		}
		
		public synchronized DeferredB<E> resolve(E e){
			if(!isResolved()){
				this.doneObj = e;
				state = State.resolved;
				
				for(DeferListener<E> l:this.doneLs){
					l.onFinish(e);
				}
				this.doneLs.clear();
			}
			return this;
		}
	}
	
	/**
	 * Reuses a finished deferred until expire has passed since it settled, in BaseUtil.clock()
	 * units.
	 */
	static class DeferProviderUseCache<E, F> extends DeferProvider<E, F> {
		private final long expire;
		long finishTime;
		
		private DeferListener<E> doneListener = new DeferListener<E>() {

			@Override
			public void onFinish(E obj) {
				finishTime = BaseUtil.clock();
			}
		};
		private DeferListener<F> failListener = new DeferListener<F>() {

			@Override
			public void onFinish(F obj) {
				finishTime = BaseUtil.clock();
			}
		};
		
		public DeferProviderUseCache(final long expire){
			this.expire = expire;
		}
		
		public DeferProviderUseCache(final DeferListener<E> doneOnce, final DeferListener<F> failOnce, long expire){
			super(doneOnce, failOnce);

			this.expire = expire;
		}
		
		public synchronized Deferred<E, F> getDefer(){
			if(this.defer == null){
				// The timestamp listeners are added after doneOnce and failOnce, so they run after
				// them.
				this.defer = instanceNewDefer().then(doneListener, failListener);;
			}
			return this.defer;
		}
		public synchronized Deferred<E, F> refreshDefer(){
			// A pending deferred is always reused. Example: with expire 5000 and a finish at 1000,
			// it is renewed only after clock 6000.
			if(this.defer == null || ( this.defer.isFinished() && BaseUtil.clock() - finishTime > expire)){
				this.defer = instanceNewDefer().then(doneListener, failListener);
			}else if(this.defer.isFinished()){
				LogUtil.log("使用已有结果");
			}
			return this.defer;
		}
	}
	
	/**
	 * Shares one Deferred; doneOnce and failOnce are attached to every new instance.
	 */
	static class DeferProvider<E, F>{
		protected Deferred<E, F> defer;
		private DeferListener<E> doneOnce;
		private DeferListener<F> failOnce;
		
		public DeferProvider(){
			
		}
		public DeferProvider(final DeferListener<E> doneOnce, final DeferListener<F> failOnce){
			this.doneOnce = doneOnce;
			this.failOnce = failOnce;
		}
		
		protected Deferred<E, F> instanceNewDefer(){
			Deferred<E, F> defer = new Deferred<E, F>();
			if(doneOnce != null){
				defer.done(doneOnce);
			}
			if(failOnce != null){
				defer.fail(failOnce);
			}
			return defer;
		};
		
		public synchronized Deferred<E, F> getDefer(){
			if(this.defer == null){
				this.defer = instanceNewDefer();
			}
			return this.defer;
		}
		public synchronized Deferred<E, F> refreshDefer(){
			// Replaced as soon as it has finished, so every refresh after settling starts a new
			// round.
			if(this.defer == null || this.defer.isFinished()){
				this.defer = instanceNewDefer();
			}
			return this.defer;
		}
	}

}
