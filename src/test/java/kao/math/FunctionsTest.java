/*
 * Checks Functions.max, sign, the machine epsilon and calcTol against fixed values.
 */
package kao.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FunctionsTest {

	@Test
	public void maxSignEpsilonAndTolerance() {
		// max returns {value, index} with a zero-based index, and on a tie it reports the first
		// position: 5 at index 1.
		assertArrayEquals(new double[]{5, 1}, Functions.max(new double[]{-1, 5, 5, 3}), 0);
		// With all entries negative the result is still the largest entry, -2 at index 0.
		assertArrayEquals(new double[]{-2, 0}, Functions.max(new double[]{-2, -3}), 0);
		assertEquals(-1.0, Functions.sign(-2.5), 0);
		assertEquals(0.0, Functions.sign(0.0), 0);
		assertEquals(1.0, Functions.sign(7), 0);
		// The computed epsilon must equal half the spacing of doubles at 1.0.
		assertEquals(Math.ulp(1.0)/2, Functions.calcMachineEpsilon(), 0);
		assertEquals(1.0, Functions.calcTol(Mats.vec(1, 2, 3), Mats.vec(0, 2, 5)), 1e-12);
	}
}
