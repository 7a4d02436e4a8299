/*
 * Holder pairing a frame timestamp with a start peak and an end peak, all in public mutable
 * fields.
 */
package voice.decoder;

final class FrameInfo {
	public long timestamp;
	public Peak startPeak;
	public Peak endPeak;

	FrameInfo(final long timestamp, final Peak startPeak, final Peak endPeak) {
		this.timestamp = timestamp;
		this.startPeak = startPeak;
		this.endPeak = endPeak;
	}
}
