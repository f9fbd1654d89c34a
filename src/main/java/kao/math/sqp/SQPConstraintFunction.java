/*
 * Maps a point x to its vector of constraint values.
 */
package kao.math.sqp;

import kao.math.matvec.Vector;

public interface SQPConstraintFunction {
	Vector get(Vector x);
}
