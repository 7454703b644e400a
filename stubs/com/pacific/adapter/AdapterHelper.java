/*
 * Stand-in for the pacific Adapter library's row helper (see Adapter): the row's view, with
 * lookups of the views inside it.
 */
package com.pacific.adapter;

import android.view.View;
import android.widget.TextView;

public class AdapterHelper {
    private final View itemView;

    AdapterHelper(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }
}
