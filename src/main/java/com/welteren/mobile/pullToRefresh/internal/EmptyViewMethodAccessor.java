/*
 * Declares two setters for an empty view, one public and one internal.
 */
package com.welteren.mobile.pullToRefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
