/*
 * Matrix and vector slicing helpers that keep the original first row, column or element index. The
 * remove methods drop one logical column or element and shift the rest down. The split methods cut
 * at a count, idx, into a leading and a trailing part, re-based to start at the same first index.
 * A split reports a count larger than the size only through Out.status, leaving the outputs null.
 */
package kao.math.matvec.lib;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public abstract class Struct
{
    private enum Error
    {
        MAT_INDEX("Error: Split matrix - Index out of range\n"),
        VEC_INDEX("Error: Split vector - Index out of range\n");

        private final String error;
        private Error(String error) {
            this.error = error;
        }
        public String getError() {
            return error;
        }
    }

    public static class Out
    {
        public Matrix A1;
        public Matrix A2;
        public Vector x1;
        public Vector x2;
        public String status;

        public void print() {
            A1.print("A1");
            A2.print("A2");
            x1.print("x1");
            x2.print("x2");
            System.out.println("status: " + status);
        }

        public void printSplitCol() {
            System.out.println("Split Col");
            A1.print("A1");
            A2.print("A2");
        }

        public void printSplitVector() {
            System.out.println("Split Vector");
            x1.print("x1");
            x2.print("x2");
        }
    }

    /**
     * idx is a logical column index. The result keeps the first row and first column and has one
     * column fewer; later columns shift left by one.
     */
    public static Matrix removeColumn(Matrix M, int idx) {
        int fr = M.getFirstRow();
        int nr = M.getRows();
        int fc = M.getFirstCol();
        int lc = M.getLastCol();
        int nc = M.getCols();
        Matrix M1 = new Matrix(fr, nr, fc, nc - 1, M.isSparse());
        int c = fc;

        for (int i = fc; i <= lc; ++i) {
            if (i != idx) {
                Vector col = M.getCol(i);
                M1.setCol(c, col);
                ++c;
            }
        }
        return M1;
    }

    /**
     * Example: first element 1, values [a, b, c], idx 2 gives [a, c] at indexes 1..2.
     */
    public static Vector removeElement(Vector v, int idx) {
        int fe = v.getFirstElement();
        int le = v.getLastElement();
        int ne = v.getLength();
        Vector v1 = new Vector(fe, ne - 1);
        int c = fe;

        for (int i = fe; i <= le; ++i) {
            if (i != idx) {
                v1.set(c, v.get(i));
                ++c;
            }
        }
        return v1;
    }

    //output A1 holds the first idx columns
    public static Out splitCol(Matrix A, int idx) {
        Out o = new Out();
        o.status = "";

        int fr = A.getFirstRow();
        int nr = A.getRows();
        int fc = A.getFirstCol();
        int lc = A.getLastCol();
        int nc = A.getCols();

        // idx is a count, so idx == nc is allowed; on this error A1 and A2 stay null.
        if (idx > nc) {
            o.status += Error.MAT_INDEX.getError();
            return o;
        }

        if (idx == 0) {
            // This empty part has zero rows as well as zero columns.
            o.A1 = new Matrix(fr, 0, fc, 0, A.isSparse());
            o.A2 = A.copy();
        }
        else if (idx == nc) {
            o.A1 = A.copy();
            o.A2 = new Matrix(fr, 0, fc, 0, A.isSparse());
        }
        else {
            o.A1 = new Matrix(fr, nr, fc, idx, A.isSparse());
            o.A2 = new Matrix(fr, nr, fc, nc - idx, A.isSparse());

            // A1 starts at fc like A, so its columns keep their original indexes.
            for (int i = fc; i < fc + idx; ++i) {
                Vector col = A.getCol(i);
                o.A1.setCol(i, col);
            }
            // A2 is filled from fc.
            int k = fc;
            for (int i = fc + idx; i <= lc; ++i) {
                Vector col = A.getCol(i);
                o.A2.setCol(k, col);
                ++k;
            }
        }
        return o;
    }

    //output x1 holds the first idx elements
    public static Out splitVector(Vector x, int idx) {
        Out o = new Out();
        o.status = "";

        int fe = x.getFirstElement();
        int le = x.getLastElement();
        int ne = x.getLength();

        // On this error x1 and x2 stay null.
        if (idx > ne) {
            o.status += Error.VEC_INDEX.getError();
            return o;
        }

        if (idx == 0) {
            o.x1 = new Vector(fe, 0);
            o.x2 = x.copy();
        }
        else {
            o.x1 = new Vector(fe, idx);
            o.x2 = new Vector(fe, ne - idx);

            for (int i = fe; i <= le; ++i) {
                if (i < fe + idx) {
                    o.x1.set(i, x.get(i));
                }
                else {
                    // Subtracting idx re-bases the tail. Example: first element 1, length 5, idx 2
                    // puts x(3..5) at x2(1..3).
                    o.x2.set(i - idx, x.get(i));
                }
            }
        }
        return o;
    }
}
