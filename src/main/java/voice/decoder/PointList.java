/*
 * Raw ArrayList with a last() helper; last() on an empty list throws IndexOutOfBoundsException.
 */
package voice.decoder;

import java.util.ArrayList;

public final class PointList extends ArrayList {
	PointList() {
	}

	PointList(final int initialCapacity) {
		super(initialCapacity);
	}

	public final Object last() {
		return this.get(this.size() - 1);
	}
}
