package voice.decoder.dsp;

/**
 * Forward FFT of n real samples (n a power of two). transform takes a buffer of 2n floats whose
 * first n hold the samples and leaves bin k there as re = buf[2k], im = buf[2k + 1].
 */
public class FastFourierTransform {
	private final int n;
	private final float[] cos;
	private final float[] sin;

	public FastFourierTransform(int n) {
		this.n = n;
		// Twiddle factors e^(-2πik/n) for k < n/2. For n = 8 the angles are 0, -π/4, -π/2 and
		// -3π/4.
		cos = new float[n / 2];
		sin = new float[n / 2];
		for (int i = 0; i < n / 2; i++) {
			cos[i] = (float) Math.cos(-2 * Math.PI * i / n);
			sin[i] = (float) Math.sin(-2 * Math.PI * i / n);
		}
	}

	public void transform(float[] buf) {
		// Runs from the top so that no sample is overwritten before it has been moved.
		for (int i = n - 1; i >= 0; i--) {
			buf[2 * i] = buf[i];
			buf[2 * i + 1] = 0;
		}
		// Bit-reversal order. For n = 8, index 1 (001) swaps with 4 (100). Only the real parts
		// move, because every imaginary part is still 0.
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j |= bit;
			if (i < j) {
				float t = buf[2 * i];
				buf[2 * i] = buf[2 * j];
				buf[2 * j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			// Every (n / len)-th twiddle factor belongs to this butterfly length.
			int step = n / len;
			for (int i = 0; i < n; i += len) {
				for (int k = 0; k < len / 2; k++) {
					int a = 2 * (i + k), b = 2 * (i + k + len / 2);
					float wr = cos[k * step], wi = sin[k * step];
					float xr = buf[b] * wr - buf[b + 1] * wi, xi = buf[b] * wi + buf[b + 1] * wr;
					buf[b] = buf[a] - xr;
					buf[b + 1] = buf[a + 1] - xi;
					buf[a] += xr;
					buf[a + 1] += xi;
				}
			}
		}
	}

	public static float magnitude(float[] buf, int k) {
		return (float) Math.sqrt(buf[2 * k] * buf[2 * k] + buf[2 * k + 1] * buf[2 * k + 1]);
	}

	/** The FFT length n. */
	public int getSize() {
		return n;
	}
}
