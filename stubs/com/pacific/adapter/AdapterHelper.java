/*
 * Stand-in for the pacific Adapter library's row helper (see Adapter): the row's position and
 * view, with lookups of the views inside it.
 */
package com.pacific.adapter;

import android.view.View;
import android.widget.TextView;

public class AdapterHelper {
    private final int position;
    private final View itemView;

    AdapterHelper(int position, View itemView) {
        this.position = position;
        this.itemView = itemView;
    }

    public int getPosition() {
        return position;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }
}
