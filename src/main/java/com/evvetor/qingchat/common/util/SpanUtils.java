/*
 * Builds styled text for TextViews from a string plus color, size and index arguments. The append
 * helpers wrap text in a SpannableString and add it to a caller's builder; the build helpers
 * return a new spannable with ForegroundColorSpan and AbsoluteSizeSpan set over the given ranges.
 * In every range method the argument named length is passed to setSpan as the end index, not as a
 * count.
 */
package com.evvetor.qingchat.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    public static void appendStyled(
            final SpannableStringBuilder builder,
            final String text,
            final int color,
            final int size
    ) {
        // Style covers the whole text; the size is in dip because AbsoluteSizeSpan receives true.
        builder.append(buildSizedColored(text, text.length(), color, size));
    }

    public static void append(final SpannableStringBuilder builder, final String text) {
        builder.append(plainSpannable(text, text.length()));
    }

    /**
     * length is not used; the text is wrapped with no spans.
     */
    private static SpannableString plainSpannable(final String source, final int length) {
        return new SpannableString(source);
    }

    public static SpannableString buildSizedColored(
            final String text,
            final int length,
            final int color,
            final int size
    ) {
        SpannableString spannable = new SpannableString(text);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        spannable.setSpan(ass, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(fcs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString buildColored(
            final String text,
            final int start,
            final int length,
            final int color
    ) {
        SpannableString spannable = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        // The span runs from start up to but not including length: buildColored("abcdef", 2, 4, c)
        // colors "cd". Indices outside the text make setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(fcs, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder buildDualColor(
            final String text,
            final int start1,
            final int length1,
            final int start2,
            final int length2,
            final int color
    ) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color);
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(color);
        // The first range is exclusive at both ends and the second inclusive, so text later
        // inserted at the second range's edges in this builder also takes the color.
        spannable.setSpan(fcs1, start1, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(fcs2, start2, length2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder buildDualColorSplit(
            final String text,
            final int start1,
            final int length1,
            final int start2,
            final int length2,
            final int color1,
            final int color2
    ) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color1);
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(color2);
        // Same range rules as buildDualColor, but each range gets its own color.
        spannable.setSpan(fcs1, start1, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(fcs2, start2, length2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
