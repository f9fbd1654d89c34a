package kao.math.matvec.solver;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

/**
* The diagonal solver.
*/

public class Diagonal {
	private Matrix A;
	private Vector b;
	
	/**
	* Instantiates a Diagonal preconditioner.
	* @param A a diagonal matrix
	* @param b a vector to multiply by the inverse of the diagonal
	*/

	public Diagonal( Matrix A, Vector b ) {
		this.A = A;
		this.b = b;
	} 
	
	/**
	* 
	* @return the solution of the system
	*/
	
	public Vector solve() {
		Matrix invA = Matrix.zeros(A);
		int fr = A.getFirstRow();
		int lr = A.getLastRow();
		for(int i = fr; i <= lr; i++) 
			invA.set(i, i, 1.0/A.get(i,i));
		
		Vector x = invA.mult(b, false);
		
		return x;
	}	
}
