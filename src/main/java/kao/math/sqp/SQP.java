/*
 * Minimises an objective under constraints by repeatedly building a quadratic subproblem at the
 * current point and stepping by its solution. Each round estimates the Hessian of the Lagrangian
 * and the Jacobians of f, g and h by central differences using per-coordinate steps dx. It then
 * passes these with the negated constraint values to QP.qp, adds the QP step to x, and copies the
 * QP multipliers into u for equalities and v for inequalities. The loop ends after maxSQPIter
 * rounds, or sooner once the constraints hold within a tolerance and the step is tiny.
 */
package kao.math.sqp;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;
import kao.math.qp.QP;

public abstract class SQP {
	
	public static class Options {
		public int maxSQPIter;
		public int maxQPIter;
	}
	
	public static class Out {
		public Vector x;
		public Vector u;
		public Vector v;
		public int sqpIters;
		public int qpIters;
	}
	
	public static Out sqp(SQPFunction f, SQPConstraintFunction g, SQPConstraintFunction h, Vector x0, Vector u0, Vector v0, Vector dx, Options opt, boolean sparse) {
		Out o = new Out();
		o.sqpIters = 0;
		o.qpIters = 0;
		
		Vector x = x0.copy();
		Vector u = u0.copy();
		Vector v = v0.copy();
		
		f.get(x);
		g.get(x);
		h.get(x);
		
		// The square root of machine epsilon serves as the tolerance for both the feasibility test
		// and the step-size test.
		double epsilon = Functions.calcMachineEpsilon();
		epsilon = Math.sqrt(epsilon);
		
		// An empty vector, passed as the last argument of every QP call.
		Vector A0 = new Vector(1, 0);
		for(int i=1; i<=opt.maxSQPIter; i++) {
			Matrix H = hessian(f, g, h, x, u, v, dx, sparse);
			Vector df = jacobian(f, x, dx);
			Matrix dg = jacobian(g, x, dx, sparse);
			Matrix dh = jacobian(h, x, dx, sparse);
			
			Matrix G = H.copy();
			Vector d0 = df.copy();
			Matrix Aeq = dg.copy();
			// The right-hand sides are the negated constraint values at x, so the QP solves for a
			// step on the linearised constraints.
			Vector beq = g.get(x).mult(-1.0);
			Matrix Aineq = dh.copy();
			Vector bineq = h.get(x).mult(-1.0);
			
			QP.Out qpo = QP.qp(G, d0, Aeq, beq, Aineq, bineq, opt.maxQPIter, A0);
			
			x = x.add(qpo.x);
			int neq = beq.getLength();
			int nineq = qpo.u.getLength() - neq;
			
			int fe = u.getFirstElement();
			// Equality multipliers come first in qpo.u; the first neq are copied into u, indexed
			// from u's first element.
			for(int j=fe; j<=neq+fe-1; j++) {
				u.set(j, qpo.u.get(j));
			}
			
			// v is rebuilt each round. qpo.A holds constraint indices as doubles, and its entries
			// after the first neq name the inequality that each remaining multiplier belongs to,
			// so only those indices of v are set.
			v = new Vector(1, bineq.getLength());
			for(int j=fe; j<=nineq+fe-1; j++) {				
				v.set((int)qpo.A.get(j + neq), qpo.u.get(j + neq));
			}
			
			o.sqpIters++;
			o.qpIters += qpo.iter;
			
			Vector gx = g.get(x);
			Vector hx = h.get(x);
			// Stops once x is feasible and the QP step is negligible. Otherwise the loop stops at
			// maxSQPIter.
			if(isConverged(gx, hx, epsilon) && qpo.x.l2Norm() <= epsilon) break;
		}
		
		o.x = x;
		o.u = u;
		o.v = v;
		
		return o;
	}
	
	/**
	 * Feasible means every |g_j| is within epsilon and every h_j is at least -epsilon; empty
	 * vectors pass.
	 */
	private static boolean isConverged(Vector gx, Vector hx, double epsilon) {
		int fe = gx.getFirstElement();
		int le = gx.getLastElement();
		for(int j=fe; j<=le; j++) {
			if(Math.abs(gx.get(j)) > epsilon) return false;
		}
		
		fe = hx.getFirstElement();
		le = hx.getLastElement();
		for(int j=fe; j<=le; j++) {
			if(hx.get(j) < -epsilon) return false;
		}
		
		return true;
	}
	
