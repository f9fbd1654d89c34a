/*
 * Holds one stored sparse entry: its column index and its value, both mutable, the value declared
 * volatile.
 */
package kao.math.matvec.sparse;

public class Element {
	private int c;
	private volatile double e;
	
	public Element(int c, double e) {
		this.c = c;
		this.e = e;
	}
	
	public int getCol() {
		return c;
	}
	
	public void setCol(int c) {
		this.c = c;
	}
	
	public void set(double e) {
		this.e = e;
	}
	
	public double get() {
		return e;
	}
    
}
