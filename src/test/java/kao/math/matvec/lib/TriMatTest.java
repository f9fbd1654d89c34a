/*
 * Checks TriMat's LU with partial pivoting, its singular case, Cholesky and its error statuses,
 * forward and backward substitution and triangular inverses, on both storages. A factorisation is
 * judged by rebuilding P A from L U, and by solving a known system.
 */
package kao.math.matvec.lib;

import static kao.math.Mats.A;
import static kao.math.Mats.D;
import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertMatrix;
import static kao.math.Mats.assertVector;
import static kao.math.Mats.identity;
import static kao.math.Mats.mat;
import static kao.math.Mats.vec;
import static org.junit.Assert.assertEquals;

import kao.math.matvec.Matrix;

import org.junit.Test;

public class TriMatTest {

	/**
	 * Turns a matrix into row arrays, so a computed product can serve as the expected side of
	 * assertMatrix.
	 */
	private static double[][] array(Matrix M) {
		double[][] a = new double[M.getRows()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = M.getRow(M.getFirstRow()+i).getData();
		}
		return a;
	}

	@Test
	public void luDecompWithPartialPivoting() {
		for (boolean sp : STORAGES) {
			Matrix d = mat(1, sp, D);
			TriMat.Out o = TriMat.luDecomp(d);
			assertEquals("", o.status);
			// The factors must satisfy P D = L U.
			assertMatrix(array(o.P.mult(d)), o.L.mult(o.U), 1e-12);
			for (int i = 1; i <= 3; i++) {
				// L has unit diagonal, L is zero above it and U is zero below it.
				assertEquals(1.0, o.L.get(i, i), 0);
				for (int j = i+1; j <= 3; j++) {
					assertEquals(0.0, o.L.get(i, j), 0);
					assertEquals(0.0, o.U.get(j, i), 0);
				}
			}
			// P, L and U solve D x = b by forward and backward substitution.
			TriMat.Out y = TriMat.fwdSub(o.L, vec(5, -2, 9), o.P);
			// D (1,1,2) = (2+1+2, 4-6, -2+7+4) = (5,-2,9).
			assertVector(new double[]{1, 1, 2}, TriMat.backSub(o.U, y.y).x, 1e-12);
		}
	}

	@Test
	public void luDecompPivotsOnTheReducedColumnAndReportsASingularMatrix() {
		for (boolean sp : STORAGES) {
			// Column 2's largest raw entry below the diagonal is 0 once column 1 is eliminated.
			Matrix d = mat(1, sp, new double[][]{{2, 2, 0}, {1, 1, 1}, {0, 0.5, 1}});
			TriMat.Out o = TriMat.luDecomp(d);
			assertEquals("", o.status);
			assertMatrix(array(o.P.mult(d)), o.L.mult(o.U), 1e-12);
			// Column 2 is twice column 1, so s is singular.
			Matrix s = mat(1, sp, new double[][]{{1, 2, 3}, {2, 4, 7}, {3, 6, 8}});
			o = TriMat.luDecomp(s);
			assertEquals("Error: LU Decomp - U has 0 on diagonal\n", o.status);
			// Even when it reports a zero on U's diagonal, the factors still rebuild P s.
			assertMatrix(array(o.P.mult(s)), o.L.mult(o.U), 1e-12);
		}
	}

	@Test
	public void choleskyAndItsStatuses() {
		for (boolean sp : STORAGES) {
			TriMat.Out o = TriMat.lowerCholFact(mat(1, sp, A));
			assertEquals("", o.status);
			assertMatrix(A, o.L.mult(o.L.transpose()), 1e-12);
			// The factor is lower triangular, so (1,2) stays 0.
			assertEquals(0.0, o.L.get(1, 2), 0);
			assertEquals("Error: Cholesky factorisation - sqrt(-ve) number\n",
					TriMat.lowerCholFact(mat(1, sp, new double[][]{{1, 2}, {2, 1}})).status);
			assertEquals("Error: Cholesky factorisation - L has 0 on diagonal\n",
					TriMat.lowerCholFact(mat(1, sp, new double[][]{{0, 0}, {0, 1}})).status);
		}
	}

	@Test
	public void substitutionsAndTheirZeroDiagonalStatus() {
		for (boolean sp : STORAGES) {
			Matrix L = mat(1, sp, new double[][]{{2, 0}, {1, 1}});
			// y1 = 4/2 = 2 and y2 = 3 - 1*2 = 1.
			assertVector(new double[]{2, 1}, TriMat.fwdSub(L, vec(4, 3)).y, 1e-12);
			// The transpose is upper (2,1;0,1): x2 = 2 and x1 = (4-2)/2 = 1.
			assertVector(new double[]{1, 2}, TriMat.backSub(L.transpose(), vec(4, 2)).x, 1e-12);
			// The zero second column puts 0 at (2,2), and the transpose keeps it on the diagonal.
			Matrix Z = mat(1, sp, new double[][]{{1, 0}, {1, 0}});
			assertEquals("Error: Forward Substitution - L has 0 on diagonal\n", TriMat.fwdSub(Z, vec(1, 1)).status);
			assertEquals("Error: Backward Substitution - U has 0 on diagonal\n",
					TriMat.backSub(Z.transpose(), vec(1, 1)).status);
		}
	}

	@Test
	public void triangularInverses() {
		for (boolean sp : STORAGES) {
			TriMat.Out lu = TriMat.luDecomp(mat(1, sp, D));
			Matrix invL = TriMat.inverseLowerTri(lu.L).invL;
			Matrix invU = TriMat.inverseUpperTri(lu.U).invU;
			assertMatrix(identity(3), invL.mult(lu.L), 1e-12);
			assertMatrix(identity(3), invU.mult(lu.U), 1e-12);
			// The inverse of a triangular factor stays triangular on the same side.
			assertEquals(0.0, invL.get(1, 3), 0);
			assertEquals(0.0, invU.get(3, 1), 0);
		}
	}
}
