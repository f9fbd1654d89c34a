/*
 * Provides the constraint steps of the active-set solver in QP: residuals, choosing the next
 * constraint to add, checking active constraints, and updating the working matrices when a
 * constraint is added or dropped. Each static method returns a fresh Out holding only the fields
 * it sets, and appends any error text to status, which the caller treats as a stop signal when
 * non-empty. N gains or loses a column of constraint normals, while R and J are rebuilt through QR
 * factors and the Util helpers.
 */
package kao.math.qp;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;
import kao.math.matvec.lib.QR;
import kao.math.matvec.lib.Struct;

public abstract class Constraint {
	
	private enum Error {
		DEGENERATE_EQ("Error: Violated Equality Constraint - Degenerate Equality Constraint\n"),
		VIOLATED_ACTIVE("Error: Violated Active Constraint\n");
		
		private final String error;
		Error(String error) {
			this.error = error;
		}
		public String getError() {
			return error;
		}
	}
	
	/**
	 * Result carrier shared by every method here; fields a method does not set stay null or zero.
	 */
	public static class Out {
		public Vector s;
		public int p;
                public Vector up; 
                public Vector np;
                public Vector A0;
                public Vector A;
                public Vector C;
                public Matrix N;
                public Matrix R;
                public Matrix J;
		public String status = "";

		private Out() {};
                
                public void printDropConstraint() {
                    N.print("N");
                    up.print("up");
                    R.print("R");
                    J.print("J");
                }
	}
	
	/**
	 * Residual s = A x - b; for inequalities an entry below -epsilon marks a violated row.
	 */
	public static Out calculateResidual(Matrix A, Vector x, Vector b) {
		Out o = new Out();
		if (A.getRows() == 0) {
			o.s = new Vector(1,0);
		} else {
			Vector Ax = A.mult(x, false);
			o.s = Ax.sub(b);
		}
		
		return o;
	}
	
	/**
	 * Adds equality constraints strictly in row order regardless of their residual: with q = 1
	 * active and 3 rows, p = 2 is chosen. Once all are active p = 0, and having fewer multipliers
	 * than residual entries is reported as degenerate.
	 */
	public static Out checkForViolatedEqualityConstraints(Matrix A, int q, Vector u, Vector s, double epsilon) {
		Out o = new Out();
		int nr = A.getRows();
		if (q < nr) {
			o.p = q + 1;
			Matrix At = A.transpose();
			// Row p of A, taken as column p of the transpose, is the new constraint normal.
			o.np = At.getCol(o.p);			
			// The multiplier vector grows by one slot, q+1, whose starting value is zero.
			o.up = u.resize(q+1, true);
			o.up.set(q+1, 0.0);
		} else {
			o.p = 0;
			o.up = new Vector(u.getFirstElement(), 0);
                        o.np = new Vector(u.getFirstElement(), 0);
                        if (u.getLength() < s.getLength()) {
                            o.status = o.status + Constraint.Error.DEGENERATE_EQ.getError();
                        }
		}
		return o;
	}
	
        /**
         * Chooses the next inequality to add: first any index flagged 1.0 in A0, one per call, and
         * only when none is flagged, the most violated residual.
         */
        public static Out checkForViolatedInequalityConstraints(Matrix A, int q, Vector u, Vector s, Vector A0, double epsilon) {
            Out o = new Out();
            // o.A0 is the caller's vector itself, so clearing a flag here persists across calls.
            o.A0 = A0;
            boolean initial = false;
            // Check initial A0 vector
            int fe = A0.getFirstElement();
            int le = A0.getLastElement();
            for (int i=fe; i<=le; i++) {
                if (o.A0.get(i) == 1.0) {
                    o.p = i;
                    Matrix At = A.transpose();
                    o.np = At.getCol(o.p);
                    o.up = u.resize(q+1, true);
                    o.up.set(q+1, 0.0);
                    o.A0.set(i, 0.0); // switches constraint off in future iterations
                    initial = true;
                    break;
                }
            }
            // Check for violated inequality constraints 
            if (!initial) {
                
                // Reset A0 constraints
                for (int i=fe; i<=le; i++) {
                    o.A0.set(i, 0.0);
                }
                
                // min returns the smallest residual and its index as a pair of doubles; the index
                // is cast back to int.
                double[] temp = s.min();

                double val = temp[0];
                o.p = (int) temp[1];
                // No residual below -epsilon means no inequality is violated, reported as p = 0.
                if (val > -epsilon) {
                    o.p = 0;
                    o.up = new Vector(1,0);
                    o.np = new Vector(1,0);
                } else {
                    Matrix At = A.transpose();
                    o.np = At.getCol(o.p);
                    o.up = u.resize(q+1, true);
                    o.up.set(q+1, 0.0);
                }
            }
            return o;
        }
        
