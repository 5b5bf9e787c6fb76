/*
 * Maps an offer type to one of three kinds and uses that index to pick both the tag colour and
 * AdText's tag text. TAG_COLORS and AdText.tagTexts must therefore keep three entries in the same
 * order. applyStyle sets a TextView's full look in one call.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.widget.TextView;

/** Tag colours and texts of offer types, and the text styling the views share. */
public class TextStyler {

    /** Tag colours by offer kind, dark enough for white text: video, install, other. */
    private static final int[] TAG_COLORS = { 0xffc92a2a, 0xff1864ab, 0xff2b8a3e };

    /** 16 is a video offer; 7, 23 and 25 keep their participation on the device. */
    private static int kind(int offerType) {
        // 16 gives 0, and 25 gives 1. Any other type, such as 3, gives 2, so neither array is ever
        // indexed out of range.
        return offerType == 16 ? 0 : (offerType == 7 || offerType == 23 || offerType == 25) ? 1 : 2;
    }

    public static int getActionColor(int offerType) {
        return TAG_COLORS[kind(offerType)];
    }

    public static String getActionText(AdText text, int offerType) {
        return text.tagTexts[kind(offerType)];
    }

    /** Sets text, size (times scale, in unit), style (bold added when asked), colour, a line limit when above 0 and the ellipsis. */
    public static void applyStyle(TextView view, String text, int size, int style, int color, Typeface typeface,
            int unit, int lines, TruncateAt ellipsize, boolean bold, double scale) {
        view.setText(text);
        // Example: size 14 with scale 1.5 gives 21 in the given unit.
        view.setTextSize(unit, (float) (size * scale));
        // Bold is ORed into style, so an ITALIC style becomes BOLD_ITALIC.
        view.setTypeface(typeface, bold ? style | Typeface.BOLD : style);
        view.setTextColor(color);
        // A lines value of 0 or less leaves the view's existing line limit untouched.
        if (lines > 0)
            view.setMaxLines(lines);
        view.setEllipsize(ellipsize);
    }
}
