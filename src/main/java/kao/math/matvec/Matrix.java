/*
 * Wraps a zero-based IMatrix store, a CRM when sparse and a DenseMatrix otherwise, and shifts
 * every index by firstRow and firstCol so callers address rows firstRow..getLastRow() and columns
 * firstCol..getLastCol(). Elementwise, scalar, product and sum operations cut the rows into Bounds
 * blocks, build one task per block, queue them all on the ThreadPoolSingleton pool, call the
 * pool's get(), and then read the combined result from the task class's static get(). Each of
 * these calls that class's static init before any task is built. Copy, transpose, resize and
 * inverse instead walk the elements on the calling thread.
 */
package kao.math.matvec;

import kao.math.matvec.dense.DenseMatrix;
import kao.math.matvec.mt.MatAddMat;
import kao.math.matvec.mt.MatAddSca;
import kao.math.matvec.mt.MatDivElem;
import kao.math.matvec.mt.MatDivSca;
import kao.math.matvec.mt.MatMultElem;
import kao.math.matvec.mt.MatMultMat;
import kao.math.matvec.mt.MatMultSca;
import kao.math.matvec.mt.MatMultVec;
import kao.math.matvec.mt.MatSubMat;
import kao.math.matvec.mt.MatSubSca;
import kao.math.matvec.mt.MatSum;
import kao.math.matvec.mt.ThreadPoolSingleton;
import kao.math.matvec.sparse.CRM;

public class Matrix {

	private IMatrix mat;
	private int firstRow, firstCol;

	public Matrix(int rows, int cols, boolean sparse) {
		this(0,rows,0,cols,sparse);
	}

	/**
	 * firstRow and firstCol are index offsets; rows and cols are counts, so a 3-row matrix with
	 * firstRow 5 is addressed by rows 5, 6 and 7.
	 */
	public Matrix(int firstRow, int rows, int firstCol, int cols, boolean sparse) {
		this.firstRow = firstRow;
		this.firstCol = firstCol;

		if (sparse) {
			mat = new CRM(rows,cols);
		} else {
			mat = new DenseMatrix(rows,cols);
		}
	}

	public void init() {
		mat.init();
	}

	public void set(int i, int j, double e) {
		mat.set(i-firstRow,j-firstCol,e);
	}

	/**
	 * Overlays M onto this at M's own global indices, writing only nonzero entries, so positions
	 * where M is zero keep their old values; M's index range must lie inside this matrix's range.
	 */
	public void set(Matrix M) {
		int fr = M.getFirstRow();
		int lr = M.getLastRow();
		int fc = M.getFirstCol();
		int lc = M.getLastCol();

		for (int i = fr; i <= lr; i++) {
			for (int j = fc; j <= lc; j++) {
				double e = M.get(i,j);
				if (e != 0.0) {
					set(i,j,e);
				}
			}
		}
	}

	public double get(int i, int j) {
		return mat.get(i-firstRow,j-firstCol);
	}

	public int getCols() {
		return mat.getCols();
	}

	public int getRows() {
		return mat.getRows();
	}

	public int getFirstCol() {
		return firstCol;
	}

