package kao.math.matvec.sparse;

import java.util.ArrayList;

/**
 * Entries stay in insertion order. A column occurs at most once, because setCol overwrites a
 * match.
 */
public class Row {
	ArrayList<Element> e = new ArrayList<Element>();
	
	public void setCol(int j, double e) {
		int col = -1;
		for (int i=0; i<this.e.size(); i++) {
			if (this.e.get(i).getCol() == j) {
				col = i;
				break;
			}
		}
		if (col > -1) {
			this.e.get(col).set(e);
		} else {
			this.e.add(new Element(j, e));
		}
	}
	
	/**
	 * An absent column reads as 0.
	 */
	public double getCol(int j) {
		double e = 0;
		for (int i=0; i<this.e.size(); i++) {
			if (this.e.get(i).getCol() == j) {
				e = this.e.get(i).get();
				break;
			}
		}
		return e;
	}
	
	public int getSize() {
		return e.size();
	}
	
	public Element get(int i) {
		return e.get(i);
	}
	
}
