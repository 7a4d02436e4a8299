// Stand-in for the outside utility library com.lingdian.common.tools: the emptiness test its callers use.
package com.lingdian.common.tools.util;

import java.util.Collection;
import java.util.Map;

public class Tools {

	/** True for null and for empty strings, collections and maps. */
	public static boolean isEmpty(Object o) {
		return o == null || o instanceof CharSequence && ((CharSequence) o).length() == 0
				|| o instanceof Collection && ((Collection<?>) o).isEmpty() || o instanceof Map && ((Map<?, ?>) o).isEmpty();
	}
}
