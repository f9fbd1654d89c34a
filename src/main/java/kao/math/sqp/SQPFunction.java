/*
 * Maps a point x to the scalar objective value.
 */
package kao.math.sqp;

import kao.math.matvec.Vector;

public interface SQPFunction {
	double get(Vector x);
}
