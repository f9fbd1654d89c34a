/*
 * Checks Struct's column and element removal and the splitting of matrices by columns and vectors
 * by elements, including splits at both ends, a zero-based input and out-of-range split points
 * that return a status.
 */
package kao.math.matvec.lib;

import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertMatrix;
import static kao.math.Mats.assertVector;
import static kao.math.Mats.mat;
import static kao.math.Mats.vec;
import static org.junit.Assert.assertEquals;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

import org.junit.Test;

public class StructTest {

	private static final double[][] M = {{1, 2, 3}, {4, 5, 6}};

	@Test
	public void removeColumnAndElement() {
		for (boolean sp : STORAGES) {
			assertMatrix(new double[][]{{1, 3}, {4, 6}}, Struct.removeColumn(mat(1, sp, M), 2), 0);
		}
		// The shorter vector keeps first index 1.
		Vector v = Struct.removeElement(vec(1, 2, 3), 2);
		assertEquals(1, v.getFirstElement());
		assertVector(new double[]{1, 3}, v, 0);
	}

	@Test
	public void splitColumnsAndVectors() {
		for (boolean sp : STORAGES) {
			Matrix a = mat(1, sp, M);
			// The split point is a count of columns: A1 gets the first 2 and A2 the rest.
			Struct.Out o = Struct.splitCol(a, 2);
			assertEquals("", o.status);
			assertMatrix(new double[][]{{1, 2}, {4, 5}}, o.A1, 0);
			assertMatrix(new double[][]{{3}, {6}}, o.A2, 0);
			o = Struct.splitCol(a, 0);
			// Splitting at 0 gives an A1 with no columns and all of M in A2.
			assertEquals(0, o.A1.getCols());
			assertMatrix(M, o.A2, 0);
			o = Struct.splitCol(a, 3);
			assertMatrix(M, o.A1, 0);
			// Splitting at the last column gives an A2 with zero rows.
			assertEquals(0, o.A2.getRows());
			// A zero-based input splits the same way, which confirms that the 2 counts columns
			// rather than naming an index.
			o = Struct.splitCol(mat(0, sp, M), 2);
			assertMatrix(new double[][]{{1, 2}, {4, 5}}, o.A1, 0);
			assertMatrix(new double[][]{{3}, {6}}, o.A2, 0);
		}
		Struct.Out o = Struct.splitVector(vec(1, 2, 3, 4, 5), 2);
		assertVector(new double[]{1, 2}, o.x1, 0);
		assertVector(new double[]{3, 4, 5}, o.x2, 0);
		// x2 is renumbered to start at 1.
		assertEquals(1, o.x2.getFirstElement());
		o = Struct.splitVector(Vector.data(0, new double[]{1, 2, 3}), 2);
		assertVector(new double[]{1, 2}, o.x1, 0);
		assertVector(new double[]{3}, o.x2, 0);
		o = Struct.splitVector(vec(1, 2), 0);
		assertEquals(0, o.x1.getLength());
		assertVector(new double[]{1, 2}, o.x2, 0);
	}

	@Test
	public void indexOutOfRangeStatus() {
		// 4 is more than the three columns, so only the status string reports it.
		assertEquals("Error: Split matrix - Index out of range\n", Struct.splitCol(mat(1, true, M), 4).status);
		// 3 is more than the two elements.
		assertEquals("Error: Split vector - Index out of range\n", Struct.splitVector(vec(1, 2), 3).status);
	}
}
