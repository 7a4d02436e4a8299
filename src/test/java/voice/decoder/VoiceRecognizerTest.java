/*
 * Builds a tone sequence as 16-bit PCM with seeded noise and feeds it, frame by frame, to
 * VoiceRecognizer through a RecognitionSource. The indices from a successful stop are collected
 * and returned. The tests expect an eleven-tone sequence back unchanged, no result for five tones,
 * and a faint tone still decoded in place.
 */
package voice.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

import voice.AudioBuffer;
import voice.RecognitionConfig;
import voice.RecognitionSource;
import voice.decoder.dsp.FeatureExtractor;
import voice.decoder.dsp.PcmFormat;

public class VoiceRecognizerTest {
	// 16-bit PCM at 44.1 kHz: 0.3 s of noise, 65 ms per tone, 0.3 s of noise; frames of 1024, hop 512.
	static int[] decode(int... tones) {
		return decodeFaint(-1, tones);
	}

	/** As decode, with the tone at index faint played 1/50 as loud as the others. */
	static int[] decodeFaint(int faint, int... tones) {
		// 13230 samples are 0.3 s at 44100 Hz and 2866 are about 65 ms, at two bytes each; for 11
		// tones that is 2 * (26460 + 31526) = 115972 bytes.
		final byte[] pcm = new byte[2 * (2 * 13230 + 2866 * tones.length)];
		Random r = new Random(1);
		for (int i = 0; i < pcm.length / 2; i++) {
			// Integer division rounds toward zero, so for leading samples k can be 0; the i >=
			// 13230 test keeps that stretch free of tones, and k >= tones.length leaves the tail
			// as noise.
			int k = (i - 13230) / 2866;
			double v = r.nextGaussian() * 0.01;
			if (i >= 13230 && k < tones.length) {
				// Noise has a standard deviation of 0.01; tones have amplitude 0.3, or 0.006 for
				// the faint one, which is 0.3 / 50.
				v += (k == faint ? 0.006 : 0.3) * Math.sin(2 * Math.PI * RecognitionConfig.frequencies[tones[k]] * i / 44100);
			}
			short s = (short) (v * 32767);
			// Samples are stored low byte first.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		final FeatureExtractor fe = FeatureExtractor.forFormat(new PcmFormat(44100, 16, 1, true, false));
		final int[][] result = {null};
		VoiceRecognizer vr = new VoiceRecognizer(new RecognitionSource() {
			int pos;

			public AudioBuffer getData() {
				AudioBuffer b = new AudioBuffer();
				// Each buffer holds 2048 bytes (1024 samples) but pos moves on only 1024 bytes,
				// the 512-sample hop, so buffers overlap; when fewer than 2048 bytes remain an
				// empty buffer comes back.
				if (pos + 2048 <= pcm.length) {
					b.bytes = Arrays.copyOfRange(pcm, pos, pos + 2048);
					b.samples = new float[1024];
					fe.extract(pcm, pos, b.samples, 0, 1024);
					pos += 1024;
					LockSupport.parkNanos(1000000); // the decoder times tones by the clock
				}
				return b;
			}

			public void freeData(AudioBuffer b) {
			}
		}, 1024, 1024, 512);
		vr.setListener(new RecognitionListener() {
			public void onStartRecognition() {
			}

			public void onStopRecognition(int code, int[] idx, int n) {
				// Only code 0 stores the indices; any other stop leaves result[0] null, which the
				// short-sequence test expects.
				if (code == 0) {
					result[0] = Arrays.copyOf(idx, n);
				}
			}
		});
		vr.runRecognition();
		// result[0] is read as soon as runRecognition returns, so the stop has to be reported
		// before it returns.
		return result[0];
	}

	@Test
	public void decodesToneSequence() {
		int[] tones = {0, 2, 11, 17, 4, 16, 1, 17, 9, 5, 18};
		assertArrayEquals(tones, decode(tones));
	}

	@Test
	public void tooShortSequenceGivesNoResult() {
		assertNull(decode(0, 2, 11, 4, 18));
	}

	@Test
	public void faintToneIsFilledInFromItsOwnPeaks() {
		assertArrayEquals(new int[] {0, 2, 11, 3, 4, 16, 1, 7, 9, 18}, decodeFaint(5, 0, 2, 11, 3, 4, 16, 1, 7, 9, 18));
	}
}
