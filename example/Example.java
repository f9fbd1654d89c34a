import kao.math.matvec.Matrix;
import kao.math.matvec.Vector;
import kao.math.matvec.mt.ThreadPoolSingleton;
import kao.math.matvec.solver.Gauss;
import kao.math.qp.QP;

/**
 * Solves A x = b with Gauss, then one small QP, prints the results and stops the thread pool.
 */
public class Example {

	public static void main(String[] args) {
		// One-based 3x3 system, dense storage.
		double[][] a = {{4, 1, 0}, {1, 3, 1}, {0, 1, 2}};
		Matrix A = new Matrix(1, 3, 1, 3, false);
		for (int i = 1; i <= 3; i++) {
			for (int j = 1; j <= 3; j++) {
				A.set(i, j, a[i-1][j-1]);
			}
		}
		Vector b = Vector.data(1, new double[]{5, 5, 3});
		Vector x = new Gauss(A).solve(b.copy());
		x.print("Gauss x for A x = b");

		// Minimise 0.5 x'x - 5 x2 subject to -4x1 - 3x2 >= -8, 2x1 + x2 >= 2 and -2x2 + x3 >= 0.
		Matrix G = Matrix.identity(1, 3, 1, 3, false);
		Vector d0 = Vector.data(1, new double[]{0, -5, 0});
		double[][] c = {{-4, -3, 0}, {2, 1, 0}, {0, -2, 1}};
		Matrix Aineq = new Matrix(1, 3, 1, 3, false);
		for (int i = 1; i <= 3; i++) {
			for (int j = 1; j <= 3; j++) {
				Aineq.set(i, j, c[i-1][j-1]);
			}
		}
		Vector bineq = Vector.data(1, new double[]{-8, 2, 0});
		QP.Out o = QP.qp(G, d0, new Matrix(1, 0, 1, 0, false), new Vector(1, 0), Aineq, bineq, 50, new Vector(1, 0));
		o.x.print("QP x");
		System.out.println("QP f: " + o.f);
		System.out.println("QP status: " + (o.status.isEmpty() ? "ok" : o.status));

		ThreadPoolSingleton.stop();
	}
}
