/*
 * Polynomial over a GaloisField whose coefficient array lists the highest degree first; toString
 * writes each nonzero coefficient as a power of a, using the field's log.
 */
package voice.galois;

final class GaloisPolynomial {
	private final GaloisField field;

	private final int[] coefficients;

	GaloisPolynomial(final GaloisField field, final int[] coefficients) {
		this.field = field;
		this.coefficients = coefficients;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder((this.coefficients.length - 1) * 8);
		for (int i = this.coefficients.length - 1; i >= 0; --i) {
			// Index 0 holds the highest degree, so the term of degree i sits at length - 1 - i.
			int coefficient = this.coefficients[this.coefficients.length - 1 - i];
			if (coefficient != 0) {
				if (coefficient < 0) {
					sb.append(" - ");
					coefficient = -coefficient;
				}
				else if (sb.length() > 0) {
					sb.append(" + ");
				}
				// A coefficient of 1 is written only for the constant term; in field16, {1, 0, 2}
				// prints x^2 + a.
				if (i == 0 || coefficient != 1) {
					final int log = this.field.log(coefficient);
					if (log == 0) {
						sb.append('1');
					}
					else if (log == 1) {
						sb.append('a');
					}
					else {
						sb.append("a^");
						sb.append(log);
					}
				}
				if (i != 0) {
					if (i == 1) {
						sb.append('x');
					}
					else {
						sb.append("x^");
						sb.append(i);
					}
				}
			}
		}
		return sb.toString();
	}
}
