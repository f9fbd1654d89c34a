package kao.math.matvec.mt;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

/***
 * This implementation of Runnable class performs vector outer product in multi-thread.
 */
public class VecOuterProd implements Runnable{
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
	private static volatile Matrix M;
	/***
	 * First row to be processed by this thread.
	 */
	private int fr;
	/***
	 * Last row to be processed by this thread.
	 */
	private int lr;
	/***
	 * First column to be processed by this thread.
	 */
	private int fc;
	/***
	 * Last column to be processed by this thread.
	 */
	private int lc;
	
	public VecOuterProd(Vector a, Vector b, int fr, int lr) {
		this.a = a;
		this.b = b;
		this.fr = fr;
		this.lr = lr;
		// Tasks split only the rows of a. Each one fills every column of b.
		this.fc = b.getFirstElement();
		this.lc = b.getLastElement();
	}
	@Override
	public void run() {
		for(int i=fr; i<=lr; i++) {
			for(int j=fc; j<=lc; j++) {
				M.set(i, j, a.get(i) * b.get(j));
			}
		}
	}
	
	public static void init(Vector a, Vector b, boolean sparse) {
		int fe = a.getFirstElement();
		int le = a.getLastElement();
		int bfe = b.getFirstElement();
		int ble = b.getLastElement();
		if(M==null) {
			// Rows follow a and columns follow b: a at 1..4 and b at 0..1 give a 4x2 matrix with
			// rows from 1 and columns from 0.
			M = new Matrix(fe, le-fe+1, bfe, ble-bfe+1, sparse);
		} else {
			int fr = M.getFirstRow();
			int lr = M.getLastRow();
			int fc = M.getFirstCol();
			int lc = M.getLastCol();
			// The matrix is reused only when its row range equals a's and its column range b's.
			if(fr==fe && lr==le && fc==bfe && lc==ble) {
				M.init();
			} else {
				M = new Matrix(fe, le-fe+1, bfe, ble-bfe+1, sparse);
			}
		}
	}
	
	public static Matrix get() {
		return M.copy();		
	}
}
