package voice;

/**
 * Feeds VoiceRecorder: getBuffer gives an empty buffer of VoiceRecorder.getBufferSize() bytes to
 * fill (null or bytes == null stops recording); freeBuffer takes the filled frame.
 */
public interface RecordSource {
	AudioBuffer getBuffer();

	/**
	 * Receives each filled frame, one call per buffer taken.
	 */
	void freeBuffer(AudioBuffer buffer);
}
