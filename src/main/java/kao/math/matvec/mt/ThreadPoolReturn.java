package kao.math.matvec.mt;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/***
 * This class represents a thread pool with return values
 */
public class ThreadPoolReturn<T> {
	/***
	 * The underlying executor service
	 */
	private ExecutorService es;
	/***
	 * An array to keep returns
	 */
	private ArrayList<Future<T>> f;
	
	/***
	 * Creates a fixed-size thread pool
	 * @param n Pool size, number of threads in the pool
	 */
	public ThreadPoolReturn(int n) {
		// Each instance makes its own fixed pool of n threads.
		System.out.println("Thread Pool Return Started with " + n + " threads");
		f = new ArrayList<Future<T>>();
		es = Executors.newFixedThreadPool(n);
	}
	
	/***
	 * Adds a callable to the thread pool
	 * @param c An object of callable that returns return type T
	 */
	public void add(Callable<T> c) {
		f.add(es.submit(c));
	}

	/***
	 * This method blocks until all submitted callables finish, collects their returns in submission order, then clears the pending list.  
	 * If a callable threw, or the waiting thread is interrupted, it throws instead and keeps the interrupt set.
	 * @return Collected return.
	 */
	public ArrayList<T> get() {
		// Capacity matches the pending count, and results are added in the order the callables
		// were submitted.
		ArrayList<T> a = new ArrayList<T>(f.size());
		try {
			for(int i=0; i<f.size(); i++) {
				// Future.get blocks until that callable completes, so results come back in
				// submission order whatever order they finish in.
				a.add(f.get(i).get());
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		} finally {
			// Clearing lets the pool take a new batch without returning old results again.
			f.clear();
		}
		return a;
	}

	/***
	 * For applications that do not want to wait for JVM to exit when finished, this method shutdown thread pool
	 */
	public void shutdown() {
		es.shutdown();
	}	
}
