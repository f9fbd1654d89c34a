/*
 * Keeps one sparse row as an unordered list of column/value entries; every lookup scans the list
 * linearly, and setting a column not yet present appends a new entry, so entries stay in insertion
 * order.
 */
package kao.math.matvec.sparse;

import java.util.ArrayList;

public class Row {
	ArrayList<Element> elements = new ArrayList<Element>();
	
	public void setCol(int j, double e) {
		int pos = -1;
		for (int i=0; i<elements.size(); i++) {
			if (elements.get(i).getCol() == j) {
				pos = i;
				break;
			}
		}
		if (pos > -1) {
			elements.get(pos).set(e);
		} else {
			elements.add(new Element(j, e));
		}
	}
	
	public double getCol(int j) {
		double e = 0;
		for (int i=0; i<elements.size(); i++) {
			if (elements.get(i).getCol() == j) {
				e = elements.get(i).get();
				break;
			}
		}
		return e;
	}
	
	public int getSize() {
		return elements.size();
	}
	
	public Element get(int i) {
		return elements.get(i);
	}
	
}
