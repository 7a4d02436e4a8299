/*
 * Runs a blocking loop that pulls audio buffers from a RecognitionSource, applies an FFT to their
 * samples and passes the magnitudes of bins lowBin to highBin - 1 to a SignalDecoder. state 2
 * means idle and 1 means running. runRecognition starts only from idle, and stop(), a null buffer
 * or a buffer without bytes ends the loop and returns to idle. mode and two timestamps decide
 * which frames are transformed and which are decoded. setFrequencyRange and setListener configure
 * the decoder that the loop feeds.
 */
package voice.decoder;

import voice.AudioBuffer;
import voice.Log2;
import voice.RecognitionConfig;
import voice.RecognitionSource;
import voice.decoder.dsp.FastFourierTransform;

public final class VoiceRecognizer {
	/**
	 * Frames at or before this time in milliseconds are not decoded; the initial 0 leaves decoding
	 * open from the start.
	 */
	long nextAllowedTime;
	private long lastStartTime;
	private FastFourierTransform fft;
	private float[] spectrum;
	private float[] inputBuffer;
	SignalDecoder analyser;
	private Tracker tracker;
	private RecognitionSource source;
	/**
	 * Mode 3 opens both time gates below, mode 1 only the nextAllowedTime gate and mode 2 only the
	 * lastStartTime gate.
	 */
	private int mode;
	private int state;

	public VoiceRecognizer(final RecognitionSource source, final int fftSize,
			final int frameSize, final int overlap) {
		this.nextAllowedTime = 0L;
		this.lastStartTime = 0L;
		this.mode = 3;
		this.fft = new FastFourierTransform(fftSize);
		this.spectrum = new float[fftSize / 2];
		this.state = 2;
		this.source = source;
		this.analyser = new DefaultSignalAnalyser(this, RecognitionConfig.frequencies,
				14800, 18800, frameSize, overlap);
		this.analyser.running = true;
		this.tracker = new Tracker();
		// Twice fftSize floats; each buffer's samples are copied here and transformed in place, so
		// data.samples must fit in this array.
		this.inputBuffer = new float[fftSize << 1];
	}

	public final void runRecognition() {
		// Starts only from idle state 2 with a source present, and blocks the calling thread until
		// the loop ends.
		if (2 == this.state && this.source != null) {
			this.state = 1;
			while (1 == this.state) {
				final AudioBuffer data = this.source.getData();
				if (data == null) {
					Log2.error("FFTVoiceRecognition", "get null recognition buffer");
					break;
				}
				final long currentTimeMillis = System.currentTimeMillis();
				float[] spectrum = null;
				processing: {
					if (data.bytes != null) {
						// Frames inside the hold-off time are not analysed.
						if ((this.mode != 3 && this.mode != 1
								|| currentTimeMillis <= this.nextAllowedTime)
								&& (this.mode != 3 && this.mode != 2
								|| currentTimeMillis <= this.lastStartTime)) {
							break processing;
						}
						System.arraycopy(data.samples, 0, this.inputBuffer, 0,
								data.samples.length);
						this.fft.transform(this.inputBuffer);
						// Only bins lowBin..highBin-1 are refreshed; the other entries of spectrum
						// keep their earlier values.
						for (int j = this.analyser.lowBin; j < this.analyser.highBin; ++j) {
							this.spectrum[j] = FastFourierTransform.magnitude(this.inputBuffer, j);
						}
						spectrum = this.spectrum;
					}
					// Decoding also needs mode 3 or 1 and a time past nextAllowedTime, so in mode
					// 2 frames are transformed but not decoded.
					if ((this.mode == 3 || this.mode == 1)
							&& currentTimeMillis > this.nextAllowedTime) {
						this.analyser.processSpectrum(spectrum,
								this.fft.getSize());
					}
				}
				// Buffers that hold data go back to the source for reuse; a buffer without bytes
				// marks the end of input.
				if (data.bytes != null) {
					this.source.freeData(data);
				}
				else {
					Log2.info("FFTVoiceRecognition",
							"end input buffer, so stop");
					break;
				}
			}
			this.state = 2;
		}
	}

	public final void setFrequencyRange(final int[] freqArray) {
		final SignalDecoder analyser = this.analyser;
		analyser.frequencies = freqArray;
		// Only widens: the decoder range grows to cover every listed frequency but never shrinks.
		for (int i = 0; i < freqArray.length; ++i) {
			if (freqArray[i] < analyser.startFreq) {
				analyser.startFreq = freqArray[i];
			}
			if (freqArray[i] > analyser.endFreq) {
				analyser.endFreq = freqArray[i];
			}
		}
		// Each call pads both ends by another 200.
		analyser.startFreq -= 200;
		analyser.endFreq += 200;
		// Bins assume 44100 samples per second: with fftSize 1024 and listed frequencies inside
		// 14800 to 18800, lowBin = 14600*1024/44100 = 339 and highBin = 19000*1024/44100 = 441.
		analyser.lowBin = analyser.startFreq * analyser.fftSize
				/ 44100;
		analyser.highBin = analyser.endFreq * analyser.fftSize
				/ 44100;
	}

	public final void setListener(final RecognitionListener listener) {
		this.analyser.listener = listener;
	}

	public final void stop() {
		// Only changes the state; runRecognition sees it at its next loop check, after the current
		// buffer.
		if (1 == this.state) {
			this.state = 2;
		}
	}
}
