/*
 * Dense storage of a zero-based matrix in a plain two-dimensional array: the constructor records
 * the size and calls init to allocate it, get and set index the array directly, and row and column
 * methods copy values in or out through Vector. print and write emit the same row text, each entry
 * followed by a space and each row ended by a newline, with print adding a final " " line.
 */
package kao.math.matvec.dense;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import kao.math.matvec.IMatrix;
import kao.math.matvec.Vector;

/**
 * Dense matrix kept as a full array of rows. An index outside the matrix throws.
 */
public class DenseMatrix implements IMatrix {
	/**
	 * Indexed [row][column] from 0, so valid indices run 0..rows-1 and 0..cols-1.
	 */
	private double[][] m;
	private int cols;
	private int rows;

	public DenseMatrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		init();
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	public double get(int i, int j) {
		return m[i][j];
	}

	public void set(int i, int j, double e) {
		m[i][j] = e;
	}

	public Vector getRow(int i) {
		// The row passed in is the array's own row, so the vector holds exactly cols entries.
		return Vector.data(m[i]);
	}

	public Vector getCol(int j) {
		Vector col = new Vector(rows);
		for (int i=0; i<rows; i++) {
			col.set(i, m[i][j]);
		}
		return col;
	}

	/**
	 * Reads row.get(0) to row.get(cols-1), so the vector must cover those indices.
	 */
	public void setRow(int i, Vector row) {
		for (int j=0; j<cols; j++) {
			m[i][j] = row.get(j);
		}
	}

	public void setCol(int j, Vector col) {
		for (int i=0; i<rows; i++) {
			m[i][j] = col.get(i);
		}
	}

	/**
	 * Replaces the array, so calling it again sets every entry back to zero.
	 */
	public void init() {
		m = new double[rows][cols];
	}

	public boolean isSparse() {
		return false;
	}

	public void print() {
		for (int i=0; i<rows; i++) {
			String row = "";
			for (int j=0; j<cols; j++) {
				row = row + m[i][j] + " ";
			}
			System.out.println(row);
		}
		System.out.println(" ");
	}

	/**
	 * Any IOException is rethrown as UncheckedIOException, so callers need no checked handling.
	 */
	public void write(String s) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(s)));
			for (int i=0; i<rows; i++) {
				for (int j=0; j<cols; j++) {
					pw.write(m[i][j] + " ");
				}
				pw.write("\n");
			}
			pw.close();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

}
