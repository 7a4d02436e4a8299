import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import voice.AudioBuffer;
import voice.RecognitionSource;
import voice.decoder.RecognitionListener;
import voice.decoder.VoiceRecognizer;
import voice.decoder.dsp.FeatureExtractor;
import voice.decoder.dsp.PcmFormat;

/**
 * Decodes the tones in a 16-bit mono 44.1 kHz WAV file and prints the table indexes of each
 * message found (0 start, 1-16 hex digits 0-f, 17 repeat of the previous digit, 18 end).
 * Run after mvn -q compile: java -cp target/classes examples/DecodeWav.java some.wav
 */
public class DecodeWav {
	public static void main(String[] args) throws Exception {
		final byte[] wav = Files.readAllBytes(Paths.get(args[0]));
		// Chunks start after the 12-byte RIFF header; each is a 4-byte id, a 4-byte little-endian
		// size, then its body.
		int p = 12;
		while (!new String(wav, p, 4, "US-ASCII").equals("data")) {
			p += 8 + le32(wav, p + 4);
		}
		// Samples stop at the data chunk's declared size or at the end of the file, whichever
		// comes first.
		final int start = p + 8, end = Math.min(wav.length, start + le32(wav, p + 4));
		final FeatureExtractor fe = FeatureExtractor.forFormat(new PcmFormat(44100, 16, 1, true, false));
		VoiceRecognizer vr = new VoiceRecognizer(new RecognitionSource() {
			int pos = start;

			public AudioBuffer getData() {
				AudioBuffer b = new AudioBuffer();
				if (pos + 2048 <= end) { // frames of 1024 samples, 512 new each
					b.bytes = Arrays.copyOfRange(wav, pos, pos + 2048);
					b.samples = new float[1024];
					fe.extract(wav, pos, b.samples, 0, 1024);
					// 1024 bytes is 512 samples, the hop passed as the last constructor argument;
					// past the last full frame an empty buffer is returned.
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
				System.out.println(code == 0 ? Arrays.toString(Arrays.copyOf(idx, n)) : "no message (" + code + ")");
			}
		});
		vr.runRecognition();
	}

	/**
	 * Four unsigned bytes, least significant first; sizes above 2^31-1 come out negative.
	 */
	static int le32(byte[] b, int p) {
		return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
	}
}
