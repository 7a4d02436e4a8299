/*
 * Callback set on the decoder through VoiceRecognizer.setListener, with hooks for the start and
 * the end of a recognition.
 */
package voice.decoder;

public interface RecognitionListener {
	void onStartRecognition();

	void onStopRecognition(int code, int[] indexes, int count);
}
