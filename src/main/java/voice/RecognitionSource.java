package voice;

/**
 * Feeds VoiceRecognizer: getData gives the next frame (null on error, bytes == null at the end of
 * input); freeData takes back a frame the recognizer has analysed.
 */
public interface RecognitionSource {
	AudioBuffer getData();

	/**
	 * The recognizer returns each frame here once it has analysed it.
	 */
	void freeData(AudioBuffer buffer);
}
