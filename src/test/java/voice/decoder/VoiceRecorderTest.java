/*
 * Gives VoiceRecorder a microphone that returns 100 bytes and then fails, and a RecordSource that
 * hands out one 2048-byte buffer and then a buffer with no bytes. Each freed buffer's length is
 * logged. The test expects exactly one freed buffer, holding the 100 bytes read before the
 * failure.
 */
package voice.decoder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.AudioRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import voice.AudioBuffer;
import voice.RecordSource;

/** VoiceRecorder fills the source's buffers from the microphone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRecorderTest {

	@Test
	public void keepsTheBytesReadBeforeTheMicrophoneFails() {
		// the microphone gives 100 bytes, then fails
		int[] reads = {100, AudioRecord.ERROR};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int n;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Once the scripted reads are used up, every later read fails as well.
				return n < reads.length ? reads[n++] : AudioRecord.ERROR;
			}
		});
		final List<Integer> lengths = new ArrayList<Integer>();
		VoiceRecorder recorder = new VoiceRecorder(new RecordSource() {
			public AudioBuffer getBuffer() {
				AudioBuffer b = new AudioBuffer();
				// lengths stays empty until the first buffer is freed, so only the first getBuffer
				// call gets bytes.
				b.bytes = lengths.isEmpty() ? new byte[2048] : null; // one frame, then the end
				return b;
			}

			public void freeBuffer(AudioBuffer b) {
				lengths.add(b.length);
			}
		}, 44100, 1, 2, 1024, 512);
		recorder.startRecording();
		assertEquals("[100]", lengths.toString());
	}
}
