/*
 * Checks Vector arithmetic, products and helpers on one-based vectors, including that results keep
 * the operands' index range and that the operands stay unchanged. Empty operands give empty
 * results, and the helpers cover norms, extrema, copying, resizing and construction.
 */
package kao.math.matvec;

import static kao.math.Mats.assertVector;
import static kao.math.Mats.vec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VectorTest {

    // Five elements, so the pool's chunks are uneven and the last one takes the remainder.
    private final Vector v = vec(1, 2, 3, 4, 5);
    private final Vector w = vec(5, 4, 3, 2, 1);

    @Test
    public void elementWiseArithmeticInThePool() {
        assertVector(new double[]{6, 6, 6, 6, 6}, v.add(w), 0);
        assertVector(new double[]{-4, -2, 0, 2, 4}, v.sub(w), 0);
        assertVector(new double[]{5, 8, 9, 8, 5}, v.mult(w), 0);
        assertVector(new double[]{0.2, 0.5, 1, 2, 5}, v.div(w), 1e-12);
        assertVector(new double[]{2, 3, 4, 5, 6}, v.add(1), 0);
        assertVector(new double[]{0, 1, 2, 3, 4}, v.sub(1), 0);
        assertVector(new double[]{2, 4, 6, 8, 10}, v.mult(2), 0);
        assertVector(new double[]{0.5, 1, 1.5, 2, 2.5}, v.div(2), 0);
        // The result keeps the operands' first index, 1.
        assertEquals(1, v.add(w).getFirstElement());
        // 5+8+9+8+5 = 35.
        assertEquals(35.0, v.innerProd(w), 0);
        assertVector(new double[]{1, 2, 3, 4, 5}, v, 0);
    }

    @Test
    public void outerProductOnBothStorages() {
        for (boolean sparse : kao.math.Mats.STORAGES) {
            // Rows follow v and columns follow w: M(2,1) = 2*5 = 10 and M(4,5) = 4*1 = 4.
            Matrix M = v.outerProd(w, sparse);
            assertEquals(1, M.getFirstRow());
            assertEquals(5, M.getRows());
            assertEquals(10.0, M.get(2, 1), 0);
            assertEquals(4.0, M.get(4, 5), 0);
            // The columns follow the right vector's range.
            M = vec(1, 2, 3).outerProd(Vector.data(0, new double[]{4, 5}), sparse);
            assertEquals(2, M.getCols());
            assertEquals(0, M.getFirstCol());
            // With w starting at 0, column 1 holds w's second value, so M(3,1) = 3*5 = 15.
            assertEquals(15.0, M.get(3, 1), 0);
            assertEquals(3, vec(1, 2).outerProd(vec(1, 2, 3), sparse).getCols());
        }
    }

    @Test
    public void emptyOperandsGiveEmptyResults() {
        // The empty vector keeps first index 3 but has no elements.
        Vector e = Vector.empty(new Vector(3, 2));
        assertTrue(v.add(e).isEmpty());
        assertEquals(3, v.add(e).getFirstElement());
        assertEquals(0.0, v.innerProd(e), 0);
        // An empty right operand gives an outer product with no rows.
        assertEquals(0, v.outerProd(e, true).getRows());
    }

    @Test
    public void helpers() {
        Vector x = vec(3, -4, 0);
        assertEquals(5.0, x.l2Norm(), 1e-12);
        assertEquals(-1.0, x.sum(), 0);
        assertVector(new double[]{3, 4, 0}, x.abs(), 0);
        // max and min return {value, index}, with the index in the vector's own range: 3 at 1 and
        // -4 at 2.
        assertArrayEquals(new double[]{3, 1}, x.max(), 0);
        assertArrayEquals(new double[]{-4, 2}, x.min(), 0);
        // An empty vector gives -infinity at index -1.
        assertArrayEquals(new double[]{Double.NEGATIVE_INFINITY, -1}, new Vector(0).max(), 0);
        // Takes three elements from index 2 and renumbers the result to start at 1.
        Vector c = v.copy(2, 3);
        assertEquals(1, c.getFirstElement());
        assertVector(new double[]{2, 3, 4}, c, 0);
        assertVector(new double[]{3, -4, 0, 0}, x.resize(4, true), 0);
        assertVector(new double[]{3, -4}, x.resize(2, true), 0);
        // Resizing without keeping gives all zeros.
        assertVector(new double[]{0, 0}, x.resize(2, false), 0);
        Vector z = Vector.zeros(x);
        assertTrue(z.isSameDimension(x));
        assertVector(new double[]{0, 0, 0}, z, 0);
        double[] raw = {1, 2};
        Vector d = Vector.data(4, raw);
        // Changing the source array afterwards does not reach d, so data copies it.
        raw[0] = 9;
        assertEquals(1.0, d.get(4), 0);
        // Starting at 4 with two elements, the last index is 4+2-1 = 5.
        assertEquals(5, d.getLastElement());
        // Fifty values from index 1, each drawn from [2,3).
        Vector r = Vector.random(1, 50, 2, 3);
        for (int i = 1; i <= 50; ++i) {
            assertTrue(r.get(i) >= 2 && r.get(i) < 3);
        }
    }
}
