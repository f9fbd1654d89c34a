/*
 * Supplies the numeric building blocks of a constrained quadratic solve: the partial and full step
 * lengths, the Lagrange multiplier update, and block rebuilds of the matrices R and J when a
 * constraint is added or dropped. Every method is static, works only on its arguments and returns
 * a new Out that holds just the fields it computes, leaving the rest at their defaults. Indices
 * follow each matrix's or vector's own first row, column or element, not a fixed base.
 */
package kao.math.qp;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public abstract class Util {
	private enum Error {
		UPDATE_J_ADD("Error: Update J Add Constraint - J1, J2 have different number of rows\n");
		private final String error;
		Error(String error) {this.error = error;}
		public String getError() {return error;}
	}
	
	/**
	 * Result holder shared by every helper; each method fills only its own fields, and status
	 * stays empty unless updateJAdd meets mismatched row counts.
	 */
	public static class Out {
		public int l;
		public double t1;
		public double t2;
		public Vector u;
		public Matrix R1;
		public Matrix S;
		public Matrix T;
		public Matrix R;
		public Matrix J;
		
		public String status = "";
		private Out() {}
	}

	/**
	 * Scans only entries neq+1..q and, among those with positive r, keeps the smallest ratio
	 * up_j/r_j in t1 and its index in l; when none qualifies, l stays 0 and t1 stays inf. Example:
	 * neq=1, q=3, r=(.,2,4), up=(.,6,4) gives ratios 3 and 1, so t1=1 and l=3.
	 */
	public static Out calcPartialStepLength(int q, Vector r, int neq, double inf, Vector up) {
		Out o = new Out();
		o.l = 0;
		o.t1 = inf;
		if(q > neq) {
			for(int j = neq + 1; j <= q; j++){
				if(r.get(j) > 0) {
					double temp = up.get(j) / r.get(j);
					if(temp < o.t1) {
						o.t1 = temp;
						o.l = j;
					}
				}
			}
		}
		return o;
	}
	
	/**
	 * Sets t2 to inf when z is shorter than epsilon, otherwise to -s divided by z·np; for s=-2 and
	 * z·np=4 that is 0.5.
	 */
	public static Out calcFullStepLength(Vector z, double s, Vector np, double inf, double epsilon) {
		Out o = new Out();
		if(z.l2Norm() < epsilon) o.t2 = inf;
		else {
			o.t2 = -s / z.innerProd(np);
		}
		return o;
	}
	
	/**
	 * Writes into the passed vector u itself, so the caller's u changes too: the first q entries
	 * drop by t·r_i and entry q+1 rises by t, which requires u to reach index q+1.
	 */
	public static Out updateLagrangeMults(Vector u, Vector r, double t, int q) {
		Out o = new Out();
		o.u = u;
		for(int i=1; i<=q; i++) {
			o.u.set(i, o.u.get(i) - t * r.get(i));
		}
		o.u.set(q + 1, o.u.get(q + 1) + t);
		return o;
	}
	
	/**
	 * Splits R around column l, which is left out: R1 takes rows and columns before l, S takes
	 * rows before l with columns after l, and T takes rows from l on with columns after l, shifted
	 * to start at the first row and column. For a 4x4 R starting at 1 with l=2, R1 is 1x1, S is
	 * 1x2 and T is 3x2.
	 */
	public static Out partitionR(Matrix R, int l) {
		Out o = new Out();

		int fr = R.getFirstRow();
		int lr = R.getLastRow();
		int nr = R.getRows();	

		int fc = R.getFirstCol();
		int lc = R.getLastCol();
		int nc = R.getCols();		
		
		o.R1 = new Matrix(fr, l-1, fc, l-1, R.isSparse());
		
		o.S = new Matrix(fr, l-1, fc, nc-l, R.isSparse());
		
		o.T = new Matrix(fr, nr-(l-1), fc, nc-l, R.isSparse());
		
		for(int i=fr; i<=lr; i++) {
			if(i < l) {
				for(int j=fc; j<l; j++) {
					double e = R.get(i, j);
					if(e != 0) {
						o.R1.set(i, j, e);
					}
				}
				for(int j=l+1; j<=lc; j++) {
					double e = R.get(i, j);
					if(e != 0) {
						o.S.set(i, j-l, e);
					}
				}
			}
			else if(i >= l) {
				for(int j=l+1; j<=lc; j++) {
					double e = R.get(i, j);
					if(e != 0) {
						o.T.set(i - (l-1), j-l, e);
					}
				}
			}
		}		
		return o;
	}

	/**
	 * Grows R by one row and one column: R's entries keep their places, d1 fills the new last
	 * column in R's rows, and delta sits in the new bottom-right corner.
	 */
	public static Out updateRAdd(Matrix R, Vector d1, double delta) {
		Out o = new Out();
		
		int fr = R.getFirstRow();
		int lr = R.getLastRow();
		int nr = R.getRows();		

		int fc = R.getFirstCol();
		int nc = R.getCols();
		int lc = R.getLastCol();
		
		o.R = new Matrix(fr, nr+1, fc, nc+1, R.isSparse());
		for(int i=fr; i<=lr; i++) {
			for(int j=fc; j<=lc; j++) {
				double e = R.get(i, j);
				if(e != 0) {
					o.R.set(i, j, e);
				}
			}
		}

		for(int i=fr; i<=lr; i++) {
			if(d1.get(i) != 0) {
				o.R.set(i, lc+1, d1.get(i));
			}
		}
		o.R.set(lr+1, lc+1, delta);
		return o;
	}
	
	/**
	 * Appends the columns of J2·Qbar to the right of J1. If either has no rows, the other is
	 * returned as is; if the row counts differ, J is left null and status carries the error text,
	 * so callers must check status.
	 */
	public static Out updateJAdd(Matrix J1, Matrix J2, Matrix Qbar) {
		Out o = new Out();
		
		Matrix J2Qbar = J2.mult(Qbar);
		
		int frJ1 = J1.getFirstRow();
		int lrJ1 = J1.getLastRow();
		int nrJ1 = J1.getRows();		

		int fcJ1 = J1.getFirstCol();
		int lcJ1 = J1.getLastCol();
		int ncJ1 = J1.getCols();
		
		int frJ2 = J2Qbar.getFirstRow();
		int lrJ2 = J2Qbar.getLastRow();
		int nrJ2 = J2Qbar.getRows();		

		int fcJ2 = J2Qbar.getFirstCol();
		int lcJ2 = J2Qbar.getLastCol();
		int ncJ2 = J2Qbar.getCols();
		
		if(nrJ1 == 0) {
			o.J = J2Qbar;
			return o;
		}
		else if(nrJ2 == 0) {
			o.J = J1;
			return o;
		}
		
		if(nrJ1 != nrJ2) {
			o.status += Error.UPDATE_J_ADD.getError();
			return o;
		}
		
		o.J = new Matrix(frJ1, nrJ1, fcJ1, ncJ1 + ncJ2, J1.isSparse());

		for(int i=frJ1; i<=lrJ1; i++) {
			for(int j=fcJ1; j<=lcJ1; j++) {
				double e = J1.get(i, j);
				if(e != 0) {
					o.J.set(i, j, e);
				}
			}
		}
		for(int i=frJ2; i<=lrJ2; i++) {
			for(int j=fcJ2; j<=lcJ2; j++) {
				double e = J2Qbar.get(i, j);
				if(e != 0) {
					// Offsetting by lcJ1 places J2Qbar's first column right after J1's last when
					// columns start at 1.
					o.J.set(i, j + lcJ1, e);
				}
			}
		}
		return o;
	}
	
	/**
	 * Assembles the block matrix [R1 S; 0 R2]: R1 at top left, S beside it in R1's rows, R2 below
	 * S. S is read over R2's column range, so it needs as many columns as R2. An empty R1 or R2
	 * makes the other the result.
	 */
	public static Out updateRDrop(Matrix R1, Matrix S, Matrix R2) {
		Out o = new Out();
		
		int frR1 = R1.getFirstRow();
		int lrR1 = R1.getLastRow();
		int nrR1 = R1.getRows();		

		int fcR1 = R1.getFirstCol();
		int lcR1 = R1.getLastCol();
		int ncR1 = R1.getCols();
		
		int frR2 = R2.getFirstRow();
		int lrR2 = R2.getLastRow();
		int nrR2 = R2.getRows();		

		int fcR2 = R2.getFirstCol();
		int lcR2 = R2.getLastCol();
		int ncR2 = R2.getCols();
		
		if(R1.getRows() == 0) {
			o.R = R2;
			return o;
		}
		else if(R2.getRows() == 0) {
			o.R = R1;
			return o;
		}
		
		o.R = new Matrix(frR1, nrR1 + nrR2, fcR1, ncR1 + ncR2, R1.isSparse());

		for(int i=frR1; i<=lrR1; i++) {
			for(int j=fcR1; j<=lcR1; j++) {
				double e = R1.get(i, j);
				if(e != 0) {
					o.R.set(i, j, e);
				}
			}
		}
		
		for(int i=frR1; i<=lrR1; i++) {
			for(int j=fcR2; j<=lcR2; j++) {
				double e = S.get(i, j);
				if(e != 0) {
					o.R.set(i, j + lcR1, e);
				}
			}
		}
		
		for(int i=frR2; i<=lrR2; i++) {
			for(int j=fcR2; j<=lcR2; j++) {
				double e = R2.get(i, j);
				if(e != 0) {
					o.R.set(i + lrR1, j + lcR1, e);
				}
			}
		}		
		return o;
	}
	
	public static Out updateJDrop(Matrix J, Matrix Qbar, int l) {
		Out o = new Out();
		
		int frJ = J.getFirstRow();
		int lrJ = J.getLastRow();
		int nrJ = J.getRows();		

		int fcJ = J.getFirstCol();
		int ncJ = J.getCols();

		// X gets ones on the diagonal before l and from l+nrQ on, and Qbar fills the block at rows
		// and columns l..l+nrQ-1, so J·X mixes only J's columns inside that block. With l=2 and a
		// 2x2 Qbar in a 4x4 J, columns 1 and 4 stay and columns 2 and 3 are recombined by Qbar.
		Matrix X = new Matrix(frJ, nrJ, fcJ, ncJ, J.isSparse());
		
		int frQ = Qbar.getFirstRow();
		int lrQ = Qbar.getLastRow();
		int nrQ = Qbar.getRows();		

		int fcQ = Qbar.getFirstCol();
		int lcQ = Qbar.getLastCol();
		
		for(int i=frJ; i<=(l-1); i++) {
			X.set(i, i, 1);
		}
		for(int i=(l+nrQ); i<=lrJ; i++) {
			X.set(i, i, 1);
		}
		
		for(int i=frQ; i<=lrQ; i++) {
			for(int j=fcQ; j<=lcQ; j++) {
				double e = Qbar.get(i, j);
				if(e != 0) {
					X.set(l-1+i, l-1+j, e);
				}
			}
		}
		
		o.J = J.mult(X);
		
		return o;
	}
}
