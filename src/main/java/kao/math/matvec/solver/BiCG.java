/*
 * Solves Ax=b by a biconjugate gradient iteration with a diagonal preconditioner built from A. It
 * starts from the given guess or a random vector, then each pass preconditions the residual r and
 * the shadow residual r1, updates the paired directions p and p1, and steps x along p. The loop
 * ends once the measure between successive residuals is no longer above tol, or when rho hits
 * zero.
 */
package kao.math.matvec.solver;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public class BiCG {

	private Matrix A;
	private Vector b;
	private Vector xi;
	private double tol = 1e-06;
	
	/**
	* Biconjugate gradient iterative method
	*
	* @param A the matrix lhs matrix system
	* @param b the rhs vector with respect to Ax=b
	*/		
	
	public BiCG( Matrix A, double[] b ) {
		this.A = A;
		this.b = Vector.data(b);
	}
	
	public BiCG( Matrix A, Vector b, double tol ) {
		this.A = A;
		this.b = b;
		this.tol = tol;
	}
	
	public BiCG( Matrix A, Vector b, Vector xi ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
	}
	
	public BiCG( Matrix A, Vector b, Vector xi, double tol ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
		this.tol = tol;
	}
	
	/**
	* Calculates the solution.
	*
	* @return the solution vector of the system
	*/			
		
	public Vector solve() {
		Vector x;
		try {
			// A null xi throws NullPointerException, caught below, so null and empty guesses both
			// fall back to a random start shaped like b.
			if ( xi.getLength() > 0 ) {
				x = xi;
			} else {
				x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
			}
		} catch( NullPointerException err ) {
			x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
		}
		
		Vector r = b.sub( A.mult(x, false) );
		Vector r1 = r;
		Vector r_new = r;
		Vector r1_new = r1;
		// Starting t at 1.0 forces at least one pass, since t needs a previous residual.
		double t = 1.0;
		double rho = 1.0, rhoOld = 1.0;
		Vector p = null, p1 = null;
		
		// Create a diagonal preconditioner
		Matrix M = new kao.math.matvec.precond.Diagonal( A ).get();
		int i = 0;
		while( Math.abs( t ) > tol ) {
			Vector z = new kao.math.matvec.solver.Diagonal( M, r ).solve();
			Vector z1 = new kao.math.matvec.solver.Diagonal( M, r1 ).solve();
			rho = z.innerProd(r1);
			if ( rho == 0 ) {
				System.out.println( "Method Fails" );
				break;
			}
			if ( i == 0 ) {
				p = z; 
				p1 = z1; 
			} else {
				double beta = rho/rhoOld;
				p = z.add( p.mult(beta) );
				p1 = z1.add( p1.mult(beta) );
			}
			Vector q = A.mult(p, false);
			Vector q1 = A.mult(p1, true);
			double alpha = rho/p1.innerProd(q);
			x = x.add( p.mult(alpha) );
			r_new = r.sub( q.mult(alpha) );
			r1_new = r1.sub( q1.mult(alpha) );
			
			// Tolerance of convergence
			t = Functions.calcTol( r_new, r );
			r = r_new;
			r1 = r1_new;
			rhoOld = rho;
			i++;
		}
		
		return x;
		
	}
	
}
