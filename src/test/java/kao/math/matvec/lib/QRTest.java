/*
 * Checks Givens QR with and without column pivoting on both storages. assertUpper verifies that R
 * is upper triangular, and Qt times R must rebuild the input, or the column-permuted input when
 * pivoting. A rank-deficient input reports its status and rank, and a wide input reports its
 * status and gives no R.
 */
package kao.math.matvec.lib;

import static kao.math.Mats.D;
import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertMatrix;
import static kao.math.Mats.identity;
import static kao.math.Mats.mat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kao.math.matvec.Matrix;

import org.junit.Test;

public class QRTest {

	/**
	 * Only entries below the diagonal are checked, each against 0 within 1e-12.
	 */
	private static void assertUpper(Matrix R) {
		for (int i = R.getFirstRow(); i <= R.getLastRow(); i++) {
			for (int j = R.getFirstCol(); j < i; j++) {
				assertEquals(0.0, R.get(i, j), 1e-12);
			}
		}
	}

	/**
	 * Compares two matrices by requiring their difference to be all zeros, since assertMatrix
	 * takes an array for the expected side.
	 */
	private static void assertSame(Matrix expected, Matrix M) {
		assertMatrix(new double[M.getRows()][M.getCols()], M.sub(expected), 1e-12);
	}

	@Test
	public void givensQrWithoutPivoting() {
		for (boolean sp : STORAGES) {
			Matrix d = mat(1, sp, D);
			QR.Out o = QR.qr(d);
			assertEquals("", o.status);
			assertUpper(o.R);
			assertSame(d, o.Qt.mult(o.R));
			// Qt times its transpose must be the identity.
			assertMatrix(identity(3), o.Qt.mult(o.Qt.transpose()), 1e-12);
			// A tall matrix keeps the top square block of R.
			Matrix t = mat(1, sp, new double[][]{{3, 1}, {4, 2}, {0, 5}});
			QR.Out ot = QR.qr(t);
			assertEquals(2, ot.R.getRows());
			assertUpper(ot.R);
			// |R(1,1)| is the length of the first column (3,4,0), which is 5.
			assertEquals(5.0, Math.abs(ot.R.get(1, 1)), 1e-12);
		}
	}

	@Test
	public void givensQrWithColumnPivoting() {
		for (boolean sp : STORAGES) {
			Matrix d = mat(1, sp, D);
			QR.Out o = QR.qr(d, true);
			assertEquals("", o.status);
			assertEquals(3, o.rank);
			// Column norms of D are sqrt(24), sqrt(86) and sqrt(5), so column 2 comes first and
			// column 1 second.
			assertMatrix(new double[][]{{0, 1, 0}, {1, 0, 0}, {0, 0, 1}}, o.P, 0);
			assertUpper(o.R);
			// With pivoting, Qt R rebuilds D P rather than D.
			assertSame(d.mult(o.P), o.Qt.mult(o.R));
			// Only zero columns remain at column 2, so it stays in place.
			o = QR.qr(mat(1, sp, new double[][]{{1, 0}, {0, 0}, {0, 0}}), true);
			// The status ends with a newline, and the rank counts the one nonzero column.
			assertEquals("Error: A is not full rank\n", o.status);
			assertEquals(1, o.rank);
			assertMatrix(identity(3), o.P, 0);
		}
	}

	@Test
	public void moreColumnsThanRowsReturnsItsStatus() {
		for (boolean sp : STORAGES) {
			QR.Out o = QR.qr(mat(1, sp, new double[][]{{1, 2, 3}, {4, 5, 6}}));
			// Two rows and three columns is refused before any factor is built.
			assertEquals("Error: columns > rows\n", o.status);
			assertNull(o.R);
		}
	}
}
