/*
 * Follows one frequency across frames as an ordered list of TrackPoints. matchPeaks is called once
 * per frame with that frame's peaks; it extends the track with the nearest peak or counts a miss.
 * It returns false with a resultCode once the pattern of scores and left and right flags ends the
 * track. addPoint keeps running counts and the indices of the points with the highest score and
 * the highest energy. trimToCore narrows a long track to a short contiguous window, while
 * pointsView keeps the full list. Tracks sort by frequency.
 */
package voice.decoder;

import java.util.Set;

final class VoiceTrack implements Comparable {
	int frequency;
	boolean finished;
	int startIndex;
	/**
	 * Number of added points whose peak frequency equals the track frequency exactly.
	 */
	int matchCount;

	/**
	 * Set by getAverageOffset; -1 means not yet computed.
	 */
	private float cachedAverage;

	/**
	 * Consecutive frames with no usable peak; each added point resets it.
	 */
	private int missCount;

	/**
	 * Flags of the last added peak; both start at 1.
	 */
	private int lastLeft;
	private int lastRight;
	int extraCount;
	int leftFlagCount;
	int rightFlagCount;
	/**
	 * The same list as points until trimToCore replaces points; after that it still holds every
	 * point.
	 */
	PointList pointsView;
	PointList points;
	/**
	 * Index of the point with the highest score so far.
	 */
	private int latestIndex;

	/**
	 * Index of the point with the highest energy so far.
	 */
	private int strongestIndex;

	/**
	 * Whether the last extension or miss happened on a falling score.
	 */
	private boolean wasDescending;
	/**
	 * Why matchPeaks ended the track; 0 while the track runs.
	 */
	int resultCode;

	VoiceTrack(final int frequency) {
		this.finished = false;
		this.startIndex = -1;
		this.matchCount = 0;
		this.cachedAverage = -1.0f;
		this.missCount = 0;
		this.lastLeft = 1;
		this.lastRight = 1;
		this.extraCount = 0;
		this.leftFlagCount = 0;
		this.rightFlagCount = 0;
		this.pointsView = (this.points = new PointList());
		this.latestIndex = -1;
		this.strongestIndex = -1;
		this.wasDescending = false;
		this.resultCode = 0;
		this.frequency = frequency;
	}

	VoiceTrack(final int frequency, final long frame, final Peak peak) {
		this.finished = false;
		this.startIndex = -1;
		this.matchCount = 0;
		this.cachedAverage = -1.0f;
		this.missCount = 0;
		this.lastLeft = 1;
		this.lastRight = 1;
		this.extraCount = 0;
		this.leftFlagCount = 0;
		this.rightFlagCount = 0;
		this.pointsView = (this.points = new PointList());
		this.latestIndex = -1;
		this.strongestIndex = -1;
		this.wasDescending = false;
		this.resultCode = 0;
		this.frequency = frequency;
		this.addPeak(frame, peak);
	}

	/**
	 * Inclusive frame span of points: first frame 10 and last frame 14 give 5. Throws on an empty
	 * list.
	 */
	public final long getDuration() {
		return ((TrackPoint) this.points.last()).frame
				- ((TrackPoint) this.points.get(0)).frame + 1L;
	}

	public final void addPeak(final long frame, final Peak peak) {
		this.addPoint(new TrackPoint(frame, peak));
	}

	public final void addPoint(final TrackPoint pt) {
		this.points.add(pt);
		// A new point takes the index when none is set, the index is past the end, or its score is
		// strictly higher; ties keep the earlier point.
		if (this.latestIndex < 0 || this.latestIndex >= this.points.size()
				|| pt.peak.score > ((TrackPoint) this.points
						.get(this.latestIndex)).peak.score) {
			this.latestIndex = this.points.size() - 1;
		}
		if (this.strongestIndex < 0
				|| this.strongestIndex >= this.points.size()
				|| pt.peak.energy > ((TrackPoint) this.points
						.get(this.strongestIndex)).peak.energy) {
			this.strongestIndex = this.points.size() - 1;
		}
		final Peak peak = pt.peak;
		// Only flag value 1 is counted.
		if (peak.leftFlag == 1) {
			++this.leftFlagCount;
		}
		if (peak.rightFlag == 1) {
			++this.rightFlagCount;
		}
		this.missCount = 0;
		this.lastLeft = peak.leftFlag;
		this.lastRight = peak.rightFlag;
		if (this.frequency == peak.frequency) {
			++this.matchCount;
		}
	}

