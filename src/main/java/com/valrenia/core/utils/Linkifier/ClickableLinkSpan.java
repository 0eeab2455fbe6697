/*
 * A ClickableSpan that draws and handles one link occurrence. It styles its text from the Link's
 * color, background and underline settings, and on click passes the clicked substring to the
 * Link's listener.
 */
package com.valrenia.core.utils.Linkifier;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableLinkSpan extends ClickableSpan {
 
    private Link link;
    private Range range;
 
    public ClickableLinkSpan(Link link, Range range) {
        this.link = link;
        this.range = range;
    }
 
    @Override
    public void onClick(View widget) {
        // This assumes the widget is a TextView whose text is Spanned; any other view fails the
        // casts.
        Spanned s = (Spanned) ((TextView) widget).getText();
        // Without a listener the click does nothing. The range is start-inclusive and
        // end-exclusive: for the text "see 42" and range 4..6, the listener receives "42".
        if(link.getClickListener() != null)
            link.getClickListener().onLinkClicked(s.subSequence(range.start, range.end).toString());
    }
 
    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0, which is Color.TRANSPARENT and Link's default, keeps the paint's default
        // link color.
        if(link.getColor()!= 0)
            ds.setColor(link.getColor());
        ds.bgColor = link.getBgColor();
        ds.setUnderlineText(link.isUnderline());
    }
 
    /**
     * Character offsets of one occurrence, start inclusive and end exclusive, as returned by
     * Matcher.start and Matcher.end.
     */
    public static class Range {
        public int start;
        public int end;
 
        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