        /**
         * Reports the first active constraint whose residual is at or below -epsilon, equalities
         * first; nothing is checked while the active list A is empty.
         */
        public static Out checkForViolatedActiveConstraint(Vector seq, Vector sineq, Vector A, double epsilon) {
            Out o = new Out();
            int neq = seq.getLength();
            if (A.getLength() > 0) {
                for (int i=seq.getFirstElement(); i<=seq.getLastElement(); i++) {
                    if (seq.get(i) <= -epsilon) {
                        o.status = o.status + Constraint.Error.VIOLATED_ACTIVE.getError();
                        o.status = o.status + "seq(" + i + "): " + seq.get(i) + ", -eps: " + (-epsilon);
                        return o;
                    }
                }
                
                // The first neq entries of A are skipped as equality constraints; each remaining
                // entry is matched against the inequality indices to find its residual.
                for (int j=A.getFirstElement() + neq; j<=A.getLastElement(); j++) {
                    for (int i=sineq.getFirstElement(); i<=sineq.getLastElement(); i++) {
                        if (i == A.get(j)) {
                            if (sineq.get(i) <= -epsilon) {
                                o.status = o.status + Constraint.Error.VIOLATED_ACTIVE.getError();
                                o.status = o.status + "sineq(" + i + "): " + sineq.get(i) + ", -eps: " + (-epsilon);
                                return o;
                            }
                            break;
                        }
                    }
                }
            }
            return o;
        }
        
        /**
         * Returns C grown by one slot with p in the last one, e.g. length 2 becomes 3 with C(3) =
         * p.
         */
        public static Out addConstraintToList(int p, Vector C) {
            Out o = new Out();
            int l = C.getLength();
            o.C = C.resize(l+1, true);
            o.C.set(l+1, p);
            return o;
        }
        
       public static Out addConstraint(int q, Vector d1, Vector d2, Matrix J1, Matrix J2, Vector np, Matrix N, Matrix R) {
            Out o = new Out();
            //Update Matrix N
            o.N = N.resize(np.getLength(), q+1, true);
            o.N.setCol(q+1, np);
            
            // Calculate QR decomposition of d2
            Matrix Md2 = new Matrix(1, d2.getLength(), 1, 1, N.isSparse());
            Md2.setCol(1, d2);
            QR.Out qro = QR.qr(Md2);
            o.status = o.status + qro.status;
            Matrix Qbar = qro.Qt;
        
            // Apply Qbar transpose to vector d2
            Vector de1 = Qbar.mult(d2,true);
            // Qbar is scaled by the sign of the first component of Qbar' d2; delta, the Euclidean
            // norm of d2, then extends R together with d1.
            double sgn = Functions.sign(de1.get(1));
            Qbar = Qbar.mult(sgn);
            double delta = d2.l2Norm();
            Util.Out uo = Util.updateRAdd(R, d1, delta);
            o.R = uo.R;
            o.status = o.status + uo.status;
            uo = Util.updateJAdd(J1, J2, Qbar);
            o.J = uo.J;
            o.status = o.status + uo.status;
    
            return o;
        }
        
        /**
         * Removes active constraint l from the column of N, the entry of A and the entry of up,
         * then rebuilds R by partitioning it at l, taking the QR factor of the trailing block T
         * and joining R1, S and the new R2, while J is updated with the same Qbar.
         */
        public static Out dropConstraint(Matrix J, Matrix R, Matrix N, Vector A, Vector up, int l) {
            Out o = new Out();
            o.N = Struct.removeColumn(N, l);
            o.A = Struct.removeElement(A, l);
            o.up = Struct.removeElement(up, l);
            Util.Out ou = Util.partitionR(R, l);
            Matrix R1 = ou.R1;
            Matrix S = ou.S;
            Matrix T = ou.T;
            o.status = o.status + ou.status;
            QR.Out qro = QR.qr(T);
            Matrix Qbar = qro.Qt;
            Matrix R2 = qro.R;
            o.status = o.status + qro.status;
            ou = Util.updateRDrop(R1, S, R2);
            o.R = ou.R;
            ou = Util.updateJDrop(J, Qbar, l);
            o.J = ou.J;
            
            return o;
        }
}
