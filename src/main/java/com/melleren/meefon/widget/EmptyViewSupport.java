package com.melleren.meefon.widget;

import android.view.View;

/**
 * A list whose own setEmptyView is taken over by its container; applyEmptyView reaches the list's.
 */
public interface EmptyViewSupport {
	void applyEmptyView(View view);
}
