/*
 * Ties a peak to the frame number it was seen in; VoiceTrack keeps these in order.
 */
package voice.decoder;

public final class TrackPoint {
	long frame;
	Peak peak;

	TrackPoint(final long frame, final Peak peak) {
		this.frame = frame;
		this.peak = peak;
	}
}
