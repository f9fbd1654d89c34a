package kao.math.matvec.mt;

import kao.math.matvec.Vector;

/***
 * This implementation of Runnable class performs vector inner product in multi-thread.
 */
public class VecInnerProd implements Runnable{
	/***
	 * Vector on the left side of <i>op.</i>
	 */
	private Vector a;
	/***
	 * Vector on the right side of <i>op.</i>
	 */
	private Vector b;
	/***
	 * Result of <i>op.</i>
	 */
	private static volatile double s;
	/***
	 * Lock guarding updates of the result.
	 */
	private static Object sLock;
	/***
	 * First element to be processed by this thread.
	 */
	private int fe;
	/***
	 * Last element to be processed by this thread.
	 */
	private int le;
	
	public VecInnerProd(Vector a, Vector b, int fe, int le) {
		this.a = a;
		this.b = b;
		this.fe = fe;
		this.le = le;
	}
	@Override
	public void run() {
		// Each task sums its range locally and takes the lock once, so there is one shared update
		// per task rather than one per element.
		double temp = 0;
		for(int i=fe; i<=le; i++) {
			temp += a.get(i) * b.get(i);
		}
		synchronized(sLock) {
			s += temp;
		}
	}
	
	/**
	 * Call before submitting tasks. This zeroes the sum and creates the lock that run synchronizes
	 * on.
	 */
	public static void init() {
		s = 0.0;
		sLock = new Object();
	}
	
	public static double get() {
		return s;
	}
}
