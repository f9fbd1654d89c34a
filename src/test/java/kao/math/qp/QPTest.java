/*
 * Checks QP.qp against small problems worked by hand, for each storage flag in STORAGES, and
 * checks the error status strings it returns for bad input. The problems minimise 0.5 x'Hx + d'x
 * under equality rows and greater-or-equal inequality rows. Each call passes the Hessian, the
 * linear term, the equality matrix and right side, the inequality matrix and right side, an
 * iteration limit and a starting active-set vector. An empty status marks success.
 */
package kao.math.qp;

import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertVector;
import static kao.math.Mats.mat;
import static kao.math.Mats.vec;
import static org.junit.Assert.assertEquals;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

import org.junit.Test;

public class QPTest {

	private static final double[][] I3 = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
	private static final double[][] I2 = {{1, 0}, {0, 1}};

	/**
	 * Builds the constraint matrix passed where a problem has no equality or no inequality rows;
	 * new Vector(1, 0) goes with it as the right side.
	 */
	private static Matrix none(boolean sp) {
		return new Matrix(1, 0, 1, 0, sp);
	}

	@Test
	public void inequalityConstrainedProblem() {
		for (boolean sp : STORAGES) {
			// At x=(0.476190, 1.047619, 2.095238), row 2 gives 2*0.476+1.048=2 and row 3 gives
			// -2*1.048+2.095=0, each equal to its right side, so A holds 3 and 2. Then f =
			// 0.5*5.714 - 5*1.048 = -2.381.
			QP.Out o = QP.qp(mat(1, sp, I3), vec(0, -5, 0), none(sp), new Vector(1, 0),
					mat(1, sp, new double[][]{{-4, -3, 0}, {2, 1, 0}, {0, -2, 1}}), vec(-8, 2, 0), 50, new Vector(1, 0));
			assertEquals("", o.status);
			assertVector(new double[]{0.476190, 1.047619, 2.095238}, o.x, 1e-6);
			assertEquals(-2.380952, o.f, 1e-6);
			assertVector(new double[]{3, 2}, o.A, 0);
		}
	}

	@Test
	public void equalityAndInequalityConstraints() {
		for (boolean sp : STORAGES) {
			QP.Out o = QP.qp(mat(1, sp, I3).mult(2), vec(0, 0, 0), mat(1, sp, new double[][]{{1, 1, 1}}), vec(3),
					mat(1, sp, new double[][]{{1, 0, 0}}), vec(2), 50, new Vector(1, 0));
			assertEquals("", o.status);
			assertVector(new double[]{2, 0.5, 0.5}, o.x, 1e-9);
			// The gradient 2x=(4,1,1) equals 1*(1,1,1)+3*(1,0,0), so u lists the equality
			// multiplier 1, then the inequality multiplier 3.
			assertVector(new double[]{1, 3}, o.u, 1e-9);
		}
	}

	@Test
	public void droppedConstraintGivesTheSameResultOnBothStorages() {
		for (boolean sp : STORAGES) {
			QP.Out o = QP.qp(mat(1, sp, I2), vec(0, 0), none(sp), new Vector(1, 0),
					mat(1, sp, new double[][]{{1, 1}, {0.5, 0}}), vec(2, 1.9), 50, new Vector(1, 0));
			assertEquals("", o.status);
			// Only the second row binds, since 0.5*3.8=1.9, while the first has slack because
			// 3.8>2; f=0.5*3.8^2=7.22.
			assertVector(new double[]{3.8, 0}, o.x, 1e-9);
			assertEquals(7.22, o.f, 1e-9);
			assertVector(new double[]{2}, o.A, 0);
			assertVector(new double[]{1, -1, 2}, o.C, 0);
		}
	}

	@Test
	public void startingActiveSetIsTakenFirst() {
		Vector A0 = vec(0, 1, 0);
		QP.Out o = QP.qp(mat(1, false, I3), vec(0, -5, 0), none(false), new Vector(1, 0),
				mat(1, false, new double[][]{{-4, -3, 0}, {2, 1, 0}, {0, -2, 1}}), vec(-8, 2, 0), 50, A0);
		// C must begin with constraint 2, the one flagged in A0, and A0 must be all zero after the
		// call.
		assertEquals(2.0, o.C.get(1), 0);
		assertVector(new double[]{0.476190, 1.047619, 2.095238}, o.x, 1e-6);
		assertVector(new double[]{0, 0, 0}, A0, 0);
	}

	@Test
	public void badInputAndInfeasibleStatuses() {
		Vector e = new Vector(1, 0);
		// x1>=1 and -x1>=0 cannot both hold.
		assertEquals("Error: QP Infeasible\n", QP.qp(mat(1, true, I2), vec(0, 0), none(true), e,
				mat(1, true, new double[][]{{1, 0}, {-1, 0}}), vec(1, 0), 50, e).status);
		assertEquals("Error: Init - Hessian is not square\n", QP.qp(mat(1, false, new double[][]{{1, 0, 0}, {0, 1, 0}}),
				vec(0, 0), none(false), e, none(false), e, 50, e).status);
		assertEquals("Error: Init - Vector d0 has incorrect dimensions\n",
				QP.qp(mat(1, false, I2), vec(0), none(false), e, none(false), e, 50, e).status);
		assertEquals("Error: Init - Dimensions of equality constraints are inconsistent\n",
				QP.qp(mat(1, false, I2), vec(0, 0), none(false), vec(1), none(false), e, 50, e).status);
		assertEquals("Error: Init - Dimensions of inequality constraints are inconsistent\n",
				QP.qp(mat(1, false, I2), vec(0, 0), none(false), e, mat(1, false, I2), vec(1), 50, e).status);
		// {{1,2},{2,1}} has eigenvalues 3 and -1, so Cholesky meets a negative pivot and x comes
		// back empty.
		QP.Out o = QP.qp(mat(1, false, new double[][]{{1, 2}, {2, 1}}), vec(0, 0), none(false), e, none(false), e, 50, e);
		assertEquals("Error: Cholesky factorisation - sqrt(-ve) number\n", o.status);
		assertEquals(0, o.x.getLength());
	}
}
