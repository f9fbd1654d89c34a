package kao.math.matvec.mt.tp;

import java.util.LinkedList;
import java.util.Queue;

public class ThreadPool {
	/***
	 * Array that keeps worker thread
	 */
	private WorkerThread[] wt;
	/***
	 * Queue to store tasks so that we do not have to limit number of runnable
	 */
	private Queue<Runnable> tasks = new LinkedList<Runnable>();
	/***
	 * Waiting for all threads started and finished their work
	 */
	private Status s;
	/***
	 * First exception thrown by a task since the last get
	 */
	private volatile RuntimeException failure;
	
	public ThreadPool(int n) {
		wt = new WorkerThread[n];
		for(int i=0; i<n; i++) {
			wt[i] = new WorkerThread(this);
			wt[i].start();
		}
		s = new Status();
	}
	
	/***
	 * Add new task to the task queue and wake up one worker thread
	 */
	public synchronized boolean add(Runnable r) {
		// The count is raised inside the same synchronized call as the enqueue, so a queued task
		// is always already counted.
		boolean succ = tasks.offer(r);
		if(succ) {
			s.increment();
			notify();
		}
		return succ;
	}
	
	/***
	 * Get one task from the task queue, if empty, wait.
	 */
	public synchronized Runnable getRunnable() {
		while(tasks.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait with null, which the worker skips before rechecking
				// its running flag. Shutdown relies on this.
				return null;
			}
		}
		return tasks.poll();
	}
	
	public void workerFinished() {
		s.decrement();
	}
	
	public synchronized void workerFailed(RuntimeException e) {
		if(failure == null) {
			failure = e;
		}
	}
	
	public void workerStarted() {
		s.setStarted(true);
	}
	
	/***
	 * Block until all tasks finished, then throw the first exception a task threw
	 */
	public void get() {
		// This waits for a worker to start before waiting for the pending count to reach zero.
		s.waitForStarted();
		s.waitForComplete();
		RuntimeException e = failure;
		failure = null;
		if(e != null) {
			throw e;
		}
	}
	
	/***
	 * Interrupt and shutdown all worker threads
	 */
	public void shutdown() {
		for(int i=0; i<wt.length; i++) {
			wt[i].shutdown();
			wt[i].interrupt();
		}
		wt = null;
	}
}
