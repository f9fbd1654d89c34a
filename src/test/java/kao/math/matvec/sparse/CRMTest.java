/*
 * Checks the compressed-row matrix CRM: per-row entries kept in insertion order, overwriting on a
 * repeated set, zero for unset or out-of-range reads, three text outputs, copying, overwriting
 * rows and columns, and zero-column shapes. written chooses the writer by kind and returns the
 * file's text.
 */
package kao.math.matvec.sparse;

import static kao.math.Mats.assertVector;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

import org.junit.Test;

public class CRMTest {

	/**
	 * kind 0 selects write, kind 1 selects writeMatrix and any other value selects
	 * writeMatrixStructure.
	 */
	private static String written(CRM c, int kind) throws Exception {
		File f = File.createTempFile("crm", ".txt");
		f.deleteOnExit();
		if (kind == 0) c.write(f.getPath());
		else if (kind == 1) c.writeMatrix(f.getPath());
		else c.writeMatrixStructure(f.getPath());
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void storesEntriesInInsertionOrderAndWritesThem() throws Exception {
		CRM c = new CRM(3, 3);
		c.set(0, 2, 5);
		c.set(0, 1, 4);
		c.set(2, 2, 7);
		// Setting (0,2) again overwrites the 5 in place rather than adding a second entry.
		c.set(0, 2, 6);
		assertEquals(6.0, c.get(0, 2), 0);
		assertEquals(0.0, c.get(1, 1), 0);
		// Row 5 is outside the 3x3 matrix, yet the read returns 0 instead of throwing.
		assertEquals(0.0, c.get(5, 1), 0);
		// init stores an explicit zero at column 0 of each row.
		assertEquals(6, c.getSize());
		assertEquals(3, c.getNoCols(0));
		// Row 0 holds columns 0, 2 and 1 in the order they were first set.
		assertEquals(2, c.getCol(0, 1));
		assertEquals(1, c.getCol(0, 2));
		assertEquals("0.0 4.0 6.0 \n0.0 0.0 0.0 \n0.0 0.0 7.0 \n", written(c, 0));
		assertEquals("0\t3\t0.0\n2\t3\t6.0\n1\t3\t4.0\n\n0\t2\t0.0\n\n0\t1\t0.0\n2\t1\t7.0\n\n", written(c, 1));
		// The explicit zeros from init do not appear in the structure output.
		assertEquals("2\t3\n1\t3\n2\t1\n", written(c, 2));
		CRM d = c.copy();
		d.set(2, 2, 1);
		assertEquals(3, d.getRows());
		assertEquals(3, d.getCols());
		// The copy keeps its values and size, while changing it leaves c at 7.
		assertEquals(6.0, d.get(0, 2), 0);
		assertEquals(7.0, c.get(2, 2), 0);
		assertEquals(5, new CRM(3, 5).copy().getCols());
	}

	@Test
	public void setRowAndSetColOverwriteWithoutStoringNewZeros() {
		CRM c = new CRM(2, 3);
		c.set(0, 1, 4);
		c.set(0, 2, 5);
		c.setRow(0, Vector.data(new double[]{1, 0, 0}));
		// Existing entries are overwritten with zeros, so row 0 still holds three entries.
		assertVector(new double[]{1, 0, 0}, c.getRow(0), 0);
		assertEquals(3, c.getNoCols(0));
		c.setCol(1, Vector.data(new double[]{0, 0}));
		// Row 1 had only its init entry, and the new zero is not stored, so it keeps one entry.
		assertEquals(1, c.getNoCols(1));
		c.setCol(2, Vector.data(new double[]{3, 2}));
		assertVector(new double[]{3, 2}, c.getCol(2), 0);
	}

	@Test
	public void aMatrixWithNoColumnsKeepsNoColumns() {
		assertEquals(0, new Matrix(1, 1, 1, 0, true).getCols());
		// Resizing to zero columns while keeping values must not add a column.
		assertEquals(0, new Matrix(1, 3, 1, 2, true).resize(3, 0, true).getCols());
		assertEquals(0, new CRM(2, 0).getCols());
	}
}
