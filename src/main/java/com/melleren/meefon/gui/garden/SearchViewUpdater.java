/*
 * Callback whose onFinished triggers SearchView.loadMore on the owning search view.
 */
package com.melleren.meefon.gui.garden;

import com.melleren.meefon.widget.Callback;

final class SearchViewUpdater implements Callback {

	final SearchView view;

	SearchViewUpdater(SearchView v) {
		view = v;
	}

	@Override
	public final void onFinished() {
		SearchView.loadMore(view);
	}

}
