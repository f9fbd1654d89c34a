/*
 * Solves a convex quadratic program, minimising 0.5 x'Gx + d0'x subject to Aeq x = beq and Aineq x
 * >= bineq, starting from the unconstrained minimum and adding violated constraints one at a time.
 * Init validates inputs and builds J from the inverse Cholesky factor of G. Each iteration picks a
 * constraint through Constraint, takes a step bounded by the lengths t1 and t2 from Util, and then
 * adds that constraint or drops a blocking one. The active list A, the multipliers u and the
 * add/drop log C are returned with x, f and the iteration count, and any non-empty status ends the
 * run.
 */
package kao.math.qp;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;
import kao.math.matvec.lib.Struct;
import kao.math.matvec.lib.TriMat;

public abstract class QP {
	
	private enum Error {
		QP_INFEASIBLE("Error: QP Infeasible\n");

		private final String error;
		Error(String error) {
			this.error = error;
		}
		public String getError() {
			return error;
		}
	}

	public static class Out {
		public Vector x;
		public double f;
		public int iter;
		public Vector u;
		public Vector A;
		public Vector C;

		public String status = "";

		public void print() {
			x.print("x");
			System.out.println("f: " + f);
			System.out.println("iter: " + iter);
			u.print("u");
			System.out.println("status: " + status);
			A.print("A");
			C.print("C");
		}
	}

