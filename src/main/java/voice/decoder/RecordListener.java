/*
 * Callback that VoiceRecorder.startRecording calls just before its read loop starts and again
 * after the loop ends.
 */
package voice.decoder;

public interface RecordListener {
	void onStartRecord();

	void onStopRecord();
}
