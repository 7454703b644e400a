/*
 * Exposes the largest vertical scroll offset, refreshed whenever the scroll range is computed.
 */
package com.ralravan.safii.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MzgsWebview extends WebView {

    /**
     * Stays 0 until computeVerticalScrollRange first runs.
     */
    public int maxScrollY;
    public MzgsWebview(Context context) {
        super(context);
    }

    public MzgsWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MzgsWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MzgsWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The range is the whole content height; the largest offset is that minus the view height.
        int range = super.computeVerticalScrollRange();
        // For content 3000 pixels tall in a 1000-pixel view, this gives 2000.
        maxScrollY = range - this.getHeight();
        return range;
    }

}
