package kao.math.matvec.solver;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public class CG {

	private Matrix A;
	private Vector b;
	private Vector xi;
	private double tol = 1e-06;
	
/**
* <p>
* The Conjugate Gradient (CG) Iterative Method. In order to solve a system Ax=b for x.  
* </p>
* 
* <p>
* The Conjugate Gradient Iterative Method is one of the most commonly used converging methods. Unfortunately 
* it is often regarded the the most complicated method to understand and use. This converging method requires
* matrix "A" to be symmetric positive-definite, if it is necessary to identify this trait see the class
* PositiveDefinite. The main characteristic of this method is that the residual is minimized and the residuals 
* are orthogonal.
* </p>
*
* @param A the matrix lhs matrix system
* @param b the rhs of the system
*/			
	
	public CG( Matrix A, Vector b ) {
		this.A = A;
		this.b = b;
	}
	
/**
* <p>
* The Conjugate Gradient (CG) Iterative Method. In order to solve a system Ax=b for x. Allows 
* the value of the tollerance to be set.  
* </p>
* 
* <p>
* The Conjugate Gradient Iterative Method is one of the most commonly used converging methods. Unfortunately 
* it is often regarded the the most complicated method to understand and use. This converging method requires 
* matrix "A" to be symmetric positive-definite, if it is necessary to identify this trait see the class
* PositiveDefinite. The main characteristic of this method is that the residual is minimized and the residuals 
* are orthogonal.
* </p>
*
* @param A the matrix lhs of the system
* @param b the rhs of the system
* @param tol the tolerance of converence
*/	

	public CG( Matrix A, Vector b, double tol ) {
		this.A = A;
		this.b = b;
		this.tol = tol;
	}

	public CG( Matrix A, Vector b, Vector xi ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
	}
	
	public CG( Matrix A, Vector b, Vector xi, double tol ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
		this.tol = tol;
	}
	
/**
* <p>Solve the linear system.
* </p>
* 
* @return solution vector to the system Ax=b
*/		
		
	public Vector solve() {
		
		Vector x;
		try {
			// A null xi throws on getLength and, like an empty xi, falls back to a random start.
			if ( xi.getLength() > 0 ) {
				x = xi;
			} else {
				x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
			}
		} catch( NullPointerException err ) {
			x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
		}
	
		System.out.println( "Calc R" );
		Vector r = b.sub( A.mult(x, false) );
		Vector r_new = r;
		double t = 1.0;
		double rho = 1.0, rhoOld = 1.0;
		Vector p = null;
		
		// Create a diagonal preconditioner
		System.out.println( "Calc M" );
		Matrix M = new kao.math.matvec.precond.Diagonal( A ).get();
		int i = 0;
		// t starts at 1.0, so at least one pass runs whenever tol is below 1.
		while( Math.abs( t ) > tol ) {
			// With M the diagonal of A, z_i = r_i/a_ii; e.g. a_ii = 4 and r_i = 2 give z_i = 0.5.
			Vector z = new kao.math.matvec.solver.Diagonal( M, r ).solve();
			rho = r.innerProd(z);
			// For symmetric positive-definite A, rho is positive unless r is zero; zero exits and
			// returns the current x.
			if ( rho == 0 ) {
				System.out.println( "Method Fails" );
				break;
			}
			if ( i == 0 ) {
				p = z; 
			} else {
				// beta = rho/rhoOld keeps the new direction A-conjugate to the earlier ones.
				double beta = rho/rhoOld;
				p = z.add( p.mult(beta) );
			}
			Vector q = A.mult(p, false);
			// This step needs p.Ap > 0, which holds for symmetric positive-definite A and nonzero
			// p.
			double alpha = rho/p.innerProd(q);
			x = x.add( p.mult(alpha) );
			r_new = r.sub( q.mult(alpha) );
			
			// Tolerance of convergence
			t = Functions.calcTol( r_new, r );
			r = r_new;
			rhoOld = rho;
			i++;

		}
		
		return x;
	}	
}
