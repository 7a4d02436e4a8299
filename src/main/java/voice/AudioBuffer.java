package voice;

/**
 * One frame of 16-bit PCM passed between a recorder or source and VoiceRecognizer: bytes holds the
 * frame's PCM (null marks the end of input), samples the same frame as floats.
 */
public class AudioBuffer {
	public byte[] bytes;
	public float[] samples;
	/**
	 * Readers use only bytes[0..length); the array may be longer.
	 */
	public int length;

	/** Number of valid bytes in bytes. */
	public void setLength(int length) {
		this.length = length;
	}
}