	/**
	 * L = f - u·g - v·h at x, using the current multipliers.
	 */
	private static double lagrangian(SQPFunction f, SQPConstraintFunction g, SQPConstraintFunction h, Vector x, Vector u, Vector v) {
		double fx = f.get(x);
		double ugx = u.innerProd(g.get(x));
		double vhx = v.innerProd(h.get(x));
		return fx - ugx - vhx;
	}
	
	/**
	 * Fills all n·n entries with four Lagrangian calls each, resetting x to a copy of x0 after
	 * every call so the shifts never pile up. On the diagonal, with i=j and step h=dx_i, Lpp and
	 * Lnn move one coordinate by ±2h while Lpn and Lnp both equal L(x0), giving
	 * (L(x+2h)+L(x-2h)-2L(x))/(4h²).
	 */
	private static Matrix hessian(SQPFunction f, SQPConstraintFunction g, SQPConstraintFunction h, Vector x0, Vector u, Vector v, Vector dx, boolean sparse) {
		int n = x0.getLength();
		Matrix H = new Matrix(1, n, 1, n, sparse);
		Vector x = x0.copy();
		
		int fr = H.getFirstRow();
		int lr = H.getLastRow();
				
		for(int i=fr; i<=lr; i++) {
			for(int j=fr; j<=lr; j++) {

				// Central-difference estimate of the second partial derivative of L wrt x_i and x_j
				x.set(i, x.get(i) + dx.get(i));
				x.set(j, x.get(j) + dx.get(j));
				
				double Lpp = lagrangian(f, g, h, x, u, v);
				
				x = x0.copy();
				x.set(i, x.get(i) - dx.get(i));
				x.set(j, x.get(j) - dx.get(j));
				
				double Lnn = lagrangian(f, g, h, x, u, v);

				x = x0.copy();
				x.set(i, x.get(i) + dx.get(i));
				x.set(j, x.get(j) - dx.get(j));
				
				double Lpn = lagrangian(f, g, h, x, u, v);
				
				x = x0.copy();
				x.set(i, x.get(i) - dx.get(i));
				x.set(j, x.get(j) + dx.get(j));
				
				double Lnp = lagrangian(f, g, h, x, u, v);
				
				x = x0.copy();
				
				H.set(i, j, (Lpp + Lnn - Lpn - Lnp) / (4.0 * dx.get(i) * dx.get(j)));
			}
		}
		
		return H;
	}
	
	/**
	 * Central difference per coordinate, (f(x+dx_i)-f(x-dx_i))/(2dx_i); for f=x², x=3 and dx=0.1
	 * this is (9.61-8.41)/0.2=6.
	 */
	private static Vector jacobian(SQPFunction f, Vector x0, Vector dx) {
		Vector J = Vector.zeros(x0);
		Vector x = x0.copy();
		
		int fe = x.getFirstElement();
		int le = x.getLastElement();
		for(int i=fe; i<=le; i++) {
			x.set(i, x.get(i) + dx.get(i));
			double fp = f.get(x);
			x = x0.copy();
			
			x.set(i, x.get(i) - dx.get(i));
			double fn = f.get(x);
			x = x0.copy();
			
			double df = fp-fn;
			double dx2 = 2.0 * dx.get(i);
			
			J.set(i, df/dx2);
		}
		
		return J;
	}
	
	/**
	 * Column j holds the central difference of g along x_j. The matrix is created on the first
	 * pass, with its rows taken from g's output, so J stays null if x has no elements.
	 */
	private static Matrix jacobian(SQPConstraintFunction g, Vector x0, Vector dx, boolean sparse) {
		Matrix J = null;
		Vector x = x0.copy();
		
		int fc = x.getFirstElement();
		int lc = x.getLastElement();
		int nc = x.getLength();
		
		int fr = 0;
		int lr = 0;
		int nr = 0;
		for(int j=fc; j<=lc; j++) {
			
			x.set(j, x.get(j) + dx.get(j));
			Vector fp = g.get(x);
			x = x0.copy();
			
			x.set(j, x.get(j) - dx.get(j));
			Vector fn = g.get(x);
			x = x0.copy();
			
			Vector df = fp.sub(fn);
			double dx2 = 2.0 * dx.get(j);

			if(J == null) {
				fr = fp.getFirstElement();
				lr = fp.getLastElement();
				nr = fp.getLength();
				J = new Matrix(fr, nr, fc, nc, sparse);
			}
			
			for(int i=fr; i<=lr; i++) {
				J.set(i, j, df.get(i)/dx2);
			}
		}
		
		return J;
	}
}
