package kao.math.matvec.mt.tp;

/***
 * Worker thread to execute tasks, always inside a thread pool
 */
public class WorkerThread extends Thread{
	/***
	 * A flag to control the main loop of this worker thread.
	 */
	private volatile boolean running;
	/***
	 * A reference to the thread pool this thread belongs to
	 */
	private ThreadPool tp;
	
	public WorkerThread(ThreadPool tp) {
		super();
		running = true;
		this.tp = tp;
	}
	
	@Override
	public void run() {
		Runnable r = null;
		// The flag is volatile, so shutdown from another thread stops the loop after the current
		// wait or task.
		while(running) {
			r = tp.getRunnable(); // Blocks while the task queue is empty
			if(r != null) {
				// Start is reported before the task runs, and finish only after it returns or
				// throws; a task's exception is handed to the pool and the worker goes on.
				tp.workerStarted();
				try {
					r.run(); // Execute the task
				} catch (RuntimeException e) {
					tp.workerFailed(e);
				} finally {
					tp.workerFinished();
				}
			}
		}
	}
	
	public void shutdown() {
		running = false;
	}
}
