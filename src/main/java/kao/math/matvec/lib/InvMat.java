/*
 * Builds the inverse of a matrix in one of three ways. The first inverts the LU factors and
 * applies the permutation. The other two solve A·x = e_j for each unit column e_j, by Gauss
 * elimination or by conjugate gradients, and store each x as column j.
 */
package kao.math.matvec.lib;

import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;
import kao.math.matvec.solver.CG;
import kao.math.matvec.solver.Gauss;

public class InvMat
{
    /**
     * Result holder; status stays empty in the Gauss and CG routes, which add no messages.
     */
    public static class Out
    {
        public Matrix invA;
        public String status;

        private Out() {
            status = "";
        }

        public void print() {
            invA.print("invA");
            System.out.println("status: " + status);
        }
    }

    /**
     * With P·A = LU, inv(A) = inv(U)·inv(L)·P. The product is formed whatever the status, and status
     * joins the three steps' messages in order.
     */
    public static Out luInverse(Matrix A) {
        Out o = new Out();
        o.status = "";

        TriMat.Out olu = TriMat.luDecomp(A);
        TriMat.Out ol = TriMat.inverseLowerTri(olu.L);
        TriMat.Out ou = TriMat.inverseUpperTri(olu.U);
        o.invA = ou.invU.mult(ol.invL).mult(olu.P);

        o.status += olu.status;
        o.status += ol.status;
        o.status += ou.status;

        return o;
    }

    /**
     * One Gauss object is built from A and reused for every right-hand side. Each unit vector uses
     * A's column numbering, so column j of invA solves A·x = e_j.
     */
    public static Out gaussInverse(Matrix A) {
        Out o = new Out();
        o.status = "";
        o.invA = Matrix.zeros(A);

        int fc = A.getFirstCol();
        int lc = A.getLastCol();
        int nc = A.getCols();

        Gauss g = new Gauss(A);
        for (int j = fc; j <= lc; ++j) {
            // A fresh vector is zero everywhere, so setting entry j alone gives e_j.
            Vector b = new Vector(fc, nc);
            b.set(j, 1.0);
            Vector x = g.solve(b);
            o.invA.setCol(j, x);
        }

        return o;
    }

    /**
     * Same column-by-column scheme as gaussInverse, but a new CG solver is built for each
     * right-hand side.
     */
    public static Out cgInverse(Matrix A) {
        Out o = new Out();
        o.status = "";
        o.invA = Matrix.zeros(A);

        int fc = A.getFirstCol();
        int lc = A.getLastCol();
        int nc = A.getCols();

        for (int j = fc; j <= lc; ++j) {
            Vector b = new Vector(fc, nc);
            b.set(j, 1.0);
            Vector x = new CG(A, b).solve();
            o.invA.setCol(j, x);
        }

        return o;
    }
}
