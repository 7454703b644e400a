package com.ralravan.safii.helpers;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into pages of the given size: lays it out in a StaticLayout of the page width and
 * starts a new page at the first line whose bottom does not fit under the page's top plus height.
 */
public class PageSplitter {
    private final int pageWidth;
    private final int pageHeight;
    private final float lineSpacingMultiplier;
    private final float lineSpacingExtra;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final List<CharSequence> pages = new ArrayList<>();

    public PageSplitter(int pageWidth, int pageHeight, float lineSpacingMultiplier, float lineSpacingExtra) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public void append(CharSequence charSequence) {
        text.append(charSequence);
    }

    public void split(TextPaint textPaint) {
        StaticLayout layout = new StaticLayout(text, textPaint, pageWidth, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false);
        int pageStart = 0;
        int pageTop = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            // A line taller than a whole page still gets a page of its own.
            if (layout.getLineBottom(line) - pageTop > pageHeight && layout.getLineStart(line) > pageStart) {
                pages.add(text.subSequence(pageStart, layout.getLineStart(line)));
                pageStart = layout.getLineStart(line);
                pageTop = layout.getLineTop(line);
            }
        }
        if (pageStart < text.length())
            pages.add(text.subSequence(pageStart, text.length()));
    }

    public List<CharSequence> getPages() {
        return pages;
    }
}
