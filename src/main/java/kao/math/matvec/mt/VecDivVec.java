package kao.math.matvec.mt;

import kao.math.matvec.Vector;

/***
 * This implementation of Runnable class performs vector dividing vector in multi-thread.
 */
public class VecDivVec implements Runnable{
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
	private static volatile Vector v;
	/***
	 * First element to be processed by this thread.
	 */
	private int fe;
	/***
	 * Last element to be processed by this thread.
	 */
	private int le;
	
	public VecDivVec(Vector a, Vector b, int fe, int le) {
		this.a = a;
		this.b = b;
		this.fe = fe;
		this.le = le;
	}
	@Override
	public void run() {
		// Bounds are inclusive. A zero in b gives Infinity or NaN in that element instead of an
		// exception.
		for(int i=fe; i<=le; i++) {
			v.set(i, (a.get(i) / b.get(i)));
		}
	}
	
	/**
	 * Call before submitting tasks. All instances share this static result, which is reused if a's
	 * dimension matches and replaced otherwise.
	 */
	public static void init(Vector a) {
		if(v==null) {
			v = Vector.zeros(a);
		} else {
			if(!v.isSameDimension(a)) {
				v = Vector.zeros(a);
			} else {
				v.init();
			}
		}
	}
	
	public static Vector get() {
		return v.copy();
	}
}
