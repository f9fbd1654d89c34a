package kao.math.matvec.precond;

import kao.math.matvec.Matrix;

public class ICF {
	
	private Matrix A;
	
	/**
	* <p>Incomplete Cholesky Preconditioner ( Incomplete Cholesky Decomposition )</p>
	*
	* @param A the matrix to decompose
	*/
	
	public ICF( Matrix A) {
		this.A = A;
	}
	
	/**
	* Calculates the matrix factors 
	*
	* @return the incomplete cholesky factor of the matrix
	*/		
	
	public Matrix get() {
		Matrix M = new Matrix( A.getRows(), A.getCols(), A.isSparse() );
		double a_jj, M_jj, sum;
		double a_ij;
		// Column by column, M(j,j) = sqrt(a_jj minus the sum of M(j,k)^2 for k < j); e.g.
		// [[4,2],[2,5]] gives [[2,0],[1,2]].
		for(int j = 0; j < A.getRows(); j++) {
			a_jj = A.get(j,j);
			sum = 0;
			System.out.println( "j: " + j );
			for(int k = 0; k < j; k++) {
				System.out.println( "k: " + k + "\t" + sum );
				sum += M.get(j,k)*M.get(j,k);
			}		
			// A negative radicand yields NaN, which then spreads into the rest of column j.
			M.set(j, j, Math.sqrt(a_jj - sum) );
			System.out.println( "M: " + j + ", " + j + "\t" + M.get(j,j) );
			for(int i = j+1; i < A.getRows(); i++) {
				// Entries where A is zero stay unset, so M keeps the lower sparsity pattern of A.
				if (A.get(i,j) != 0) {
					a_ij = A.get(i,j);
					M_jj = M.get(j,j);
					sum = 0;
					for(int k = 0; k < j; k++) {
						sum += M.get(i,k) * M.get(j,k);
					}
					M.set(i, j, (a_ij - sum)/M_jj );

				}
			}
		}
		
		return M;
	}
	
}