	/**
	 * A0 flags inequality rows, by 1.0 at their index, to be added first, and is changed in place
	 * as they are used; maxIter bounds the iterations.
	 */
	public static Out qp(Matrix G, Vector d0, Matrix Aeq, Vector beq, Matrix Aineq, Vector bineq,
			int maxIter, Vector A0) {
		Out o = new Out();
		
		int neq = 0; // equality constraints

		Init.Out oi = Init.checkInputs(G, d0, Aeq, beq, Aineq, bineq);
		neq = oi.neq;
		o.status = o.status + oi.status;
		// Any dimension error returns zeroed results, with the error text in status.
		if (o.status.length() > 0) {
			oi = Init.setZeros();
			o.x = oi.x;
			o.f = oi.f;
			o.iter = oi.iter;
			o.u = oi.u;
			o.A = oi.A;
			o.C = oi.C;
			o.status = o.status + oi.status;
			return o;
		}

		double inf = Double.MAX_VALUE;
		// The tolerance is the square root of the machine epsilon, about 1.5e-8 when that epsilon
		// is 2.2e-16 for doubles.
		double epsilon = Math.sqrt(Functions.calcMachineEpsilon());

		// G must have a Cholesky factor G = L L'; otherwise its status stops the run.
		TriMat.Out otm = TriMat.lowerCholFact(G);
		Matrix L = otm.L;
		o.status = o.status + otm.status;
		if (o.status.length() > 0) {
			oi = Init.setZeros();
			o.x = oi.x;
			o.f = oi.f;
			o.iter = oi.iter;
			o.u = oi.u;
			o.A = oi.A;
			o.C = oi.C;
			o.status = o.status + oi.status;

			return o;
		}

		otm = TriMat.inverseLowerTri(L);
		Matrix invL = otm.invL;
		o.status = o.status + otm.status;
		if (o.status.length() > 0) {
			oi = Init.setZeros();
			o.x = oi.x;
			o.f = oi.f;
			o.iter = oi.iter;
			o.u = oi.u;
			o.A = oi.A;
			o.C = oi.C;
			o.status = o.status + oi.status;

			return o;
		}

		oi = Init.initialise(invL);
		o.A = oi.A;
                o.C = oi.C;
                o.u = oi.u;
		Matrix J = oi.J;
		Matrix R = oi.R;
		int q = oi.q;
		Matrix N = oi.N;
		Vector r = oi.r;
                
		// Unconstrained minimum x = -G^-1 d0, computed as invL' (invL (-d0)); since G x = -d0
		// there, the objective reduces to 0.5 d0'x.
		Vector negd0 = d0.mult(-1.0);
		Vector y = invL.mult(negd0, false);
		o.x = invL.mult(y, true);
		o.f = 0.5 * d0.innerProd(o.x);


		// True means a new violated constraint must be chosen; false, after a drop, keeps the
		// current p and retries it.
		boolean checkCon = true; // check all
		Vector np = new Vector(1,0);
		int p = 0;
		Vector s = new Vector(1,0);
		Vector up = o.u.copy();

		for (o.iter=1; o.iter<=maxIter; o.iter++) {
			boolean stepFull = true;
			Constraint.Out oc = Constraint.calculateResidual(Aeq, o.x, beq);
			Vector seq = oc.s;
			oc = Constraint.calculateResidual(Aineq, o.x, bineq);
			Vector sineq = oc.s;
			oc = Constraint.checkForViolatedActiveConstraint(seq, sineq, o.A, 5.0*epsilon);
			
                        
			if (checkCon) { // check all constraints

				if (seq.getLength() > 0) {
					s = seq;
					oc = Constraint.checkForViolatedEqualityConstraints(Aeq, q, o.u, s, epsilon);
					p = oc.p;
					np = oc.np;
					up = oc.up;
					o.status = o.status + oc.status;
					if (o.status.length() > 0) {
						return o;
					}
				} else {
					p = 0;
				}

				// Inequalities are only examined once every equality is active, which
				// checkForViolatedEqualityConstraints signals with p = 0.
				if (p == 0) {
					if (sineq.getLength() > 0) {
						s = sineq;
						oc = Constraint.checkForViolatedInequalityConstraints(Aineq, q, o.u, s, A0, epsilon);
						p = oc.p;
						np = oc.np;
						up = oc.up;
					} else {
						p = 0;
					}

					// No violated constraint remains, so x is returned with f recomputed from the
					// full objective.
					if (p == 0) {
						o.f = 0.5 * o.x.innerProd(G.mult(o.x, false)) + d0.innerProd(o.x);
						return o;
					}
				}
			} else { // constraints have been dropped, continue with the inequality residual
			
				s = sineq;
                        }

                        // d = J' np, split at q into d1 for the active constraints and d2 for the
                        // rest; z = J2 d2 is the primal step direction and r = R^-1 d1 by back
                        // substitution, which the multiplier update combines with t.
                        Vector d = J.mult(np, true);
                        
                        Struct.Out os = Struct.splitCol(J, q);
                        Matrix J1 = os.A1;
                        Matrix J2 = os.A2;
                        os = Struct.splitVector(d, q);
                        Vector d1 = os.x1;
                        Vector d2 = os.x2;

                        Vector z = J2.mult(d2, false);
                        // With no active constraints back substitution is skipped and r stays a
                        // fresh vector of d1's length.
                        r = new Vector(1, d1.getLength());
                        if (q > 0) {
                            otm = TriMat.backSub(R, d1);
                            r = otm.x;
                            o.status = o.status + otm.status;
                        }

                        // t1 and its blocking position l come from the active multipliers up and
                        // r, t2 from the violation s(p) along z; inf marks a length with no limit.
                        Util.Out ou = Util.calcPartialStepLength(q, r, neq, inf, up);
                        double t1 = ou.t1;
                        int l = ou.l;
                        o.status = o.status + ou.status;

                        ou = Util.calcFullStepLength(z, s.get(p), np, inf, epsilon);
                        double t2 = ou.t2;
                        o.status = o.status + ou.status;              

			double t = t1;
			if (t2 < t) t = t2;

			// Both lengths unbounded means constraint p cannot be satisfied, so the QP is reported
			// infeasible with x emptied.
			if (t >= inf) {
				o.x = new Vector(1,0);
				o.f = 0;
				o.status = o.status + Error.QP_INFEASIBLE.getError();
				return o;
			}

			// With no finite full step only the multipliers move: constraint l is dropped and
			// logged in C as its negated index (dropping 5 appends -5), and checkCon false makes
			// the next iteration retry the same p.
			if (t2 >= inf) {
				ou = Util.updateLagrangeMults(up, r, t, q);
				up = ou.u;
				o.status = o.status + ou.status;
                                
				oc = Constraint.addConstraintToList((int) -o.A.get(l), o.C);
				o.C = oc.C;
                                
				oc = Constraint.dropConstraint(J, R, N, o.A, up, l);
				J = oc.J;
				R = oc.R;
				N = oc.N;
				o.A = oc.A;
				up = oc.up;
				o.status = o.status + oc.status;
                                
				q--;
				stepFull = false;
				checkCon = false;
			}

			if (stepFull) {
				o.x = o.x.add(z.mult(t));
				
                                // f grows by t z'np (t/2 + up(q+1)), using the multiplier of p
                                // before updateLagrangeMults changes it.
                                o.f = o.f + t * z.innerProd(np) * (0.5*t + up.get(q+1));
				

				ou = Util.updateLagrangeMults(up, r, t, q);
				up = ou.u;
				o.status = o.status + ou.status;

				// A step equal to t2 within epsilon satisfies p, so it joins A at position q+1, is
				// logged in C and has its normal taken into N, R and J; only here are the
				// multipliers copied to u.
				if (Math.abs(t - t2) < epsilon) {
					o.u = up;
					o.A = o.A.resize(q+1, true);
					o.A.set(q+1,p);

					oc = Constraint.addConstraintToList(p, o.C);
					o.C = oc.C;
                                        
					oc = Constraint.addConstraint(q, d1, d2, J1, J2, np, N, R);
					N = oc.N;
					R = oc.R;
					J = oc.J;
					o.status = o.status + oc.status;
                                        
                                        q++;
                                        
					checkCon = true;
				} else if (Math.abs(t - t1) < epsilon) {
					oc = Constraint.addConstraintToList((int) -o.A.get(l), o.C);
					o.C = oc.C;
					
					oc = Constraint.dropConstraint(J, R, N, o.A, up, l);
					J = oc.J;
					R = oc.R;
					N = oc.N;
					o.A = oc.A;
					up = oc.up;
					o.status = o.status + oc.status;
                                        q--;
					checkCon = false;
				}
			}
			
                        // Any error text from the helpers ends the run with the current iterate.
                        if (o.status.length() > 0) return o;
		}

		// maxIter reached without optimality: the current x is returned with the full objective,
		// and iter is maxIter + 1 after the loop.
		o.f = 0.5 * o.x.innerProd(G.mult(o.x, false)) + d0.innerProd(o.x);
		return o;
	}
}
