/*
 * Captures microphone audio with AudioRecord and turns it into overlapping float frames for a
 * RecordSource. Each pass takes a buffer from the source, fills it with raw PCM bytes and
 * converted samples, and hands it back with freeBuffer. Consecutive frames share overlap samples,
 * so after the first frame only frameSize - overlap new samples are read. state 2 is idle and 1 is
 * recording. startRecording blocks until stopRecording, a null buffer or a buffer without bytes
 * ends the loop, and a RecordListener is told when the loop starts and when it stops.
 */
package voice.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import voice.AudioBuffer;
import voice.Log2;
import voice.RecordSource;
import voice.decoder.dsp.FeatureExtractor;
import voice.decoder.dsp.PcmFormat;

public final class VoiceRecorder {
	private RecordSource bufferSource;
	private RecordListener listener;
	private int sampleRate;
	private int channelCount;
	private int encoding;
	private int channelConfig;
	private int audioFormat;
	private int overlap;
	/**
	 * Samples read fresh for each frame after the first, equal to frameSize minus overlap.
	 */
	private int newSamples;
	/**
	 * Holds the current frame; its tail moves to the front before each later read.
	 */
	private float[] frameBuffer;
	private byte[] byteBuffer;

	private FeatureExtractor featureExtractor;
	private int state;
	PcmFormat pcmFormat;
	private int overlapBytes;
	private int newBytes;
	private int totalBytes;

	public VoiceRecorder(final RecordSource bufferSource,
			final int sampleRate, final int channelOption, final int formatOption, final int frameSize,
			final int overlap) {
		// These defaults are overwritten below, so recording always uses the given sample rate,
		// mono, and encoding code 2, which selects 16-bit PCM.
		this.sampleRate = 8000;
		this.channelCount = 1;
		this.encoding = 1;
		this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
		this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		this.state = 2;
		this.bufferSource = bufferSource;
		this.sampleRate = sampleRate;
		this.channelCount = 1;
		this.encoding = 2;
		this.pcmFormat = new PcmFormat(sampleRate, 16, 1, true, false);
		this.featureExtractor = FeatureExtractor
				.forFormat(this.pcmFormat);
		this.overlap = overlap;
		this.newSamples = frameSize - this.overlap;
		this.frameBuffer = new float[frameSize];
		// Byte sizes scale sample counts by pcmFormat.getFrameSize(); if that is 2, frameSize 1024
		// with overlap 256 gives 512 overlap bytes, 1536 new bytes and 2048 in all.
		this.overlapBytes = this.overlap * this.pcmFormat.getFrameSize();
		this.newBytes = this.newSamples * this.pcmFormat.getFrameSize();
		this.totalBytes = this.overlapBytes + this.newBytes;
		this.byteBuffer = new byte[this.totalBytes];
	}

	/**
	 * Each frame copies data.bytes.length bytes out of a buffer of exactly this size, so source
	 * buffers should be no larger than this.
	 */
	public final int getBufferSize() {
		return this.totalBytes;
	}

	public final void setListener(final RecordListener listener) {
		this.listener = listener;
	}

	public final void startRecording() {
		// Runs only from idle and blocks the calling thread for the whole recording.
		if (2 == this.state) {
			switch (this.channelCount) {
			case 1:
				this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
				break;
			case 2:
				this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
				break;
			}
			switch (this.encoding) {
			case 1:
				this.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 2:
				this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
				break;
			}
			// The smallest buffer AudioRecord accepts for these settings becomes its internal
			// buffer.
			final int minBufferSize = AudioRecord.getMinBufferSize(
					this.sampleRate, this.channelConfig, this.audioFormat);
			Log2.info("Record", "minBufferSize:" + minBufferSize);
			// getMinBufferSize is negative for settings the device does not support, which would
			// make this constructor throw.
			if (minBufferSize < 0) {
				Log2.error("Record", "unsupported record settings");
				return;
			}
			final AudioRecord audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, this.sampleRate,
					this.channelConfig, this.audioFormat, minBufferSize);
			if (audioRecord == null) {
				return;
			}
			try {
				// State becomes 1 before recording starts, so that stopRecording can end the loop
				// below.
				this.state = 1;
				// AudioRecord.startRecording throws IllegalStateException when the recorder did
				// not initialize; the catch below handles it.
				audioRecord.startRecording();
				Log2.info("Record", "record start");
				if (this.bufferSource != null) {
					if (this.listener != null) {
						this.listener.onStartRecord();
					}
					// Stays 1 until the first frame is done: the first frame fills every sample,
					// later frames only the new part.
					int first = 1;
					while (1 == this.state) {
						final AudioBuffer data = this.bufferSource
								.getBuffer();
						if (data == null) {
							Log2.error("Record", "get null data");
							break;
						}
						if (data.bytes == null) {
							Log2.info("Record", "get end input data, so stop");
							break;
						}
						int sampleCount = this.overlap + this.newSamples;
						int totalBytes = this.totalBytes;
						int sampleOffset = 0;
						int byteOffset = 0;
						// After the first frame, the overlap is kept and only new samples are read.
						if (first == 0) {
							sampleOffset = this.overlap;
							sampleCount = this.newSamples;
							byteOffset = this.overlapBytes;
							totalBytes = this.newBytes;
							// Moves the last overlap samples to the front: with frameSize 1024 and
							// overlap 256, samples 768..1023 become 0..255 and the new samples
							// fill 256..1023.
							System.arraycopy(this.frameBuffer, this.newSamples, this.frameBuffer, 0,
									this.overlap);
						}
						int read = 0;
						int bytesRead = 0;
						// Keeps reading until the span is filled or read returns an error code
						// (negative), which is not added to bytesRead.
						while (read >= 0 && bytesRead < totalBytes) {
							// A read of 0 loops again; a short read asks for the rest at the next
							// offset.
							read = audioRecord.read(this.byteBuffer,
									byteOffset + bytesRead, totalBytes - bytesRead);
							if (read > 0) {
								bytesRead += read;
							}
						}
						// data.bytes receives a copy of byteBuffer, so it must be no longer than
						// getBufferSize().
						System.arraycopy(this.byteBuffer, 0, data.bytes, 0, data.bytes.length);
						// The length counts the overlap bytes plus the bytes actually read, which
						// can fall short after a read error.
						data.setLength(byteOffset + bytesRead);
						// A sample array is created once for each buffer object and reused when
						// the source hands that buffer back.
						if (data.samples == null) {
							data.samples = new float[this.overlap + this.newSamples];
						}
						// Only the freshly read bytes are converted, into frameBuffer after the
						// kept overlap.
						this.featureExtractor.extract(data.bytes, byteOffset,
								this.frameBuffer, sampleOffset, sampleCount);
						System.arraycopy(this.frameBuffer, 0, data.samples, 0, data.samples.length);
						this.bufferSource.freeBuffer(data);
						first = 0;
					}
					// Reached on each normal loop exit: stopRecording, a null buffer or the end of
					// input.
					if (this.listener != null) {
						this.listener.onStopRecord();
					}
				}
				audioRecord.stop();
				audioRecord.release();
				Log2.info("Record", "record stop");
			}
			catch (IllegalStateException ex) {
				ex.printStackTrace();
				Log2.error("Record", "start record error");
			}
			// Back to idle whether the loop ended or an IllegalStateException was caught.
			this.state = 2;
		}
	}

	public final void stopRecording() {
		// Only changes the state; the loop exits after the buffer it is filling.
		if (1 == this.state) {
			this.state = 2;
		}
	}
}
