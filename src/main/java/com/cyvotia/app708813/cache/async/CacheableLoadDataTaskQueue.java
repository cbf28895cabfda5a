package com.cyvotia.app708813.cache.async;

import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs queued load tasks one at a time on a daemon thread, waiting for each AsyncTask to finish
 * before polling the next.
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>,C extends ICallback<T>,K extends Comparable<K>> {
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T,C,K>> queue;
	
	private AsyncCacheableLoadTask<T,K,C> asynTask;
	private boolean running = false;
	private boolean dead = false;
	private Runner runner;
	
	public CacheableLoadDataTaskQueue() {
		queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T,C,K>>();
	}
	
	public final boolean enqueue(CacheableLoadDataTask<T,C,K> item) {
		// Locks on the current runner, so start must run before enqueue.
		synchronized (runner) {
			boolean added = queue.add(item);
			// Wakes the runner if it is waiting on an empty queue.
			runner.notifyAll();
			return added;
		}
	}
	
	public final void start() {
		// Stops any earlier runner first, so only one thread drains the queue.
		stop();
		runner = new Runner();
		runner.setDaemon(true);
		runner.start();
	}
	
	/**
	 * Indicates whether the queue thread has terminated.
	 * Queue needs to be restarted to operate again
	 * @return
	 */
	public boolean isDead() {
		return dead;
	}
	
	public final void stop() {
		// running is set only inside the runner thread, so a stop that comes right after start can
		// find it false and do nothing.
		if (this.running) {
			synchronized (runner) {
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	public final void cancelLast() {
		if (asynTask != null) {
			asynTask.cancel(true);
		}
	}
	
	public final void cancelAll() {
		queue.clear();
		cancelLast();
	}
	
	private final class Runner extends Thread {
		
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}
		
		public void run() {
			running = true;
			dead = false;
			while (running) {
				
				while (!queue.isEmpty()) {
					
					CacheableLoadDataTask<T,C,K> task = queue.poll();
					asynTask = new AsyncCacheableLoadTask<T, K, C>();
					asynTask.execute(task);
					try {
						// Blocks the runner until the load finishes, which keeps loads in order
						// and one at a time.
						asynTask.get();
					} catch (InterruptedException e) {
						//Waiting was interrupted
					} catch (CancellationException e) {
						//Task was cancelled
					} catch (ExecutionException e) {
						ErrorHandler.handleException(e);
					} catch (Exception unrecoverable) {
						ErrorHandler.handleException(unrecoverable);
					}
				}
				
				//Wait till we've been notified it's ok to continue
				if (running) {
					synchronized (this) {
						//Grab the lock and make sure we're still allowed to run and nothing was
						//enqueued since the queue was drained
						if (running && queue.isEmpty()) {
							try {
								wait();
							} catch (InterruptedException e) {
								//Nothing
							}
						}
					}
				}
			}
			//The runner thread has stopped
			dead = true;
		}
	}
}
