package kao.math;

/**
 * Value type with mutable parts: every arithmetic method returns a new Complex and leaves both
 * operands unchanged, but setRe and setIm change this instance in place.
 */
public class Complex {

	private double re,im;

	public Complex(double re, double im) {
		this.re  = re;
		this.im = im;
	}

	public Complex add(Complex x) {
		double a = re;
		double b = im;
		double c = x.getRe();
		double d = x.getIm();

		return new Complex(a+c,b+d);
	}

	public Complex sub(Complex x) {
		double a = re;
		double b = im;
		double c = x.getRe();
		double d = x.getIm();

		return new Complex(a-c,b-d);
	}

	public Complex mult(Complex x) {
		double a = re;
		double b = im;
		double c = x.getRe();
		double d = x.getIm();

		return new Complex(a*c-b*d,b*c+a*d);
	}

	public Complex mult(double r) {
		return new Complex(re*r,im*r);
	}

	/**
	 * Multiplies by the conjugate and divides by |x|^2, e.g. (1+2i)/(3+4i): d=25,
	 * re=(3+8)/25=0.44, im=(6-4)/25=0.08. A zero divisor gives infinite or NaN parts, not an
	 * exception.
	 */
	public Complex div(Complex x) {
		double d = (x.getRe()*x.getRe())+(x.getIm()*x.getIm());
		return new Complex((re*x.getRe()+im*x.getIm())/d,(im*x.getRe()-re*x.getIm())/d);
	}

	public Complex div(double r) {
		return new Complex(re/r,im/r);
	}

	/** Computes the exponential of a complex number.
	 *
	 * @return e^(re+i*im)
	 */
	public Complex exp() {
		double re = Math.exp(this.re)*Math.cos(this.im);
		double im = Math.exp(this.re)*Math.sin(this.im);

		return new Complex(re,im);
	}

	/** Computes the power of a complex number.
	 *
	 * @param n
	 * @return z^n
	 */
	public Complex pow(double n) {
		double theta = Math.atan2(im,re);
		double z = Math.pow(modulus(),n);

		return new Complex(z*Math.cos(n*theta),z*Math.sin(n*theta));
	}

	public Complex pow(int n) {
		return pow((double) n);
	}

	/** Calculates the complex conjugate of the actual complex number.
	 *
	 * @return re-im i
	 */
	public Complex conj() {
		return new Complex(re,-im);
	}

	/** Calculates the square of the complex modulus of a complex number.
	 *
	 * @return (re^2+im^2)
	 */
	public double complexConj() {
		double a = (re*re)+(im*im);

		return a;
	}

	/** Calculates the modulus of a complex number.
	 *
	 * @return sqrt(re^2+im^2)
	 */
	public double modulus() {
		return Math.sqrt(complexConj());
	}

	public double getRe() {
		return this.re;
	}

	public double getIm() {
		return this.im;
	}

	public void setRe(double re) {
		this.re = re;
	}

	public void setIm(double im) {
		this.im = im;
	}
}
