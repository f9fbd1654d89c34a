/*
 * Defines the storage behind Matrix: zero-based get and set of elements, rows and columns, an init
 * reset, a sparse flag, and printing or writing to a file.
 */
package kao.math.matvec;

public interface IMatrix {

	public abstract int getRows();

	public abstract int getCols();

	public abstract double get(int row, int col);

	public abstract void set(int row, int col, double value);

	public abstract Vector getRow(int row);

	public abstract Vector getCol(int col);

	public abstract void setRow(int row, Vector newRow);

	public abstract void setCol(int col, Vector newCol);

	public abstract void init();

	public abstract boolean isSparse();

	public abstract void print();
	
	public abstract void write(String file);

}
