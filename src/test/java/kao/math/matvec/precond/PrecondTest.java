/*
 * Checks that each preconditioner keeps only its part of the input matrix, on both storages.
 */
package kao.math.matvec.precond;

import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertMatrix;
import static kao.math.Mats.mat;

import org.junit.Test;

public class PrecondTest {

	@Test
	public void diagonalKeepsTheDiagonal() {
		for (boolean sp : STORAGES) {
			// The off-diagonal 2s are dropped.
			assertMatrix(new double[][]{{4, 0}, {0, 5}}, new Diagonal(mat(1, sp, new double[][]{{4, 2}, {2, 5}})).get(), 0);
		}
	}

	@Test
	public void diagonal3KeepsTheTridiagonalPart() {
		for (boolean sp : STORAGES) {
			// The corner entries 7 and 9 lie outside the tridiagonal band and become 0.
			assertMatrix(new double[][]{{4, 2, 0}, {2, 5, 1}, {0, 1, 3}},
					new Diagonal3(mat(0, sp, new double[][]{{4, 2, 7}, {2, 5, 1}, {9, 1, 3}})).get(), 0);
		}
	}

	@Test
	public void incompleteCholeskyKeepsTheSparsityOfA() {
		for (boolean sp : STORAGES) {
			// l11 = sqrt(4) = 2, l21 = 2/2 = 1 and l22 = sqrt(5 - 1) = 2.
			assertMatrix(new double[][]{{2, 0}, {1, 2}}, new ICF(mat(0, sp, new double[][]{{4, 2}, {2, 5}})).get(), 1e-12);
			// A full factor would fill (2,1) with -0.5; the incomplete one leaves it 0.
			assertMatrix(new double[][]{{2, 0, 0}, {1, 2, 0}, {1, 0, 2}},
					new ICF(mat(0, sp, new double[][]{{4, 2, 2}, {2, 5, 0}, {2, 0, 5}})).get(), 1e-12);
		}
	}
}
