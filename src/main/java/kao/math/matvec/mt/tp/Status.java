package kao.math.matvec.mt.tp;

/***
 * This class is used for cooperation among thread pool and worker thread. The functionality is similar to second part of barrier, the thread pool wait all worker threads finish their work.
 */
public class Status {
	/***
	 * A flag to indicate whether a worker thread has started a task.
	 */
	private volatile boolean started;
	/***
	 * Number of tasks that have not finished yet.
	 */
	private volatile int tasks;
	
	public Status() {
		started = false;
		tasks = 0;
	}
	
	/***
	 * A thread pool is required to wait until a worker thread has started.
	 */
	public synchronized void waitForStarted() {
		while(!started) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/***
	 * A thread pool is required to wait for all worker threads finished their work.
	 */
	public synchronized void waitForComplete() {
		// The loop rechecks the count after every wake-up, because notify also fires for
		// increments and started changes.
		while(tasks>0) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Resetting the flag makes the next batch wait again for a worker to begin before checking
		// the count.
		started = false;
	}
	
	/***
	 * Thread pool adds one task.
	 */
	public synchronized void increment() {
		tasks++;
		notify();
	}
	
	/***
	 * Worker thread finished its work.
	 */
	public synchronized void decrement() {
		tasks--;
		notify();
	}
	
	/***
	 * Worker thread started.
	 */
	public synchronized void setStarted(boolean started) {
		// It notifies only on an actual change, so every task after the first does not wake
		// waiters again.
		if(this.started != started) {
			this.started = started;
			notify();
		}
	}
}
