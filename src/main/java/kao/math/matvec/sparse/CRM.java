/*
 * Stores a matrix sparsely as a list of rows, each row a list of column/value entries; absent
 * entries read as zero, and writing an absent entry appends it to its row. Rows are only added at
 * the end of the list, so the row count is the list size, and while no column count is set the
 * matrix reports itself as square. Dense views such as getRow, getCol, print and write rebuild
 * each entry through get, while writeMatrix, writeMatrixStructure and copy walk only the stored
 * entries.
 */
package kao.math.matvec.sparse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import kao.math.matvec.IMatrix;
import kao.math.matvec.Vector;

public class CRM implements IMatrix {
	/**
	 * One entry per row; its size, not the rows field, is what getRows reports.
	 */
	private ArrayList<Row> m;
	private int cols;
	private int rows;

	public CRM() {
		// A negative column count makes getCols fall back to the row count.
		cols = -1;
		rows = 0;
		m = new ArrayList<Row>();
	}

	public CRM(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		init();
	}
	
	public int getRows() {
		return m.size();
	}
	
	public int getCols() {
		if (cols < 0) return m.size();
		else return cols;
	}
	

	public double get(int i, int j) {
		double e = 0;
		// A row index past the last row reads as zero instead of failing.
		try {
			e = m.get(i).getCol(j);
		} catch (IndexOutOfBoundsException ex) {
			e = 0;
		}
		return e;
	}

	
	public void set(int i, int j, double e) {
		Row r; 
		try {
			r = m.get(i);
		} catch (IndexOutOfBoundsException ex) {
			m.add(i, new Row());
			r = m.get(i);
		}
		try {
			r.setCol(j, e);
		} catch (IndexOutOfBoundsException ex) {
			System.out.println("Element (" + i + ", " + j + ") Not Found");
		}
	}
	
	public Vector getRow(int i) {
		Vector row = new Vector(getCols());
		for (int j=0; j<getCols(); j++) {
			row.set(j, this.get(i, j));
		}
		return row;
	}
	
	public Vector getCol(int j) {
		Vector col = new Vector(getRows());
		for (int i=0; i<getRows(); i++) {
			col.set(i, this.get(i, j));
		}
		return col;
	}
	
    public void setRow(int i, Vector row) {
        for (int j=0; j<getCols(); j++) {
            // A zero is written only over a stored value, so no new zero entry is stored.
            if (row.get(j) != 0 || get(i, j) != 0) this.set(i, j, row.get(j));
        }
    }
    
    public void setCol(int j, Vector col) {
        for (int i=0; i<getRows(); i++) {
            if (col.get(i) != 0 || get(i, j) != 0) this.set(i, j, col.get(i));
        }
    }
    

	public void init() {
		 m = new ArrayList<Row>();
		 // Each row gets an explicit zero at column 0, so a fresh r-by-c matrix already holds r
		 // stored entries.
		 for (int i=0; i<rows; i++) {
			 set(i,0,0);
		 }
		
	}
	
	public boolean isSparse() {
		return true;
	}

	public void print() {
		printFullMatrix();
	}

	/**
	 * Writes every entry densely, space separated, one line per row; an IOException while opening
	 * the file is rethrown unchecked.
	 */
	public void write(String s) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(s)));
			for (int i=0; i<getRows(); i++) {
				for (int j=0; j<getCols(); j++) {
					pw.write(get(i,j) + " ");
				}
				pw.write("\n");
			}
			pw.close();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}

	}
	
	/**
	 * Counts stored entries, including explicit zeros such as those placed by init.
	 */
	public int getSize() {
		int s = 0;
		for (int i=0; i<m.size(); i++) {
			s = s + m.get(i).getSize();
		}
		return s;
	}
	
	public Row getSparseRow(int i) {
		return m.get(i);
	}
	
	public void writeMatrix(String s) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(s)));
			for (int i=0; i<m.size(); i++) {
				Row r = m.get(i);
				for (int j=0; j<r.getSize(); j++) {
					Element e = r.get(j);
					// Row numbers are written in reverse: with 3 rows, row 0 is written as 3 and
					// row 2 as 1.
					pw.write(e.getCol() + "\t" + (m.size() - i) + "\t" + e.get() + "\n");
				}
				pw.write("\n");
			}
			pw.close();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
	
	public void printFullMatrix() {
		for (int i=0; i<getRows(); i++) {
			String row = "";
			for (int j=0; j<getCols(); j++) {
				row = row + get(i, j) + " ";
			}
			System.out.println(row);
		}
		System.out.println(" ");
	}
	
  public void writeMatrixStructure(String s) {
    try {
      PrintWriter pw = new PrintWriter(new FileWriter(new File(s)));
      for (int i=0; i<m.size(); i++) {
        Row r = m.get(i);
        for (int j=0; j<r.getSize(); j++) {
          Element e = r.get(j);
          // Only nonzero stored entries are written, with no blank line between rows.
          if (e.get() != 0) {
            pw.write(e.getCol() + "\t" + (m.size() - i) + "\n");
          }
        }
      }
      pw.close();
    } catch (IOException ex) {
        throw new UncheckedIOException(ex);
    }
  }
	
  public int getNoCols(int i) {
      return getSparseRow(i).getSize();
  }
  
  /**
   * j indexes the stored entries of row i, not matrix columns; the result is the column of that
   * entry.
   */
  public int getCol(int i, int j) {
      return m.get(i).get(j).getCol();
  }
  
  public CRM copy() {
      CRM A = new CRM();
      A.cols = cols;
      // set appends row i only when i equals the current row count, so this relies on every row
      // holding at least one stored entry, as init ensures.
      for (int i=0; i<m.size(); i++) {
          Row r = m.get(i);
          for (int j=0; j<r.getSize(); j++) {
              Element e = r.get(j);
              int c = e.getCol();
              double el = e.get();
              A.set(i, c, el);
          }
      }
      return A;
  }

	
}
