/*
 * Gives the ratio of the whole display's pixel width and height to 720 by 1280. For example, a
 * 1080 px wide screen scales by 1.5.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.res.Resources;

/** Scale factors of this screen against the 720 x 1280 px reference the layouts are written for. */
public class ScreenMetrics {

    public static double getWidthScale() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 720d;
    }

    public static double getHeightScale() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / 1280d;
    }
}
