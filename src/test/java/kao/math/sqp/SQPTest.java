package kao.math.sqp;

import static kao.math.Mats.STORAGES;
import static kao.math.Mats.assertVector;
import static kao.math.Mats.vec;

import kao.math.matvec.Vector;

import org.junit.Test;

public class SQPTest {

	@Test
	public void nonlinearProblemThroughCallerFunctions() {
		SQPFunction f = x -> Math.pow(x.get(1) - 3, 2) + Math.pow(x.get(2) - 3, 2);
		SQPConstraintFunction g = x -> vec(x.get(1) - x.get(2));
		SQPConstraintFunction h = x -> vec(2 - x.get(1)*x.get(1) - x.get(2)*x.get(2));
		SQP.Options opt = new SQP.Options();
		opt.maxSQPIter = 20;
		opt.maxQPIter = 50;
		for (boolean sp : STORAGES) {
			SQP.Out o = SQP.sqp(f, g, h, vec(0.5, 0.5), new Vector(1, 1), new Vector(1, 1), vec(1e-4, 1e-4), opt, sp);
			assertVector(new double[]{1, 1}, o.x, 1e-6);
			assertVector(new double[]{2}, o.v, 1e-6);
		}
	}

	// The start is feasible and g is linear, so every iterate is feasible; only the step size can
	// tell that the quartic objective is not yet at its minimum.
	@Test
	public void feasibleIteratesGoOnUntilTheStepIsNegligible() {
		SQPFunction f = x -> Math.pow(x.get(1) - 2, 4) + Math.pow(x.get(2) - 1, 2);
		SQPConstraintFunction g = x -> vec(x.get(1) - 2*x.get(2));
		SQPConstraintFunction h = x -> vec(x.get(1) + x.get(2) + 10);
		SQP.Options opt = new SQP.Options();
		opt.maxSQPIter = 50;
		opt.maxQPIter = 50;
		for (boolean sp : STORAGES) {
			SQP.Out o = SQP.sqp(f, g, h, vec(4, 2), new Vector(1, 1), new Vector(1, 1), vec(1e-4, 1e-4), opt, sp);
			assertVector(new double[]{2, 1}, o.x, 1e-6);
		}
	}
}
