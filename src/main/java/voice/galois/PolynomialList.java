/*
 * Starts a list of polynomials over the given field, with the constant polynomial 1 as its first
 * entry.
 */
package voice.galois;

import java.util.ArrayList;
import java.util.List;

public final class PolynomialList {
	private final List polynomials;

	public PolynomialList(final GaloisField field) {
		(this.polynomials = new ArrayList()).add(new GaloisPolynomial(field, new int[] { 1 }));
	}
}
