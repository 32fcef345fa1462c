package com.tallanex.school.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs a place search while the address text is being typed.
 */
class SearchAddressTextWatcher implements TextWatcher {
    final SearchAddressActivity activity;

    SearchAddressTextWatcher(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The third argument counts replaced characters, so only pure insertions trigger a search
        // and deletions do not.
        if (i1 == 0) {
            SearchAddressActivity.searchPoi(activity, charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
