/*
 * Checks the direct Gauss solver and the iterative CG, BiCG, Gauss-Seidel and BiCGStab solvers on
 * known systems with both storages, plus the diagonal solve. The constructors are called with and
 * without a start vector or tolerance.
 */
package kao.math.matvec.solver;

import static kao.math.Mats.A;
import static kao.math.Mats.D;
import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertVector;
import static kao.math.Mats.mat;
import static kao.math.Mats.vec;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

import org.junit.Test;

public class SolverTest {

	/**
	 * The solution of A x = (5,5,3) in Mats and of the non-symmetric system below.
	 */
	private static final double[] ONES = {1, 1, 1};

	@Test
	public void gaussSolvesWithScaledPivoting() {
		for (boolean sp : STORAGES) {
			assertVector(ONES, new Gauss(mat(1, sp, A)).solve(vec(5, 5, 3)), 1e-12);
			Gauss g = new Gauss(mat(1, sp, D));
			// D (1,1,2) = (5,-2,9).
			assertVector(new double[]{1, 1, 2}, g.solve(vec(5, -2, 9)), 1e-12);
		}
	}

	// An iterative solver that does not converge never returns, so these tests have a timeout.
	@Test(timeout = 20000)
	public void iterativeSolversOnASymmetricSystem() {
		for (boolean sp : STORAGES) {
			Matrix a = mat(1, sp, A);
			Vector b = vec(5, 5, 3);
			assertVector(ONES, new CG(a, b).solve(), 1e-6);
			assertVector(ONES, new BiCG(a, b, 1e-8).solve(), 1e-6);
			assertVector(ONES, new GS(a, b).solve(), 1e-6);
			// A loose tolerance stops Gauss-Seidel after two sweeps from zero.
			assertVector(new double[]{0.9375, 1.0625, 0.96875}, new GS(a, b, vec(0, 0, 0), 0.5).solve(), 1e-12);
			// An empty vector is passed as the start vector here.
			assertVector(ONES, new BiCGStab(a, b, new Vector(1, 0)).solve(), 1e-6);
			// The solvers must leave b unchanged.
			assertVector(new double[]{5, 5, 3}, b, 0);
		}
	}

	@Test(timeout = 20000)
	public void biCGStabOnANonSymmetricSystem() {
		for (boolean sp : STORAGES) {
			// Each row sums to the matching entry of (4,4,7), so the solution is all ones.
			Matrix a = mat(1, sp, new double[][]{{3, 1, 0}, {-1, 4, 1}, {0, 2, 5}});
			assertVector(ONES, new BiCGStab(a, vec(4, 4, 7), 1e-10).solve(), 1e-8);
			assertVector(ONES, new BiCG(a, vec(4, 4, 7), vec(0, 0, 0), 1e-10).solve(), 1e-8);
		}
	}

	@Test
	public void diagonalSolve() {
		for (boolean sp : STORAGES) {
			// x = (2/2, 2/4) = (1, 0.5).
			assertVector(new double[]{1, 0.5}, new Diagonal(mat(1, sp, new double[][]{{2, 0}, {0, 4}}), vec(2, 2)).solve(), 0);
		}
	}
}
