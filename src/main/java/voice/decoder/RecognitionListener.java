package voice.decoder;

public interface RecognitionListener {
	void onStartRecognition();

	/**
	 * Called when recognition stops.
	 */
	void onStopRecognition(int i, int[] array, int j);
}