	// Extends the track with the closest peak within 5 of its frequency; returns false
	// when the track ends, with the reason in resultCode.
	public final boolean matchPeaks(final long frame, final Set peaks) {
		boolean matched = true;
		int bestDistance = Integer.MAX_VALUE;
		Peak peak = null;
		// Ties keep the first candidate in the set's iteration order; for track 1000, peaks at
		// 997, 1004 and 1006 give 997.
		for (final Peak candidate : (Set<Peak>) peaks) {
			final int distance = Math.abs(this.frequency - candidate.frequency);
			if (distance <= 5 && distance < bestDistance) {
				bestDistance = distance;
				peak = candidate;
			}
		}
		matching: {
			if (peak != null) {
				// Code 8: the peak is more than 5 from the last point, which can happen when the
				// two sit on opposite sides of the track frequency, e.g. 996 then 1004.
				if (this.points.size() > 0
						&& Math.abs(((TrackPoint) this.points.last()).peak.frequency
								- peak.frequency) > 5) {
					matched = false;
					this.resultCode = 8;
				}
				else {
					boolean descending = false;
					// Descending means the last two scores fell and the new peak is below at least
					// one of them: after 0.9 and 0.7, a new 0.8 counts and 0.95 does not.
					if (this.points.size() >= 2
							&& ((TrackPoint) this.points.get(this.points.size()
									- 2)).peak.score > ((TrackPoint) this.points
									.get(this.points.size() - 1)).peak.score
							&& (((TrackPoint) this.points.get(this.points
									.size() - 1)).peak.score > peak.score || ((TrackPoint) this.points
									.get(this.points.size() - 2)).peak.score > peak.score)) {
						descending = true;
					}
					// Code 2: a falling two-point track with no right flag of 1, where all three
					// peaks have left flag 2.
					if (descending && this.rightFlagCount == 0
							&& this.points.size() == 2 && peak.leftFlag == 2
							&& ((TrackPoint) this.points.last()).peak.leftFlag == 2
							&& ((TrackPoint) this.points.get(0)).peak.leftFlag == 2) {
						matched = false;
						this.resultCode = 2;
					}
					else if (peak.leftFlag == 2 && this.lastLeft == 2) {
						if (this.leftFlagCount >= 2) {
							this.addPeak(frame, peak);
							matched = false;
							this.resultCode = 3;
						}
						else if (this.rightFlagCount >= 2
								&& this.lastRight == 2 && peak.rightFlag == 2) {
							this.addPeak(frame, peak);
							matched = false;
							this.resultCode = 4;
						}
					}
					if (matched) {
						// Code 5 when, after a fall or a miss, the score rises again and the last
						// point has flag 2 on the counted side (left if any left flag 1 was seen,
						// else right).
						if (this.points.size() <= 0
								|| !this.wasDescending
								|| ((TrackPoint) this.points.last()).peak.score >= peak.score
								|| !(this.leftFlagCount > 0
										&& ((TrackPoint) this.points.last()).peak.leftFlag == 2
										|| this.leftFlagCount == 0 && this.rightFlagCount > 0
										&& ((TrackPoint) this.points.last()).peak.rightFlag == 2)) {
							// Code 5 also applies to tracks of 6 or more points whose last score
							// dips below both its neighbours, when the new peak has left flag 2.
							if (this.points.size() >= 6
									&& ((TrackPoint) this.points.last()).peak.score < ((TrackPoint) this.points
											.get(this.points.size() - 2)).peak.score
									&& ((TrackPoint) this.points.last()).peak.score < peak.score
									&& peak.leftFlag == 2) {
								matched = false;
								this.resultCode = 5;
								break matching;
							}
							// Code 6 when the new peak has left flag 1 and the last three points
							// of a track longer than 3 have left flags 1, 1, 2; otherwise the peak
							// is added.
							if (this.points.size() <= 3
									|| peak.leftFlag != 1
									|| ((TrackPoint) this.points.last()).peak.leftFlag != 2
									|| ((TrackPoint) this.points
											.get(this.points.size() - 2)).peak.leftFlag != 1
									|| ((TrackPoint) this.points
											.get(this.points.size() - 3)).peak.leftFlag != 1) {
								this.addPeak(frame, peak);
								this.wasDescending = descending;
								break matching;
							}
							matched = false;
							this.resultCode = 6;
						}
						else {
							matched = false;
							this.resultCode = 5;
						}
					}
				}
			}
			else {
				// A miss counts as falling; two misses in a row end the track with code 1.
				this.wasDescending = true;
				++this.missCount;
				if (this.missCount >= 2) {
					matched = false;
					this.resultCode = 1;
				}
			}
		}
		return matched;
	}

