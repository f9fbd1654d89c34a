package kao.math.matvec.solver;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public class GS {

	private Matrix A;
	private Vector b;
	private Vector xi;
	private double tol = 1e-06;
	
	/**
	* <p>Iterative Method. In order to solve a system Ax=b for x.  
	* This converging method requires matrix "A" to be symmetric positive-definite, 
	* if it is necessary to identify this trait see the class
	* PositiveDefinite. 
	* </p>
	*
	* @param A the matrix lhs of the system
	* @param b the rhs of the system
	*/		

	public GS( Matrix A, Vector b ) {
		this.A = A;
		this.b = b;
	}
	
	/**
	* <p>Iterative Method. In order to solve a system Ax=b for x. Allows 
	* the value of the tollerance to be set.  
	* </p>
	*
	* @param A the matrix lhs of the system
	* @param b the rhs of the system
	* @param tol the tolerance of convergence
	*/	

	public GS( Matrix A, Vector b, double tol ) {
		this.A = A;
		this.b = b;
		this.tol = tol;
	}

	public GS( Matrix A, Vector b, Vector xi ) {
		this.A = A;
		this.b = b;
		this.xi = xi;
	}
	
	public GS( Matrix A, Vector b, Vector xi, double tol ) {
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
			// A null xi throws on getLength and, like an empty xi, falls back to a random start.
			if ( xi.getLength() > 0 ) {
				x = xi;
			} else {
				x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
			}
		} catch( NullPointerException err ) {
			x = Vector.random( b.getFirstElement(), b.getLength(), 0, 1 );
		}
		
		Vector new_x =  new Vector(x.getFirstElement(),x.getLength());
		
		double t = 1.0;
			
		int fe = x.getFirstElement();
		int le = x.getLastElement();
		// Each sweep divides by A(i,i), so every diagonal entry must be nonzero.
		while ( Math.abs(t) > tol ) {
			// Fresh vector per sweep so the old iterate stays intact for the tolerance check
			new_x = new Vector(x.getFirstElement(),x.getLength());
			for(int i = fe; i <= le; i++) {
				double newAx = 0.0;
				double Ax = 0.0;
				for(int j = fe; j <= le; j++) {
					// Columns before i use this sweep's values and columns after i use the
					// previous iterate; the diagonal term is skipped.
					if ( j < i ) {
						newAx += A.get(i,j)*new_x.get(j);
					} else if ( j > i ) {
						Ax += A.get(i,j)*x.get(j);
					}
				}
				// x_i = (b_i - off-diagonal terms)/a_ii; e.g. a_ii = 4, b_i = 10 and terms summing
				// to 2 give 2.
				new_x.set(i, (1.0/A.get(i,i))*(b.get(i)-newAx-Ax) );
			}

			// Calculate Tolerance
			t = Functions.calcTol(new_x, x);
			x = new_x;
		}
		
		// After the last sweep, x and new_x refer to the same vector.
		return new_x;
	}
}
