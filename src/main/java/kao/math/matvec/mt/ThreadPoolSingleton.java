/*
 * Keeps one lazily built ThreadPool shared by all callers, sized from a static thread count that
 * starts at the available processor count. Both stop and a changed count shut that pool down and
 * drop it, so the next get builds a new pool at the current size.
 */
package kao.math.matvec.mt;

import kao.math.matvec.mt.tp.ThreadPool;

public class ThreadPoolSingleton {
	/***
	 * Singleton object
	 */
	private static ThreadPoolSingleton tps = null;
	/***
	 * Number of threads for this singleton
	 */
	private static int numThreads = Runtime.getRuntime().availableProcessors();
	/***
	 * ThreadPool
	 */
	private ThreadPool tp = null;
	
	private ThreadPoolSingleton() {
		tp = new ThreadPool(numThreads);
	}
	
	public static ThreadPoolSingleton get() {
		if(tps == null) {
			tps = new ThreadPoolSingleton();
		}
		return tps;
	}
	public static void stop() {
		if(tps != null) {
			tps.getTP().shutdown();
		}
		tps = null;
	}
	public ThreadPool getTP() {
		return tp;
	}
	public static void setNumThreads(int numThreads) {
		// Setting the same count does nothing, so the running workers are kept.
		if(numThreads != ThreadPoolSingleton.numThreads) {
			ThreadPoolSingleton.numThreads = numThreads;
			if(tps != null) {
				tps.getTP().shutdown();
			} 
			tps = null;
		} 
	}
	public static int getNumThreads() {
		return numThreads;
	}
}