	public final long getPointsDuration() {
		// Span of pointsView, which still holds the untrimmed list after trimToCore.
		return ((TrackPoint) this.pointsView.last()).frame
				- ((TrackPoint) this.pointsView.get(0)).frame + 1L;
	}

	public final float getAverageOffset() {
		float average;
		// The cache is never cleared, so points added or trimmed later do not change the result;
		// an empty track gives NaN, which fails this check and is recomputed.
		if (this.cachedAverage >= 0.0f) {
			average = this.cachedAverage;
		}
		else {
			float sum = 0.0f;
			for (int i = 0; i < this.points.size(); ++i) {
				sum += Math.abs(this.frequency
						- ((TrackPoint) this.points.get(i)).peak.frequency);
			}
			// Example: track 1000 with peaks at 998, 1000 and 1003 gives (2 + 0 + 3) / 3 ≈ 1.67.
			average = sum / this.points.size();
			this.cachedAverage = average;
		}
		return average;
	}

	@Override
	public final int compareTo(final Object o) {
		// Ascending by frequency.
		return this.frequency - ((VoiceTrack) o).frequency;
	}

	// Shrinks a long track to a window of about 5 frames around its best point.
	public final VoiceTrack trimToCore() {
		// Tracks spanning 5 frames or fewer are returned unchanged.
		if (((TrackPoint) this.points.last()).frame
				- ((TrackPoint) this.points.get(0)).frame + 1L > 5L) {
			int start = this.latestIndex;
			int end = this.latestIndex;
			// Grows from the highest-score point, or from the highest-energy point when the former
			// has right flag 2 and some right flag 1 was seen.
			if (((TrackPoint) this.points.get(this.latestIndex)).peak.rightFlag == 2
					&& this.rightFlagCount > 0) {
				start = (end = this.strongestIndex);
			}
			while (true) {
				if (start < 0 && end >= this.points.size()) {
					break;
				}
				Peak prevPeak = null;
				// A neighbour counts only when its frame is exactly one away, so a gap stops
				// growth on that side.
				if (start - 1 >= 0
						&& ((TrackPoint) this.points.get(start)).frame
								- ((TrackPoint) this.points.get(start - 1)).frame == 1L) {
					prevPeak = ((TrackPoint) this.points.get(start - 1)).peak;
				}
				Peak nextPeak = null;
				if (end + 1 < this.points.size()
						&& ((TrackPoint) this.points.get(end + 1)).frame
								- ((TrackPoint) this.points.get(end)).frame == 1L) {
					nextPeak = ((TrackPoint) this.points.get(end + 1)).peak;
				}
				if (prevPeak != null && nextPeak == null) {
					--start;
				}
				else if (prevPeak == null && nextPeak != null) {
					++end;
				}
				else {
					if (prevPeak == null || nextPeak == null) {
						break;
					}
					// With both sides open, right flag 1 before and 2 after extends left, the
					// reverse extends right, and otherwise the higher-energy side wins, left on
					// ties.
					if (prevPeak.rightFlag == 1 && nextPeak.rightFlag == 2) {
						--start;
					}
					else if (prevPeak.rightFlag == 2 && nextPeak.rightFlag == 1) {
						++end;
					}
					else {
						if (prevPeak.energy >= nextPeak.energy) {
							--start;
						}
						else {
							++end;
						}
					}
				}
				// Stops once the window spans 5 frames, e.g. frames 10..14 around a best point at
				// 12, or earlier when both sides are blocked.
				if (((TrackPoint) this.points.get(end)).frame
						- ((TrackPoint) this.points.get(start)).frame + 1L >= 5L) {
					break;
				}
			}
			final PointList points = new PointList(end - start + 1);
			while (start <= end) {
				points.add(this.points.get(start));
				++start;
			}
			// Only points is replaced; pointsView keeps the original list.
			this.points = points;
		}
		return this;
	}
}
