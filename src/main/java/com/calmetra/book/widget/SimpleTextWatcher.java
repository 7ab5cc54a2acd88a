/*
 * Turns TextWatcher into two callbacks: onContent when the watched field holds text after a
 * change, and onEmpty when it is empty. It tests the stored EditText's length rather than the
 * CharSequence passed in, so the watcher must be attached to that same field.
 */
package com.calmetra.book.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class SimpleTextWatcher implements TextWatcher {
    private EditText mEditText;

    public SimpleTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, so onContent repeats on each keystroke, not only when the field
        // goes from empty to non-empty.
        if (mEditText.length() > 0) {
            onContent();
        } else {
            onEmpty();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public abstract void onContent();

    public abstract void onEmpty();
}
