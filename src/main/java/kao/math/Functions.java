package kao.math;

import kao.math.matvec.Vector;

public abstract class Functions {

	/** Finds maximum element of vector.
	 *
	 * @param x     vector
	 * @return re[0]: maximum of x
	 *         re[1]: index of maximum of x
	 */
	public static double[] max(double[] x) {
		double[] max = new double[2];

		max[0] = -Double.MAX_VALUE;
		max[1] = -1;

		for (int i = 0; i < x.length; i++) {
			if (max[0] < x[i]) {
				max[0] = x[i];
				max[1] = i;
			}
		}

		return max;
	}

	/** Return the sign of a double number.
	 *
	 * @param x
	 * @return sign of x (1.0, 0.0 or -1.0)
	 */
	public static double sign(double x) {
		if (x == 0.0) {
			return 0.0;
		}
		if (x < 0.0) {
			return -1.0;
		}
		return 1.0;
	}

	/**
	 * 2^-53, half the gap between 1.0 and the next larger double.
	 */
	public static double calcMachineEpsilon() {
		return Math.pow(2.0,-52.0-1.0);
	}

	/** Calculates the mean absolute difference between two vectors.
	 *
	 * @param r1    vector
	 * @param r2	vector
	 * @return mean absolute difference
	 */
	public static double calcTol(Vector r1, Vector r2) {
		Vector dr = r1.sub(r2);
		int ne = r1.getLength();
		double tol;

		tol = dr.abs().sum();
		tol /= ne;

		return tol;
	}
}