	/**
	 * With zero columns this is firstCol-1, so loops running from the first to the last column do
	 * nothing.
	 */
	public int getLastCol() {
		return firstCol+getCols()-1;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getLastRow() {
		return firstRow+getRows()-1;
	}

	public boolean isSparse() {
		return mat.isSparse();
	}

	public void print(String s) {
		System.out.println(s+": "+this);
		mat.print();
	}
	
	public void write(String file) {
		mat.write(file);
	}
	
	/**
	 * The store returns a zero-based vector; relabelling it to start at firstRow lets callers
	 * index it with the same row numbers as the matrix.
	 */
	public Vector getCol(int j) {
		Vector col = mat.getCol(j-firstCol);
		col.setFirstElement(firstRow);

		return col;
	}

	public Vector getRow(int i) {
		Vector row = mat.getRow(i-firstRow);
		row.setFirstElement(firstCol);

		return row;
	}

	/**
	 * The caller's vector is relabelled to start at 0 for the zero-based store and then given back
	 * its own first element, so its offset is unchanged once this returns.
	 */
	public void setCol(int j, Vector col) {
		int se = col.getFirstElement();

		col.setFirstElement(0);
		mat.setCol(j-firstCol,col);
		col.setFirstElement(se);
	}

	public void setRow(int i, Vector row) {
		int se = row.getFirstElement();

		row.setFirstElement(0);
		mat.setRow(i-firstRow,row);
		row.setFirstElement(se);
	}

	/**
	 * A matrix with rows but no columns, or the other way round, also counts as empty.
	 */
	public boolean isEmpty() {
		return getRows() == 0 || getCols() == 0;
	}

	public Matrix add(Matrix M) {
		// An empty operand gives a 0x0 matrix anchored at M's first row and column, and no task is
		// queued.
		if (isEmpty() || M.isEmpty()) {
			return empty(M);
		}

		Bounds b = new Bounds();
		// init runs before any task is built, and the sum is read through MatAddMat.get() only
		// after the pool's get() returns.
		MatAddMat.init(this);

		MatAddMat[] mam = new MatAddMat[b.n];
		for (int n = 0; n < b.n; n++) {
			mam[n] = new MatAddMat(this,M,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mam[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatAddMat.get();
	}

	public Matrix add(double s) {
		if (isEmpty()) {
			return empty(this);
		}

		Bounds b = new Bounds();
		MatAddSca.init(this);

		MatAddSca[] mas = new MatAddSca[b.n];
		for (int n = 0; n < b.n; n++) {
			mas[n] = new MatAddSca(this,s,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mas[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatAddSca.get();
	}

	public Matrix sub(Matrix M) {
		if (isEmpty() || M.isEmpty()) {
			return empty(M);
		}

		Bounds b = new Bounds();
		MatSubMat.init(this);

		MatSubMat[] msm = new MatSubMat[b.n];
		for (int n = 0; n < b.n; n++) {
			msm[n] = new MatSubMat(this,M,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(msm[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatSubMat.get();
	}

	public Matrix sub(double s) {
		if (isEmpty()) {
			return empty(this);
		}

		Bounds b = new Bounds();
		MatSubSca.init(this);

		MatSubSca[] mss = new MatSubSca[b.n];
		for (int n = 0; n < b.n; n++) {
			mss[n] = new MatSubSca(this,s,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mss[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatSubSca.get();
	}

	public Matrix multElem(Matrix M) {
		if (isEmpty() || M.isEmpty()) {
			return empty(M);
		}

		Bounds b = new Bounds();
		MatMultElem.init(this);

		MatMultElem[] mme = new MatMultElem[b.n];
		for (int n = 0; n < b.n; n++) {
			mme[n] = new MatMultElem(this,M,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mme[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatMultElem.get();
	}

	/**
	 * Tasks split the rows of this; unlike the elementwise operations, init receives both
	 * operands.
	 */
	public Matrix mult(Matrix M) {
		if (isEmpty() || M.isEmpty()) {
			return empty(M);
		}

		Bounds b = new Bounds();
		MatMultMat.init(this,M);

		MatMultMat[] mmm = new MatMultMat[b.n];
		for (int n = 0; n < b.n; n++) {
			mmm[n] = new MatMultMat(this,M,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mmm[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatMultMat.get();
	}

	/** Multiplies a matrix by a vector (transposed).
	 *
	 * @param x		vector
	 * @param transpose    if true, transposes matrix before multiplication
	 * @return this * x (if transpose == true: this' * x)
	 */
	public Vector mult(Vector x, boolean transpose) {
		// An empty matrix or vector gives Vector.empty(x); otherwise the blocks split the rows of
		// this even when transpose is true.
		if (isEmpty() || x.isEmpty()) {
			return Vector.empty(x);
		}

		Bounds b = new Bounds();
		MatMultVec.init(this,transpose);

		MatMultVec[] mmv = new MatMultVec[b.n];
		for (int n = 0; n < b.n; n++) {
			mmv[n] = new MatMultVec(this,x,transpose,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mmv[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatMultVec.get();
	}

	/** Multiplies a matrix by a vector (not transposed).
	 *
	 * @param x		vector
	 * @return this * x
	 */
	public Vector mult(Vector x) {
		return mult(x,false);
	}

	public Matrix mult(double s) {
		if (isEmpty()) {
			return empty(this);
		}

		Bounds b = new Bounds();
		MatMultSca.init(this);

		MatMultSca[] mms = new MatMultSca[b.n];
		for (int n = 0; n < b.n; n++) {
			mms[n] = new MatMultSca(this,s,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mms[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatMultSca.get();
	}

	public Matrix div(Matrix M) {
		if (isEmpty() || M.isEmpty()) {
			return empty(M);
		}

		Bounds b = new Bounds();
		MatDivElem.init(this);

		MatDivElem[] mde = new MatDivElem[b.n];
		for (int n = 0; n < b.n; n++) {
			mde[n] = new MatDivElem(this,M,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mde[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatDivElem.get();
	}

	public Matrix div(double s) {
		if (isEmpty()) {
			return empty(this);
		}

		Bounds b = new Bounds();
		MatDivSca.init(this);

		MatDivSca[] mds = new MatDivSca[b.n];
		for (int n = 0; n < b.n; n++) {
			mds[n] = new MatDivSca(this,s,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(mds[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatDivSca.get();
	}

	/**
	 * Only nonzero entries are written, so the copy depends on a new Matrix starting at zero; the
	 * copy keeps the offsets and sparsity of this matrix.
	 */
	public Matrix copy() {
		int fr = getFirstRow();
		int lr = getLastRow();
		int nr = getRows();
		int fc = getFirstCol();
		int lc = getLastCol();
		int nc = getCols();
		Matrix A = new Matrix(fr,nr,fc,nc,isSparse());
		for (int i = fr; i <= lr; i++) {
			for (int j = fc; j <= lc; j++) {
				double e = get(i,j);
				if (e != 0.0) {
					A.set(i,j,e);
				}
			}
		}

		return A;
	}

	/**
	 * Gauss-Jordan elimination with row pivoting on the augmented block [A | I], sized n by 2n
	 * from the row count and indexed from 0, so it expects firstRow and firstCol of 0. For
	 * example, [[0,1],[2,3]] swaps its rows at i=0 because |2| > 0, scales row 0 to [1,1.5 |
	 * 0,0.5], then at i=1 clears column 1 of row 0 with factor 1.5, giving the inverse
	 * [[-1.5,0.5],[1,0]].
	 */
	public Matrix inverse() {
		Matrix A = resize(getRows(),2*getRows(),true);
		int n = A.getRows();
		int[] idx = new int[n];
		for (int i = 0; i < n; i++) {
			idx[i] = i;
		}
		for (int i = 0; i < n; i++) {
			A.set(i,n+i,1.0);
		}
		// idx[i] changes only when a lower row's entry is strictly larger, so on a tie the current
		// row stays the pivot row.
		for (int i = 0; i < n; i++) {
			double aii = A.get(i,i);
			double maxPiv = Math.abs(aii);
			for (int j = i+1; j < n; j++) {
				if (Math.abs(A.get(j,i)) > maxPiv) {
					maxPiv = Math.abs(A.get(j,i));
					idx[i] = j;
				}
			}
			if (maxPiv > Math.abs(aii)) {
				// Whole augmented rows, both halves, are swapped so the identity half records the
				// same row exchanges.
				for (int j = 0; j < 2*n; j++) {
					double temp = A.get(i,j);
					A.set(i,j,A.get(idx[i],j));
					A.set(idx[i],j,temp);
				}
			}
			// The reciprocal is taken before the loop because the loop overwrites A(i,i); a zero
			// pivot gives 1.0/0.0, so entries turn infinite or NaN and no exception is thrown.
			aii = 1.0/A.get(i,i);
			for (int j = 0; j < 2*n; j++) {
				A.set(i,j,A.get(i,j)*aii);
			}
			for (int k = 0; k < n; k++) {
				if (k != i) {
					// aki is read once before the inner loop because the step j = i sets A(k,i) to
					// zero, which later columns would otherwise multiply by.
					double aki = A.get(k,i);
					for (int j = 0; j < 2*n; j++) {
						double akj = A.get(k,j);
						double aij = A.get(i,j);
						A.set(k,j,akj-aij*aki);
					}
				}
			}
		}
		// Moves the right half, now the inverse, into the left half; resize then keeps only the
		// left n columns.
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				A.set(i,j,A.get(i,n+j));
			}
		}

		return A.resize(n,n,true);
	}

	public Matrix transpose() {
		int fr = getFirstRow();
		int lr = getLastRow();
		int nr = getRows();
		int fc = getFirstCol();
		int lc = getLastCol();
		int nc = getCols();
		// The transpose swaps both the counts and the offsets, so rows begin at this matrix's
		// firstCol and columns at its firstRow.
		Matrix T = new Matrix(fc,nc,fr,nr,isSparse());
		for (int i = fr; i <= lr; i++) {
			for (int j = fc; j <= lc; j++) {
				double e = get(i,j);
				if (e != 0.0) {
					T.set(j,i,e);
				}
			}
		}

		return T;
	}

	/**
	 * Keeps firstRow and firstCol. With preserve, entries in the overlap of the old and new ranges
	 * are copied and the rest stay zero; without it the result is a zero matrix of the new size.
	 */
	public Matrix resize(int rows, int cols, boolean preserve) {
		int fr1 = getFirstRow();
		int fc1 = getFirstCol();
		int lr1 = getLastRow();
		int lc1 = getLastCol();
		Matrix temp = new Matrix(fr1,rows,fc1,cols,isSparse());
		int lr2 = temp.getLastRow();
		int lc2 = temp.getLastCol();

		if (preserve) {
			for (int i = fr1; i <= lr2; i++) {
				if (i <= lr1) {
					for (int j = fc1; j <= lc2; j++) {
						if (j <= lc1) {
							double e = get(i,j);
							if (e != 0.0) {
								temp.set(i,j,e);
							}
						}
					}
				}
			}
		}

		return temp;
	}

	public double sum() {
		// An empty matrix sums to 0.0 without queuing tasks.
		if (isEmpty()) {
			return 0.0;
		}

		Bounds b = new Bounds();
		MatSum.init();

		MatSum[] ms = new MatSum[b.n];
		for (int n = 0; n < b.n; n++) {
			ms[n] = new MatSum(this,b.fr[n],b.lr[n],b.fc[n],b.lc[n]);
		}
		for (int n = 0; n < b.n; n++) {
			ThreadPoolSingleton.get().getTP().add(ms[n]);
		}
		ThreadPoolSingleton.get().getTP().get();

		return MatSum.get();
	}

	public boolean isSameDimension(Matrix A) {
		return (isSameRowDimension(A) && isSameColDimension(A));
	}

	/**
	 * Offsets count too: two 3-row matrices starting at rows 0 and 1 are not the same row
	 * dimension.
	 */
	public boolean isSameRowDimension(Matrix A) {
		int fr = getFirstRow();
		int lr = getLastRow();
		int afr = A.getFirstRow();
		int alr = A.getLastRow();

		return (fr == afr && lr == alr);
	}

	public boolean isSameColDimension(Matrix A) {
		int fc = getFirstCol();
		int lc = getLastCol();
		int afc = A.getFirstCol();
		int alc = A.getLastCol();

		return (fc == afc && lc == alc);
	}

	public static Matrix identity(int firstRow, int rows, int firstCol, int cols, boolean sparse) {
		Matrix I = new Matrix(firstRow,rows,firstCol,cols,sparse);
		// Puts 1.0 where the global row index equals the global column index, once for each row.
		for (int i = I.getFirstRow(); i <= I.getLastRow(); i++) {
			I.set(i,i,1.0);
		}

		return I;
	}

	public static Matrix identity(Matrix A) {
		int fr = A.getFirstRow();
		int nr = A.getRows();
		int fc = A.getFirstCol();
		int nc = A.getCols();

		return identity(fr,nr,fc,nc,A.isSparse());
	}

	public static Matrix zeros(int firstRow, int rows, int firstCol, int cols, boolean sparse) {
		return new Matrix(firstRow,rows,firstCol,cols,sparse);
	}

	public static Matrix zeros(Matrix A) {
		int fr = A.getFirstRow();
		int nr = A.getRows();
		int fc = A.getFirstCol();
		int nc = A.getCols();

		return new Matrix(fr,nr,fc,nc,A.isSparse());
	}

	/**
	 * A 0x0 matrix that keeps the given offsets, which is what the operations return for empty
	 * operands.
	 */
	public static Matrix empty(int firstRow, int firstCol, boolean sparse) {
		return new Matrix(firstRow,0,firstCol,0,sparse);
	}

	public static Matrix empty(Matrix A) {
		int fr = A.getFirstRow();
		int fc = A.getFirstCol();

		return new Matrix(fr,0,fc,0,A.isSparse());
	}

	/** Splits the rows of the enclosing matrix into one block per worker thread. */
	private class Bounds {

		/**
		 * Inclusive global first and last row and column of each block; each block covers all
		 * columns, and n is the block count.
		 */
		public int[] fr, lr, fc, lc;
		public int n;

		/**
		 * Callers build Bounds only after the isEmpty check, so nr is at least 1.
		 */
		public Bounds() {
			int fr = getFirstRow();
			int lr = getLastRow();
			int nr = getRows();
			int fc = getFirstCol();
			int lc = getLastCol();

			n = ThreadPoolSingleton.getNumThreads();

			// The block count is capped at the row count, so no block is left without rows.
			if (nr < n) {
				n = nr;
			}

			// The first n-1 blocks get nr/n rows each and the last block takes the remainder. For
			// example, nr=10 starting at row 0 with 4 threads gives r=2 and the blocks 0-1, 2-3,
			// 4-5 and 6-9.
			int r = nr/n;

			this.fr = new int[n];
			this.lr = new int[n];
			this.fc = new int[n];
			this.lc = new int[n];

			for (int i = 0; i < n-1; i++) {
				this.fr[i] = fr+i*r;
				this.lr[i] = fr+(i+1)*r-1;
				this.fc[i] = fc;
				this.lc[i] = lc;
			}
			// The last block runs to lr rather than fr+n*r-1, which picks up the rows left over
			// from the integer division.
			int i = n-1;
			this.fr[i] = fr+i*r;
			this.lr[i] = lr;
			this.fc[i] = fc;
			this.lc[i] = lc;
		}

		/**
		 * Writes the block count and then each block's four bounds to standard output.
		 */
		public void print() {
			System.out.println("bounds: "+n);
			for (int i = 0; i < n; i++) {
				System.out.println(fr[i]+", "+lr[i]+", "+fc[i]+", "+lc[i]);
			}
		}
	}
}
