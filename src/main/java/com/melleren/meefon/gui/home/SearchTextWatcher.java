/*
 * Keeps the search field's icons in step with its text and restores the search results once the
 * field is emptied. The before and on-change callbacks only set a flag. afterTextChanged acts on
 * that flag once and resets it.
 */
package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melleren.meefon.R;

final class SearchTextWatcher implements TextWatcher {
    final HoneyLetterListView searchView;
    /**
     * Set when an edit inserts or removes characters; read and cleared in afterTextChanged.
     */
    private boolean textChanged;

    SearchTextWatcher(HoneyLetterListView searchView) {
        this.searchView = searchView;
        textChanged = false;
      }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (this.textChanged)
        {
            this.textChanged = false;
            if (TextUtils.isEmpty(editable))
            {
                // With an empty field only the search icon remains, and restoreSearchResults runs.
                this.searchView.searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
                HoneyLetterListView.restoreSearchResults(this.searchView);
            }
            else
            {
                // Non-empty text shows the close icon on the right, which SearchClearTouchListener
                // treats as the clear button.
                this.searchView.searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, R.drawable.ic_close_bg, 0);
            }
        }
      }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // The fourth argument is the number of new characters, so typing sets the flag.
        if (paramInt3 > 0)
          this.textChanged = true;
      }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // The third argument is the number of replaced characters, so deletions set the flag. This
        // includes setText("") on a non-empty field, which then leads to restoreSearchResults.
        if (paramInt2 > 0)
          this.textChanged = true;
      }
}
