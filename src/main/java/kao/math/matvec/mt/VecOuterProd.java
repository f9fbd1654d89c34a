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
	
	public static void init(Vector a, boolean sparse) {
		int fe = a.getFirstElement();
		int le = a.getLastElement();
		if(M==null) {
			// The matrix is square and sized from a alone, indexed fe..le both ways: fe=1, le=4
			// gives a 4x4 matrix starting at row and column 1.
			M = new Matrix(fe, le-fe+1, fe, le-fe+1, sparse);
		} else {
			int fr = M.getFirstRow();
			int lr = M.getLastRow();
			int fc = M.getFirstCol();
			int lc = M.getLastCol();
			// The matrix is reused only when both its row and column ranges equal a's range.
			if(fr==fe && lr==le && fc==fe && lc==le) {
				M.init();
			} else {
				M = new Matrix(fe, le-fe+1, fe, le-fe+1, sparse);
			}
		}
	}
	
	public static Matrix get() {
		return M.copy();		
	}
}
