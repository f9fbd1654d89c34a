/*
 * Checks Complex arithmetic against hand-worked values to within 1e-12, and checks that no
 * operation changes its operands.
 */
package kao.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexTest {

	private static void assertComplex(double re, double im, Complex z) {
		assertEquals(re, z.getRe(), 1e-12);
		assertEquals(im, z.getIm(), 1e-12);
	}

	@Test
	public void arithmeticLeavesOperandsAndGivesKnownResults() {
		Complex a = new Complex(1, 2);
		Complex b = new Complex(3, 4);
		assertComplex(4, 6, a.add(b));
		assertComplex(-2, -2, a.sub(b));
		// (1+2i)(3+4i) = 3+4i+6i-8 = -5+10i.
		assertComplex(-5, 10, a.mult(b));
		assertComplex(2, 4, a.mult(2.0));
		// (1+2i)/(3+4i) = (1+2i)(3-4i)/25 = (11+2i)/25 = 0.44+0.08i.
		assertComplex(0.44, 0.08, a.div(b));
		assertComplex(0.5, 1, a.div(2.0));
		assertComplex(-1, 0, new Complex(0, Math.PI).exp());
		assertComplex(-3, 4, a.pow(2));
		// (-1)^0.5 gives the principal root i.
		assertComplex(0, 1, new Complex(-1, 0).pow(0.5));
		assertComplex(1, -2, a.conj());
		assertEquals(5.0, b.modulus(), 1e-12);
		// a still holds 1+2i after every call above.
		assertComplex(1, 2, a);
	}
}
