/*
 * Represents a finite field whose size is a power of two. The exponent and logarithm tables are
 * built from primitive on first use. The static block creates the instances, and field16, field64
 * and field256 are kept in static fields.
 */
package voice.galois;

public final class GaloisField {
	public static final GaloisField field16;

	private static GaloisField field64;

	private static GaloisField field256;

	private GaloisPolynomial zeroPoly;

	private int[] expTable;

	private int[] logTable;

	private boolean initialized;
	private final int primitive;
	private final int size;
	static {
		new GaloisField(4201, 4096, 1);
		new GaloisField(1033, 1024, 1);
		GaloisField.field64 = new GaloisField(67, 64, 1);
		field16 = new GaloisField(19, 16, 1);
		new GaloisField(285, 256, 0);
		field256 = new GaloisField(301, 256, 1);
	}

	private GaloisField(final int primitive, final int size, final int option) {
		this.initialized = false;
		this.primitive = primitive;
		this.size = size;
		// With a positive size the tables wait for the first log call, which builds them through
		// ensureInitialized.
		if (size <= 0) {
			this.initialize();
		}
	}

	// Builds the exponent and logarithm tables of the field.
	private void initialize() {
		this.expTable = new int[this.size];
		this.logTable = new int[this.size];
		int i = 1;
		for (int j = 0; j < this.size; ++j) {
			this.expTable[j] = i;
			i <<= 1;
			if (i >= this.size) {
				i = ((i ^ this.primitive) & this.size - 1);
			}
		}
		// Inverts the first size - 1 entries; no power is 0, so log rejects index 0 instead.
		for (int k = 0; k < this.size - 1; ++k) {
			this.logTable[this.expTable[k]] = k;
		}
		this.zeroPoly = new GaloisPolynomial(this, new int[] { 0 });
		new GaloisPolynomial(this, new int[] { 1 });
		this.initialized = true;
	}

	// Tables are built lazily on first use.
	private void ensureInitialized() {
		if (!this.initialized) {
			this.initialize();
		}
	}

	/**
	 * Returns k such that expTable[k] equals index; in field16, log(3) is 4.
	 */
	final int log(final int index) {
		this.ensureInitialized();
		if (index == 0) {
			throw new IllegalArgumentException();
		}
		return this.logTable[index];
	}

	@Override
	public final String toString() {
		// Example: field16 prints GF(0x13,16).
		return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
	}
}
