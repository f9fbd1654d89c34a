/*
 * A dense vector of doubles whose logical indexes run from a chosen first element, stored in a
 * zero-based array. Elementwise arithmetic, the inner product and the outer product are spread
 * over a thread pool: Bounds cuts the index range into contiguous chunks, one task is built per
 * chunk, and the result is read from the task class afterwards. Each of these operations follows
 * one fixed order: the task class's static init, then task construction and submission, then the
 * pool's get(), then the static get() of the task class. Their results therefore come from
 * class-level state shared across all vectors, not from the tasks themselves.
 */
package kao.math.matvec;

import kao.math.matvec.mt.ThreadPoolSingleton;
import kao.math.matvec.mt.VecAddSca;
import kao.math.matvec.mt.VecAddVec;
import kao.math.matvec.mt.VecDivSca;
import kao.math.matvec.mt.VecDivVec;
import kao.math.matvec.mt.VecInnerProd;
import kao.math.matvec.mt.VecMultSca;
import kao.math.matvec.mt.VecMultVec;
import kao.math.matvec.mt.VecOuterProd;
import kao.math.matvec.mt.VecSubSca;
import kao.math.matvec.mt.VecSubVec;

public class Vector
{
    /**
     * Backing storage; logical index i lives at x[i - firstElement].
     */
    private double x[];
    /**
     * Logical index of x[0]; it may be any int, so getters and setters must subtract it.
     */
    private int firstElement;

