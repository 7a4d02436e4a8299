/*
 * Constructor-only class; creating one with a GaloisField stores no state.
 */
package voice.galois;

public final class PolynomialPool {
	public PolynomialPool(final GaloisField field) {
	}
}
