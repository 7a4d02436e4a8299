package voice.decoder.dsp;

/**
 * Linear PCM layout: sample rate, bits per sample, channels, signedness and byte order.
 */
public class PcmFormat {
	private final int frameSize;

	public PcmFormat(int sampleRate, int bitsPerSample, int channels, boolean signed, boolean bigEndian) {
		// Bits are rounded up to whole bytes. 12-bit stereo gives 2 * 2 = 4 bytes per frame.
		this.frameSize = (bitsPerSample + 7) / 8 * channels;
	}

	/** Bytes per sample frame (all channels). */
	public int getFrameSize() {
		return frameSize;
	}
}