    public Vector(int n) {
        this(0, n);
    }
    public Vector(int firstElement, int n) {
        this.firstElement = firstElement;
        x = new double[n];
    }
    public void init() {
        for (int i = 0; i < getLength(); ++i) {
            x[i] = 0.0;
        }
    }
    /**
     * There is no range check, so an index outside getFirstElement()..getLastElement() throws
     * ArrayIndexOutOfBoundsException from the array.
     */
    public double get(int i) {
        return x[i - firstElement];
    }
    public void set(int i, double e) {
        x[i - firstElement] = e;
    }
    /**
     * Copies by logical index over v's range, so this vector must cover every index of v; any
     * indexes of this outside that range keep their values.
     */
    public void set(Vector v) {
        int fe = v.getFirstElement();
        int le = v.getLastElement();
        for (int i = fe; i <= le; ++i) {
            set(i, v.get(i));
        }
    }
    public int getLength() {
        return x.length;
    }
    /**
     * Returns the backing array itself, so writes through it change this vector.
     */
    public double[] getData() {
        return x;
    }
    public int getFirstElement() {
        return firstElement;
    }
    /**
     * Example: firstElement 1 and length 3 give 3; an empty vector gives firstElement - 1, so
     * range loops run zero times.
     */
    public int getLastElement() {
        return firstElement + x.length - 1;
    }
    /**
     * Only shifts the logical indexes; no element moves.
     */
    public void setFirstElement(int firstElement) {
        this.firstElement = firstElement;
    }
    public boolean isEmpty() {
        return getLength() == 0;
    }
    public void print(String s) {
        System.out.println(s + ": " + this);
        for (int i = getFirstElement(); i <= getLastElement(); ++i) {
            System.out.println(i + ": " + get(i));
        }
    }
    /**
     * If either side is empty, the result is an empty vector starting at x's first element. Chunks
     * come from this vector's range, so x must cover the same indexes. Calling the pool's get()
     * before VecAddVec.get() matters, because the combined result is read only after the submitted
     * tasks have been handed over to it.
     */
    public Vector add(Vector x) {
        if (isEmpty() || x.isEmpty()) {
            return empty(x);
        } else {
            Bounds b = new Bounds();
            VecAddVec.init(this);
            VecAddVec vav[] = new VecAddVec[b.n];
            for (int n = 0; n < b.n; ++n) {
                vav[n] = new VecAddVec(this, x, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vav[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecAddVec.get();
        }
    }
    /**
     * Same chunked pattern as add(Vector), with the scalar s passed to every task; an empty vector
     * yields an empty copy of its own start.
     */
    public Vector add(double s) {
        if (isEmpty()) {
            return empty(this);
        } else {
            Bounds b = new Bounds();
            VecAddSca.init(this);
            VecAddSca vas[] = new VecAddSca[b.n];
            for (int n = 0; n < b.n; ++n) {
                vas[n] = new VecAddSca(this, s, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vas[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecAddSca.get();
        }
    }
    public Vector sub(Vector x) {
        if (isEmpty() || x.isEmpty()) {
            return empty(x);
        } else {
            Bounds b = new Bounds();
            VecSubVec.init(this);
            VecSubVec vsv[] = new VecSubVec[b.n];
            for (int n = 0; n < b.n; ++n) {
                vsv[n] = new VecSubVec(this, x, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vsv[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecSubVec.get();
        }
    }
    public Vector sub(double s) {
        if (isEmpty()) {
            return empty(this);
        } else {
            Bounds b = new Bounds();
            VecSubSca.init(this);
            VecSubSca vss[] = new VecSubSca[b.n];
            for (int n = 0; n < b.n; ++n) {
                vss[n] = new VecSubSca(this, s, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vss[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecSubSca.get();
        }
    }
    // this = this'
    public double innerProd(Vector x) {
        if (isEmpty() || x.isEmpty()) {
            return 0.0;
        } else {
            Bounds b = new Bounds();
            VecInnerProd.init();
            VecInnerProd vip[] = new VecInnerProd[b.n];
            for (int n = 0; n < b.n; ++n) {
                vip[n] = new VecInnerProd(this, x, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vip[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecInnerProd.get();
        }
    }
    // this * x'
    public Matrix outerProd(Vector x, boolean sparse) {
        if (isEmpty() || x.isEmpty()) {
            int fe = x.getFirstElement();
            return new Matrix(fe, 0, fe, 0, false);
        } else {
            Bounds b = new Bounds();
            VecOuterProd.init(this, x, sparse);
            VecOuterProd vop[] = new VecOuterProd[b.n];
            for (int n = 0; n < b.n; ++n) {
                vop[n] = new VecOuterProd(this, x, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vop[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecOuterProd.get();
        }
    }
    public Vector mult(Vector x) {
        if (isEmpty() || x.isEmpty()) {
            return empty(x);
        } else {
            Bounds b = new Bounds();
            VecMultVec.init(this);
            VecMultVec vmv[] = new VecMultVec[b.n];
            for (int n = 0; n < b.n; ++n) {
                vmv[n] = new VecMultVec(this, x, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vmv[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecMultVec.get();
        }
    }
    public Vector mult(double s) {
        if (isEmpty()) {
            return empty(this);
        } else {
            Bounds b = new Bounds();
            VecMultSca.init(this);
            VecMultSca vms[] = new VecMultSca[b.n];
            for (int n = 0; n < b.n; ++n) {
                vms[n] = new VecMultSca(this, s, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vms[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecMultSca.get();
        }
    }
    public Vector div(Vector x) {
        if (isEmpty() || x.isEmpty()) {
            return empty(x);
        } else {
            Bounds b = new Bounds();
            VecDivVec.init(this);
            VecDivVec vdv[] = new VecDivVec[b.n];
            for (int n = 0; n < b.n; ++n) {
                vdv[n] = new VecDivVec(this, x, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vdv[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecDivVec.get();
        }
    }
    public Vector div(double s) {
        if (isEmpty()) {
            return empty(this);
        } else {
            Bounds b = new Bounds();
            VecDivSca.init(this);
            VecDivSca vds[] = new VecDivSca[b.n];
            for (int n = 0; n < b.n; ++n) {
                vds[n] = new VecDivSca(this, s, b.fe[n], b.le[n]);
            }
            for (int n = 0; n < b.n; ++n) {
                ThreadPoolSingleton.get().getTP().add(vds[n]);
            }
            ThreadPoolSingleton.get().getTP().get();
            return VecDivSca.get();
        }
    }
    public Vector copy() {
        int fe = getFirstElement();
        int ne = getLength();
        return copy(fe, ne);
    }
    /**
     * Reads logical indexes startIdx..startIdx+n-1 and re-bases them at this vector's first
     * element. Example: firstElement 1, startIdx 3, n 2 gives v(1) = get(3) and v(2) = get(4).
     */
    public Vector copy(int startIdx, int n) {
        int fe = getFirstElement();
        Vector v = new Vector(fe, n);
        for (int i = startIdx; i < startIdx + n; ++i) {
            int idx = i - startIdx + fe;
            v.set(idx, get(i));
        }
        return v;
    }
    /**
     * A plain sum of squares followed by sqrt, with no scaling; an empty vector gives 0.0.
     */
    public double l2Norm() {
        int fe = getFirstElement();
        int le = getLastElement();
        double norm = 0.0;
        for (int i = fe; i <= le; ++i) {
            norm += get(i) * get(i);
        }
        return Math.sqrt(norm);
    }
    public Vector abs() {
        int fe = getFirstElement();
        int le = getLastElement();
        int ne = getLength();
        Vector v = new Vector(fe, ne);
        for (int i = fe; i <= le; ++i) {
            v.set(i, Math.abs(get(i)));
        }
        return v;
    }
    /**
     * Returns {value, logical index}, with the index stored as a double. The strict > keeps the
     * first of equal maxima, and an empty vector returns {-Infinity, -1}.
     */
    public double[] max() {
        int fe = getFirstElement();
        int le = getLastElement();
        double x[] = new double[2];
        x[0] = Double.NEGATIVE_INFINITY;
        x[1] = -1.0;
        for (int i = fe; i <= le; ++i) {
            double e = get(i);
            if (e > x[0]) {
                x[0] = get(i);
                x[1] = i;
            }
        }
        return x;
    }
    /**
     * Mirror of max(): the strict < keeps the first of equal minima, and an empty vector returns
     * {+Infinity, -1}.
     */
    public double[] min() {
        int fe = getFirstElement();
        int le = getLastElement();
        double x[] = new double[2];
        x[0] = Double.POSITIVE_INFINITY;
        x[1] = -1.0;
        for (int i = fe; i <= le; ++i) {
            double e = get(i);
            if (e < x[0]) {
                x[0] = get(i);
                x[1] = i;
            }
        }
        return x;
    }
    /**
     * Keeps the same first element. With preserve, only indexes up to the old last element are
     * copied. Example: length 3 to n 5 with firstElement 0 copies 0..2, and 3..4 stay 0.0 from
     * Java's array default; shrinking copies just the leading n.
     */
    public Vector resize(int n, boolean preserve) {
        int fe = getFirstElement();
        int le = getLastElement();
        Vector v = new Vector(fe, n);
        int le2 = v.getLastElement();
        if (preserve) {
            for (int i = fe; i <= le2; ++i) {
                if (i <= le) {
                    v.set(i, get(i));
                }
            }
        }
        return v;
    }
    public double sum() {
        int fe = getFirstElement();
        int le = getLastElement();
        double sum = 0.0;
        for (int i = fe; i <= le; ++i) {
            sum += get(i);
        }
        return sum;
    }
    /**
     * Since the last index comes from the first index plus the length, this amounts to equal start
     * and equal length.
     */
    public boolean isSameDimension(Vector v) {
        int fe = getFirstElement();
        int le = getLastElement();
        int vfe = v.getFirstElement();
        int vle = v.getLastElement();
        return fe == vfe && le == vle;
    }
    /**
     * Each element is uniform in [min, max), because Math.random() lies in [0, 1).
     */
    public static Vector random(int firstElement, int n, double min, double max) {
        double range = max - min;
        Vector v = new Vector(firstElement, n);
        int fe = v.getFirstElement();
        int le = v.getLastElement();
        for (int i = fe; i <= le; ++i) {
            v.set(i, Math.random() * range + min);
        }
        return v;
    }
    /**
     * A new Java double array starts at 0.0, so no explicit fill is needed.
     */
    public static Vector zeros(Vector v) {
        int fe = v.getFirstElement();
        int ne = v.getLength();
        return new Vector(fe, ne);
    }
    public static Vector empty(Vector v) {
        int fe = v.getFirstElement();
        return new Vector(fe, 0);
    }
    /**
     * Copies x, placing x[0] at firstElement.
     */
    public static Vector data(int firstElement, double[] x) {
        Vector v = new Vector(firstElement, x.length);
        int fe = v.getFirstElement();
        int le = v.getLastElement();
        for (int i = fe; i <= le; ++i) {
            v.set(i, x[i - fe]);
        }
        return v;
    }
    public static Vector data(double[] x) {
        return data(0, x);
    }
    /**
     * Splits the enclosing vector's index range into n contiguous chunks, where n is the pool
     * thread count capped at the length. The length must be positive, because it is divided by n;
     * every caller checks isEmpty() first. Example: first element 0, length 10, 4 threads gives e
     * = 2 and chunks [0,1], [2,3], [4,5], [6,9].
     */
    private class Bounds
    {
        public int fe[]; //first element
        public int le[]; //last element
        public int n; //multithreading factor

        public Bounds() {
            int fe = Vector.this.getFirstElement();
            int le = Vector.this.getLastElement();
            int ne = Vector.this.getLength();

            n = ThreadPoolSingleton.getNumThreads();
            // Capping keeps each chunk at least one element long when the vector is shorter than
            // the thread count.
            if (ne < n) {
                n = ne;
            }
            int e = ne / n;

            this.fe = new int[n];
            this.le = new int[n];
            for (int i = 0; i < n - 1; ++i) {
                this.fe[i] = fe + (i * e);
                this.le[i] = fe + ((i + 1) * e) - 1;
            }
            // The last chunk runs to the true last element, so the remainder ne % n lands there.
            int i = n - 1;
            this.fe[i] = fe + (i * e);
            this.le[i] = le;
        }
    }
}
