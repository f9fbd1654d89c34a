package kao.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

/**
 * Test helper: builds matrices from arrays and compares results with expected arrays.
 */
public final class Mats {

	/** A symmetric positive definite matrix; with b = (5,5,3), A x = b gives x = (1,1,1). */
	public static final double[][] A = {{4, 1, 0}, {1, 3, 1}, {0, 1, 2}};
	/** A non-symmetric matrix whose LU needs row swaps. */
	public static final double[][] D = {{2, 1, 1}, {4, -6, 0}, {-2, 7, 2}};

	/** Dense, then sparse storage. */
	public static final boolean[] STORAGES = {false, true};

	private Mats() {
	}

	public static Matrix mat(int base, boolean sparse, double[][] a) {
		Matrix M = new Matrix(base, a.length, base, a.length == 0 ? 0 : a[0].length, sparse);
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				M.set(base+i, base+j, a[i][j]);
			}
		}
		return M;
	}

	public static Vector vec(double... x) {
		return Vector.data(1, x);
	}

	public static void assertMatrix(double[][] expected, Matrix M, double delta) {
		assertEquals("rows", expected.length, M.getRows());
		for (int i = 0; i < expected.length; i++) {
			assertEquals("cols", expected[i].length, M.getCols());
			assertArrayEquals("row " + i, expected[i], M.getRow(M.getFirstRow()+i).getData(), delta);
		}
	}

	public static void assertVector(double[] expected, Vector v, double delta) {
		assertArrayEquals(expected, v.getData(), delta);
	}

	public static double[][] identity(int n) {
		double[][] I = new double[n][n];
		for (int i = 0; i < n; i++) {
			I[i][i] = 1.0;
		}
		return I;
	}
}
