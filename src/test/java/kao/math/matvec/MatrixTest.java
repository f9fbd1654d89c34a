/*
 * Runs each Matrix operation on both dense and sparse storage built from the same arrays, so the
 * two backends must agree. The tests cover element-wise and scalar arithmetic, products,
 * transposes, resizing, row and column access, factory methods, the printed and written text, and
 * Gauss-Jordan inversion.
 */
package kao.math.matvec;

import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertMatrix;
import static kao.math.Mats.assertVector;
import static kao.math.Mats.identity;
import static kao.math.Mats.mat;
import static kao.math.Mats.vec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class MatrixTest {

	// Three rows, so the pool's row blocks are uneven.
	private static final double[][] A = {{1, 2}, {3, 4}, {5, 6}};
	/**
	 * Same shape as A, so every element-wise result is 3x2.
	 */
	private static final double[][] B = {{6, 5}, {4, 3}, {2, 1}};

	@Test
	public void arithmeticInThePool() {
		for (boolean sp : STORAGES) {
			Matrix a = mat(1, sp, A);
			Matrix b = mat(1, sp, B);
			assertMatrix(new double[][]{{7, 7}, {7, 7}, {7, 7}}, a.add(b), 0);
			assertMatrix(new double[][]{{-5, -3}, {-1, 1}, {3, 5}}, a.sub(b), 0);
			assertMatrix(new double[][]{{6, 10}, {12, 12}, {10, 6}}, a.multElem(b), 0);
			assertMatrix(new double[][]{{1/6.0, 0.4}, {0.75, 4/3.0}, {2.5, 6}}, a.div(b), 1e-12);
			assertMatrix(new double[][]{{2, 3}, {4, 5}, {6, 7}}, a.add(1), 0);
			assertMatrix(new double[][]{{0, 1}, {2, 3}, {4, 5}}, a.sub(1), 0);
			assertMatrix(new double[][]{{2, 4}, {6, 8}, {10, 12}}, a.mult(2), 0);
			assertMatrix(new double[][]{{0.5, 1}, {1.5, 2}, {2.5, 3}}, a.div(2), 0);
			// Transposing the 3x2 A gives 2x3, so A'A is 2x2: for example (1,1) = 1+9+25 = 35.
			Matrix ata = a.transpose().mult(a);
			assertMatrix(new double[][]{{35, 44}, {44, 56}}, ata, 0);
			assertMatrix(new double[][]{{5, 11, 17}, {11, 25, 39}, {17, 39, 61}}, a.mult(a.transpose()), 0);
			assertVector(new double[]{3, 7, 11}, a.mult(vec(1, 1)), 0);
			// The true flag multiplies by the transpose, so ones times A gives the column sums
			// 1+3+5 = 9 and 2+4+6 = 12.
			assertVector(new double[]{9, 12}, a.mult(vec(1, 1, 1), true), 0);
			assertEquals(21.0, a.sum(), 0);
			// A matrix with zero rows sums to 0.
			assertEquals(0.0, new Matrix(1, 0, 1, 2, sp).sum(), 0);
			assertTrue(a.add(Matrix.empty(a)).isEmpty());
			// None of the operations above may change a.
			assertMatrix(A, a, 0);
		}
	}

	@Test
	public void structureAndRowsAndColumns() {
		for (boolean sp : STORAGES) {
			Matrix a = mat(1, sp, A);
			// Rows run 1..3 and columns 0..1, so the transpose must swap the first indices as well
			// as the entries.
			Matrix t = new Matrix(1, 3, 0, 2, sp);
			t.set(3, 1, 5);
			Matrix tt = t.transpose();
			assertEquals(0, tt.getFirstRow());
			assertEquals(1, tt.getFirstCol());
			assertEquals(5.0, tt.get(1, 3), 0);
			// Keeping values while growing to 2x3 copies the top-left block and fills the new
			// column with zeros.
			assertMatrix(new double[][]{{1, 2, 0}, {3, 4, 0}}, a.resize(2, 3, true), 0);
			assertMatrix(new double[][]{{0}}, a.resize(1, 1, false), 0);
			Matrix c = a.copy();
			c.set(1, 1, 9);
			// The copy is independent: changing c leaves a at 1.
			assertEquals(1.0, a.get(1, 1), 0);
			Vector row = a.getRow(2);
			// The row vector is indexed like the matrix columns, starting at 1.
			assertEquals(1, row.getFirstElement());
			assertVector(new double[]{3, 4}, row, 0);
			assertVector(new double[]{2, 4, 6}, a.getCol(2), 0);
			Vector r = Vector.data(5, new double[]{0, 8});
			// r starts at 5, yet its two values go into columns 1 and 2, and r keeps its own first
			// index.
			c.setRow(1, r);
			assertEquals(5, r.getFirstElement());
			c.setCol(2, vec(0, 0, 7));
			// Row 1 became (0,8) and then column 2 became (0,0,7), which gives the first row
			// (0,0).
			assertMatrix(new double[][]{{0, 0}, {3, 0}, {5, 7}}, c, 0);
			assertMatrix(identity(3), Matrix.identity(0, 3, 0, 3, sp), 0);
			assertMatrix(new double[][]{{0, 0}}, Matrix.zeros(1, 1, 1, 2, sp), 0);
			// An empty matrix made from 2 and 3 reports 3 as its first column.
			Matrix e = Matrix.empty(2, 3, sp);
			assertTrue(e.isEmpty());
			assertEquals(3, e.getFirstCol());
		}
	}

	@Test
	public void writeAndPrintGiveTheSameTextOnBothStorages() throws Exception {
		String[] files = new String[2];
		String[] prints = new String[2];
		PrintStream out = System.out;
		for (int k = 0; k < 2; k++) {
			Matrix a = mat(1, STORAGES[k], A);
			File f = File.createTempFile("matrix", ".txt");
			f.deleteOnExit();
			a.write(f.getPath());
			files[k] = new String(Files.readAllBytes(f.toPath()));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// print writes to System.out, so the output is captured and System.out restored in
			// finally.
			System.setOut(new PrintStream(bytes));
			try {
				a.print("a");
			} finally {
				System.setOut(out);
			}
			// Drops the title line so only the matrix body is compared.
			prints[k] = bytes.toString().replaceFirst("a: .*\n", "");
		}
		assertEquals("1.0 2.0 \n3.0 4.0 \n5.0 6.0 \n", files[0]);
		assertEquals(files[0], files[1]);
		// print ends with an extra " " line that write does not have.
		assertEquals("1.0 2.0 \n3.0 4.0 \n5.0 6.0 \n \n", prints[0]);
		assertEquals(prints[0], prints[1]);
	}

	@Test
	public void inverseByGaussJordan() {
		for (boolean sp : STORAGES) {
			// det = 4*6 - 7*2 = 10, so the inverse is (6,-7;-2,4)/10.
			Matrix inv = mat(0, sp, new double[][]{{4, 7}, {2, 6}}).inverse();
			assertMatrix(new double[][]{{0.6, -0.7}, {-0.2, 0.4}}, inv, 1e-12);
			// A zero at the top-left makes the inversion swap rows.
			assertMatrix(new double[][]{{0, -1}, {1, 0}}, mat(0, sp, new double[][]{{0, 1}, {-1, 0}}).inverse(), 1e-12);
			assertMatrix(new double[][]{{0, 0, 1}, {1, 0, 0}, {0, 1, 0}},
					mat(0, sp, new double[][]{{0, 1, 0}, {0, 0, 1}, {1, 0, 0}}).inverse(), 1e-12);
			assertMatrix(new double[][]{{0, 1}, {1, 0}}, mat(0, sp, new double[][]{{0, 1}, {1, 0}}).inverse(), 1e-12);
		}
	}
}
