package kao.math.matvec.solver;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public class BiCGStab {

	private Matrix A;
	private Vector b;
	private Vector xi;
	private double tol = 1e-06;
	
/**
* <p>
* The Biconjungate Gradient Stabilized  (BiCGStab) Iterative Method. In order to solve a system Ax=b for x.  
* </p>
* 
* <p>
* The BiCGStab method is similar to the CG iterative method bur uses a different stabilization method. 
* This converging method requires matrix "A" to be non-singular but does not have the same requirement
* of being symmetric positive-definite. Execution time is different from other methods. 
* </p>
*
* @param A the matrix lhs of the system
* @param b the rhs of the system
*/	

	public BiCGStab( Matrix A, Vector b ) {
		this.A = A;
		this.b = b;
	}
	
/**
* <p>
* The Biconjungate Gradient Stabilized  (BiCGStab) Iterative Method. In order to solve a system Ax=b for x. Allows 
* the value of the tollerance to be set.  
* </p>
* 
* <p>
* The BiCGStab method is similar to the CG iterative method bur uses a different stabilization method. 
* This converging method requires matrix "A" to be non-singular but does not have the same requirement
* of being symmetric positive-definite. Execution time is different from other methods. 
* </p>
*
* @param A the matrix lhs of the system
* @param b the rhs of the system
* @param tol the tolerance of convergence
*/

	public BiCGStab( Matrix A, Vector b, double tol ) {
		this.A = A;
		this.b = b;
		this.tol = tol;
	}

	public BiCGStab( Matrix A, Vector b, Vector xi ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
	}
	
	public BiCGStab( Matrix A, Vector b, Vector xi, double tol ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
		this.tol = tol;
	}
	
/**
* <p>
* Solve the linear system.
* </p>
* 
* @return solution vector to the system Ax=b
*/		
		
	public Vector solve() {
		Vector x;
		try {
			if ( xi.getLength() > 0 ) {
				x = xi;
			} else {
				x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
			}
		} catch( NullPointerException err ) {
			x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
		}

		Vector r = b.sub( A.mult(x, false) );
		// r1 is the fixed shadow residual and is never updated, unlike in BiCG.
		Vector r1 = r;
		Vector r_new = r;
		double t = 1.0;
		double rho = 1.0, rhoOld = 1.0;
		double omega = 1.0, alpha = 1.0;

		Vector p = null, v = null;
		Matrix M = new kao.math.matvec.precond.Diagonal( A ).get();
		int i = 0;
		boolean run = true;
		
		while( run ) {
			rho = r1.innerProd(r);
			// Zero rho is a breakdown; the loop exits and returns the current x.
			if ( rho == 0 ) {
				System.out.println( "Method Fails" );
				break;
			}

			if ( i == 0 ) {
				p = r;
			} else {
				// alpha and omega here come from the previous pass; their 1.0 start values are
				// never read, since i is 0 on the first pass.
				double beta = (rho/rhoOld)*(alpha/omega);
				p = r.add( p.sub(v.mult(omega)).mult(beta) );
			}
			// The direction is preconditioned as p1 = M^-1 p, and x advances along p1, not along
			// p.
			Vector p1 = new kao.math.matvec.solver.Diagonal( M, p ).solve();
			v = A.mult(p1, false);
			alpha = rho/r1.innerProd(v);
			Vector s = r.sub( v.mult(alpha) );
		
			// If s is already tiny, the half step is accepted and omega is skipped, which keeps
			// t1.innerProd(t1) out of a division by a near-zero value. This threshold is fixed and
			// independent of tol.
			if ( s.l2Norm() < 1e-6f ) {
				x = x.add( p1.mult(alpha) );
				run = false;	
			}
			
			if ( run ) {
				Vector s1 = new kao.math.matvec.solver.Diagonal( M, s ).solve();
				Vector t1 = A.mult(s1, false);
				omega = t1.innerProd(s)/t1.innerProd(t1);
				x = x.add( p1.mult(alpha).add(s1.mult(omega)) );
				r_new = s.sub( t1.mult(omega) );					
			
				// Tolerance
				t = Functions.calcTol(r_new, r);
				// The exit is tested after x has been updated, at the end of the pass.
				if ( Math.abs(t) < tol ) {
					run = false;
				}
			}
						
			// After the early exit r_new still holds the previous residual, but the loop ends
			// there.
			r = r_new;
			rhoOld = rho;
			i++;

		}
		
		return x;
	}
}
