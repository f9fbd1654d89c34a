package kao.math.matvec.precond;

import kao.math.matvec.Matrix;

/**
* The diagonal preconditioner.
*/

public class Diagonal {

	/**
	 * Fixed at construction; get() reads it on every call.
	 */
	private Matrix A;
	
	/**
	* Instantiates a Diagonal preconditioner.
	* @param A the matrix to precondition
	*/

	public Diagonal(Matrix A) {
		this.A = A;
	}

	/**
	* Computes the preconditioner.
	* @return the preconditioner as a matrix
	*/

	public Matrix get() {
		// Only the diagonal of A is copied into M, over the rows from getFirstRow to getLastRow.
		Matrix M = Matrix.zeros(A);
		int fr = A.getFirstRow();
		int lr = A.getLastRow();
		for(int i = fr; i <= lr; i++) 
			M.set(i, i, A.get(i,i));
		return M;
	}
}
