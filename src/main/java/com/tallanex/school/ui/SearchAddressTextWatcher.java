/*
 * Sends the search field's text to SearchAddressActivity.searchPoi as the user types.
 */
package com.tallanex.school.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchAddressTextWatcher implements TextWatcher {
    final SearchAddressActivity activity;

    SearchAddressTextWatcher(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // before is 0 only when no existing characters were replaced, so a search runs on
        // insertions only. Deleting the "k" from "park" gives before 1 and starts no search.
        if (before == 0) {
            SearchAddressActivity.searchPoi(activity, s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
