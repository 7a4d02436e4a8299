package voice.decoder.dsp;

/**
 * Turns 16-bit little-endian PCM into floats in [-1, 1), taking the first channel of each frame.
 */
public class FeatureExtractor {
	private final int frameSize;

	private FeatureExtractor(int frameSize) {
		this.frameSize = frameSize;
	}

	public static FeatureExtractor forFormat(PcmFormat format) {
		return new FeatureExtractor(format.getFrameSize());
	}

	public void extract(byte[] src, int srcByteOffset, float[] dst, int dstOffset, int sampleCount) {
		for (int i = 0; i < sampleCount; i++) {
			int p = srcByteOffset + i * frameSize;
			// The low byte is masked and the high byte keeps its sign, so bytes 0x00 0x80 give
			// -32768, which is -1.0. frameSize steps over the other channels.
			dst[dstOffset + i] = (short) ((src[p] & 0xff) | (src[p + 1] << 8)) / 32768f;
		}
	}
}
