/*
 * QR factorization by Givens rotations, with optional column pivoting and a rank check. base
 * copies A into R and zeroes each column below the diagonal with rotations on adjacent rows. It
 * multiplies the transposed rotations into Qt in application order, so A, with the same column
 * swaps, equals Qt times the unreduced R. qr must set eps before calling base, because the rank
 * test reads it; afterwards setR flushes entries no larger than eps to zero. Errors are reported
 * only as text in Out.status.
 */
package kao.math.matvec.lib;

import kao.math.Functions;
import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;

public abstract class QR
{
    private enum Error
    {
        COLS_GT_ROWS("Error: columns > rows\n"),
        NOT_FULL_RANK("Error: A is not full rank\n");

        private final String error;

        private Error (String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }

    public static class Out
    {
        public Matrix Qt;
        public Matrix R;
        public Matrix P; //pivoting
        public int rank;
        public String status;
        public double eps;

        private Out() {
            status = "";
        }

        public void print() {
            Qt.print("Qt");
            R.print("R");
            System.out.println("rank: " + rank);
            System.out.println("status: " + status);
            System.out.println("eps: " + eps);
        }
    }

    //without column pivoting
    public static Out qr(Matrix A) {
        return qr(A, false);
    }
    public static Out qr(Matrix A, boolean pivot) {
        Out o = new Out();
        // Must precede base, since getRank compares against o.eps.
        o.eps = Functions.calcMachineEpsilon();

        base(A, pivot, o);
        if (o.R != null) setR(o.R, o.eps);

        return o;
    }

    private static void base(Matrix A, boolean pivot, Out o) {
        int nr = A.getRows();
        int nc = A.getCols();
        int lr = A.getLastRow();
        int lc = A.getLastCol();
        int fr = A.getFirstRow();
        int fc = A.getFirstCol();

        // Compares last indexes, not counts, so it relies on rows and columns sharing the same
        // first index.
        if (lr < lc) {
            o.status += Error.COLS_GT_ROWS.getError();
            return;
        }
        o.R = A.copy();
        o.Qt = Matrix.identity(fr, nr, fc, nr, A.isSparse());
        o.P = Matrix.identity(fr, nr, fc, nr, A.isSparse());
        o.rank = 0;

        for (int j = fc; j <= lc; ++j) {
            if (pivot) {
                int maxCol = getColWithLargestNorm(o.R, j, nc);
                swapColumns(o.R, j, maxCol);
                swapColumns(o.P, j, maxCol);
            }
            // Walks row pairs (i, i+1) from (nr-1, nr) up to (j, j+1), zeroing R(i+1, j)
            // bottom-up; pairs whose lower entry is already zero are skipped.
            for (int i = nr - 1; i >= j; --i) {
                if (o.R.get(i + 1, j) != 0.0) {
                    Matrix G = givensRotation(o.R, i, j, o.status);
                    if (o.status.length() > 0) {
                        return;
                    }
                    o.R = G.mult(o.R);
                    G = G.transpose();
                    o.Qt = o.Qt.mult(G);
                }
            }
            // The rank is recorded once, at the first column after which getRank reports a
            // numerically zero trailing block; a later zero result never overwrites it.
            if (o.rank == 0 && pivot) {
                o.rank = getRank(o.R, j + 1, o.eps);
            }
        }

        if (o.rank == 0 && pivot) {
          o.rank = nc;
        }
        else if (o.rank > 0 && o.rank < nc && pivot) {
          o.status += Error.NOT_FULL_RANK.getError();
          return;
        }
        o.R = o.R.resize(nc, nc, true);
    }

    /**
     * The rotation rewrites row p as c·row p + s·row p+1 and row p+1 as -s·row p + c·row p+1.
     * Dividing by the larger magnitude keeps t within [-1, 1], so t·t cannot overflow. Example: a1
     * 3, a2 4 gives t 0.75, s 0.8, c 0.6, so row p gets 5 and row p+1 gets 0.
     */
    private static Matrix givensRotation(Matrix A, int p, int q, String status) {
        int fr = A.getFirstRow();
        int nr = A.getRows();

        int i = p;
        int j = p + 1;
        double c = 0.0;
        double s = 0.0;
        Matrix G = Matrix.identity(fr, nr, fr, nr, A.isSparse());

        if (status.length() > 0) {
            return G;
        }
        double a1 = A.get(i, q);
        double a2 = A.get(j, q);

        if (Math.abs(a1) > Math.abs(a2)) {
            double t = a2 / a1;
            c = 1.0 / Math.sqrt(1.0 + t * t);
            s = c * t;
        } else if (Math.abs(a2) > Math.abs(a1)) {
            double t = a1 / a2;
            s = 1.0 / Math.sqrt(1.0 + t * t);
            c = s * t;
        } else {
            double alpha = Math.sqrt(a1 * a1 + a2 * a2);
            c = a1 / alpha;
            s = a2 / alpha;
        }
        G.set(i, i, c);
        G.set(i, j, s);
        G.set(j, j, c);
        G.set(j, i, -s);

        return G;
    }

    /**
     * Returns firstCol if every column has zero norm; ties keep the earlier column.
     */
    private static int getColWithLargestNorm(Matrix A, int firstCol, int lastCol) {
        int maxCol = firstCol;
        double maxNorm = 0.0;
        for (int i = firstCol; i <= lastCol; ++i) {
            Vector col = A.getCol(i);
            double norm = col.l2Norm();
            if (norm > maxNorm) {
                maxNorm = norm;
                maxCol = i;
            }
        }
        return maxCol;
    }

    private static void swapColumns(Matrix A, int col1, int col2) {
        Vector col = A.getCol(col1);
        A.setCol(col1, A.getCol(col2));
        A.setCol(col2, col);
    }

    /**
     * Takes the largest norm among columns firstCol..lc, counting rows firstCol..lr only. Below
     * eps it returns firstCol - 1 as the rank; otherwise it returns 0, meaning not decided yet.
     * When firstCol passes lc, no column is scanned, so the result is lc.
     */
    private static int getRank(Matrix A, int firstCol, double eps) {
        int rank = 0;

        int lr = A.getLastRow();
        int lc = A.getLastCol();
        int fr = A.getFirstRow();

        double maxNorm = 0.0;
        for (int j = firstCol; j <= lc; ++j) {
            Vector col = new Vector(fr, lr - firstCol + 1);
            int k = fr;
            for (int i = firstCol; i <= lr; ++i) {
                col.set(k, A.get(i, j));
                ++k;
            }
            double norm = col.l2Norm();
            if (norm > maxNorm) {
                maxNorm = norm;
            }
        }

        if (maxNorm < eps) {
            rank = firstCol - 1;
        } else {
            rank = 0;
        }
        return rank;
    }

    /**
     * Exact zeros are skipped; only non-zero entries with magnitude at most eps become 0.0.
     */
    private static void setR(Matrix R, double eps) {
        int fr = R.getFirstRow();
        int lr = R.getLastRow();
        int fc = R.getFirstCol();
        int lc = R.getLastCol();
        for (int i = fr; i <= lr; ++i) {
            for (int j = fc; j <= lc; ++j) {
                double e = R.get(i, j);
                if ((e != 0.0) && (Math.abs(e) <= eps)) {
                    R.set(i, j, 0.0);
                }
            }
        }
    }
}
