/*
 * Stand-in for the MaterialSearchBar library view, which no package registry here serves: a small
 * working replacement with only the members this app calls. It is a one-line search field;
 * typing fires the added TextWatchers, the keyboard's search action confirms the text, and focus
 * turns the search state on and off.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MaterialSearchBar extends EditText {
    public static final int BUTTON_BACK = 3;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        addTextChangedListener(textWatcher);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        setOnFocusChangeListener((view, hasFocus) -> listener.onSearchStateChanged(hasFocus));
        setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH)
                return false;
            listener.onSearchConfirmed(getText());
            return true;
        });
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }
}
