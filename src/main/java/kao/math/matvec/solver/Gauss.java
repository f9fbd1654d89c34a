package kao.math.matvec.solver;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public class Gauss {
	
/** 
* <p>Gaussian Elimination.
* </p>
* <p>The elimination process of Gauss uses scaled partial pivoting, where the 
* pivot is the maximum at a specified column.
* </p>
*/

	private Matrix M;
	/**
	 * l maps logical row positions to physical rows of M; rows are swapped only through l, never
	 * moved in M.
	 */
	private Vector l;

/**
* Determine the matrix factors through the process of Gaussian Elimination. 
*
* @param A the matrix to be decomposed and used to solve the system of equations Ax=b
*/
	public Gauss( Matrix A ) {
		forwardElimination( A );
	}
	
	/**
	* Do the forward elimination
	*/

	private void forwardElimination( Matrix A ) {
		// A copy, so the caller's A is left unchanged.
		M = A.copy();
		int fr = M.getFirstRow();
		int lr = M.getLastRow();
		int nr = M.getRows();

		l = new Vector(fr,nr); // Permutation vector
		Vector s = Vector.zeros(l); // Scaling vector
		
		// Determine the scaling vector
		for(int i = fr; i <= lr; i++) {
			l.set(i,i); // Initialize row permutation
			double sMax = 0.0;
			for(int j = fr; j <= lr; j++) {
				double aij = Math.abs(M.get(i,j));
				if ( aij > sMax )
					sMax = aij;
			}
			// s(i) is the largest absolute entry of row i and is computed once, from the unreduced
			// rows.
			s.set(i, sMax);
		}
		
		// Do the elimination
		for(int k = fr; k <= lr-1; k++) {
			// Row interchange implemented by the use scaling vector s
			double rMax = 0.0;
			int j = 0;
			for(int i = k; i <= lr; i++) {
				int li = (int)l.get(i);
				// The scaled ratio picks the pivot; e.g. rows [2,100] and [1,1] give 0.02 and 1,
				// so the second row wins.
				double r = Math.abs(M.get(li,k)/s.get(li));
				if ( r > rMax ) {
					rMax = r;
					j = i;
				}
			}
			
			// Interchange rows
			int lk = (int)l.get(k);
			int lj = (int)l.get(j);
			l.set(j,lk);
			l.set(k,lj);

			// Do the elimination
			lk = (int)l.get(k);
			for(int i = k+1; i <= lr; i++) {
				int li = (int)l.get(i);
				double xMult = M.get(li,k)/M.get(lk,k);
				// The multiplier replaces the eliminated entry, so M holds L below and U on and
				// above the diagonal of the permuted rows.
				M.set(li,k,xMult); // Store the multiplier
				for(j = k+1; j <= lr; j++) {
					double e = M.get(li,j)-xMult*M.get(lk,j);
					M.set(li,j,e);
				}
			}
		} 		
	}

	/**
	* Solve the system.
	* @param b the rhs vector "b" of the system. The LHS side of the system is represented by the matrix
	* passed to the constructor.
	* @return the solution to the system of equations.
	*/
	
	public Vector solve( Vector b ) {
		int fr = M.getFirstRow();
		int lr = M.getLastRow();
		int nr = M.getRows();

		Vector x = new Vector(fr,nr);
		b = b.copy();
	
		// Forward substitution			
		for(int k = fr; k <= lr-1; k++) {
			int lk = (int)l.get(k);
			for(int i = k+1; i <= lr; i++) {
				int li = (int)l.get(i);
				// Forward substitution overwrites a copy of the caller's b in place, following the
				// order in l.
				double e = b.get(li)-M.get(li,k)*b.get(lk);
				b.set(li,e);
			}
		}
			
		// Backward substitution 
		int ln = (int)l.get(lr);
		// Back substitution reads U through l, so x comes out in logical row order.
		x.set(lr,(b.get(ln)/M.get(ln,lr)));
		for(int i = lr-1; i >= fr; i--) {
			int li = (int)l.get(i);
			double sum = b.get(li);
			for(int j = i+1; j <= lr; j++) {
				sum -= M.get(li,j)*x.get(j);
			}
			x.set(i, sum/M.get(li,i));
		}
			
		return x;
	}
    
}
