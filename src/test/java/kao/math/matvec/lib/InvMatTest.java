/*
 * Checks the LU and Gauss inverses of the non-symmetric D against a fixed inverse, and checks the
 * CG inverse of the symmetric A by multiplying it back to the identity, on both storages.
 */
package kao.math.matvec.lib;

import static kao.math.Mats.A;
import static kao.math.Mats.D;
import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertMatrix;
import static kao.math.Mats.identity;
import static kao.math.Mats.mat;
import static org.junit.Assert.assertEquals;

import kao.math.matvec.Matrix;

import org.junit.Test;

public class InvMatTest {

	private static final double[][] INV_D = {{0.75, -0.3125, -0.375}, {0.5, -0.375, -0.25}, {-1, 1, 1}};

	@Test
	public void luGaussAndCgInverses() {
		for (boolean sp : STORAGES) {
			Matrix d = mat(1, sp, D);
			InvMat.Out lu = InvMat.luInverse(d);
			assertEquals("", lu.status);
			assertMatrix(INV_D, lu.invA, 1e-12);
			// Multiplying back must give the identity as well as matching INV_D.
			assertMatrix(identity(3), lu.invA.mult(d), 1e-12);
			InvMat.Out g = InvMat.gaussInverse(d);
			assertMatrix(INV_D, g.invA, 1e-12);
			Matrix a = mat(1, sp, A);
			// CG is iterative, so its inverse is held only to 1e-6.
			assertMatrix(identity(3), InvMat.cgInverse(a).invA.mult(a), 1e-6);
		}
	}
}
