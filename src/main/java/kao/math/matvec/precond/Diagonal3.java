package kao.math.matvec.precond;

import kao.math.matvec.Matrix;

public class Diagonal3 {

	private Matrix A;
	
	/**
	* Instantiates a Diagonal preconditioner.
	* @param A the matrix to precondition
	*/

	public Diagonal3(Matrix A) {
		this.A = A;
	}

	/**
	* Computes the preconditioner.
	* @return the preconditioner as a matrix
	*/

	public Matrix get() {
		// M keeps the main, sub- and super-diagonal of A, with rows indexed from 0 rather than
		// getFirstRow.
		Matrix M = new Matrix( A.getRows(), A.getCols(), A.isSparse() );
		for(int i = 0; i < A.getRows(); i++) {
			M.set(i,i, A.get(i,i) );
			if (i > 0) M.set(i,i-1, A.get(i,i-1) );
			if (i+1 < A.getCols()) M.set(i,i+1, A.get(i,i+1) );
		}
		return M;
	}
	
}
