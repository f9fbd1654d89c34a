/*
 * Prepares the solver in QP: checkInputs validates dimensions and counts variables and
 * constraints, setZeros builds the empty result returned on failure, and initialise sets up the
 * starting factors with an empty active set. Each method fills a new Out and leaves status empty
 * when nothing went wrong.
 */
package kao.math.qp;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public abstract class Init {
	
	private enum Error {
		DIM_HESSIAN("Error: Init - Hessian is not square\n"),
		DIM_D0("Error: Init - Vector d0 has incorrect dimensions\n"),
		DIM_EQ("Error: Init - Dimensions of equality constraints are inconsistent\n"),
		DIM_INEQ("Error: Init - Dimensions of inequality constraints are inconsistent\n");
		
		private final String error;
		Error(String error) {
			this.error = error;
		}
		public String getError() {
			return error;
		}
	}
	
	public static class Out {
		public int nv;
		public int neq;
		public int nineq;
		
		public Vector x;
		public double f;
		public int iter;
		public Vector u;
		public Vector A;
		public Vector C;
		
		public Matrix J;
		public Matrix R;
		public int q;
		public Matrix N;
		
		public Vector r;
		
		public String status;
		
		public void printCheckInputs() {
			System.out.println("Init: Check Inputs");
			System.out.println("nv: " + nv);
			System.out.println("neq: " + neq);
			System.out.println("nineq: " + nineq);
			System.out.println("status: " + status);
		}
		
		public void printSetZeros() {
			System.out.println("Init: Set Zeros");
			x.print("x");
			System.out.println("f: " + f);
			System.out.println("iter: " + iter);
			u.print("u");
			A.print("A");
			C.print("C");
			System.out.println("status: " + status);
		}
		
		public void printInitialise() {
			System.out.println("Init: Initialise");
			J.print("J");
			R.print("R");
			System.out.println("q: " + q);
			N.print("N");
			A.print("A");
			
			r.print("r");
			u.print("u");
			C.print("C");
		}
	}
	
	/**
	 * Stops at the first inconsistency, appending one error to status; nv comes from the square G.
	 */
	public static Out checkInputs(Matrix G, Vector d, Matrix Aeq, Vector beq, Matrix Aineq, Vector bineq) {
		Out o = new Out();
		o.status = "";
		int nr = G.getRows();
		int nc = G.getCols();
		if (nr == nc) {
			o.nv = nr;
		} else {
			o.status = o.status + Error.DIM_HESSIAN.getError();
			return o;
		}
		if (d.getLength() != o.nv) {
			o.status = o.status + Error.DIM_D0.getError();
			return o;
		}
		
		nr = Aeq.getRows();
		nc = Aeq.getCols();
		// A constraint matrix whose column count differs from nv is counted as having no rows, so
		// its right-hand side must then be empty: a 2-by-3 Aeq with nv = 4 gives neq = 0, and a
		// beq of length 2 then fails with DIM_EQ.
		if (nc == o.nv) {
			o.neq = nr;
		} else {
			o.neq = 0;
		}
		if (beq.getLength() != o.neq) {
			o.status = o.status + Error.DIM_EQ.getError();
			return o;
		}
		
		nr = Aineq.getRows();
		nc = Aineq.getCols();
		if (nc == o.nv) {
			o.nineq = nr;
		} else {
			o.nineq = 0;
		}
		if (bineq.getLength() != o.nineq) {
			o.status = o.status + Error.DIM_INEQ.getError();
			return o;
		}
		
		return o;
	}
	
	public static Out setZeros() {
		Out o = new Out();
		o.status = "";
		
		o.x = new Vector(1,0);
		o.f = 0;
		o.iter = 0;
		o.u = new Vector(1,0);
		o.A = new Vector(1,0);
		o.C = new Vector(1,0);
		
		return o;
	}
	
	public static Out initialise(Matrix invL) {
		Out o = new Out();
		o.status = "";
		
		// J starts as the transpose of the inverse Cholesky factor; with no active constraints R
		// and N are empty and take the sparsity of invL.
		o.J = invL.transpose();
		o.R = new Matrix(1,0,1,0,invL.isSparse());
		o.q = 0;
		o.N = new Matrix(1,0,1,0,invL.isSparse());
		o.A = new Vector(1,0);
                o.r = new Vector(1,0);
                o.u = new Vector(1,0);
                o.C = new Vector(1,0);
		
		return o;
	}
	
}
