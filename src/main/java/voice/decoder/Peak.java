/*
 * Holds one spectral peak: its frequency, energy, score and left and right flags, which VoiceTrack
 * compares against the values 1 and 2.
 */
package voice.decoder;

public final class Peak {
	public int frequency;
	public int leftFlag;
	public int rightFlag;
	public float energy;

	public float score;

	Peak(final int frequency, final float energy, final int flag) {
		this.frequency = frequency;
		this.score = 0.0f;
	}
}
