/*
 * Decoder subclass that analyses the fixed band 14800 to 18800 and writes its log text to Log2
 * under the signalAnalyser tag.
 */
package voice.decoder;

import voice.Log2;

final class DefaultSignalAnalyser extends SignalDecoder {
	DefaultSignalAnalyser(final VoiceRecognizer voiceRecognition,
			final int[] numFreq, final int startFreq, final int endFreq,
			final int fftSize, final int overlap) {
		super(numFreq, 14800, 18800, fftSize, overlap);
	}

	@Override
	protected final void log(final String text) {
		Log2.info("signalAnalyser", text);
	}
}
