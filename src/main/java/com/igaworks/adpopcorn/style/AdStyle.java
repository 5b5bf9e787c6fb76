/*
 * Holds the offer views' colour settings in static mutable fields, so a change applies to every
 * view drawn after it.
 */
package com.igaworks.adpopcorn.style;

/** The offer views' look: accent colours and the accent flag. */
public class AdStyle {

    /** Accent colours; index 0 is the main accent. */
    public static int[] colors = { 0xff3b5bdb };
    /** true: prices and conditions in accent text on an outlined box; false: white text on a solid accent box. */
    public static boolean accentEnabled = false;
    public static int styleType = 0;

    public static int getColor(int index) {
        // An index past the end of colors throws ArrayIndexOutOfBoundsException.
        return colors[index];
    }

    public static String getColorString(int index) {
        // The alpha byte is masked off, so 0xff3b5bdb becomes "#3b5bdb", and %06x zero-pads
        // shorter values.
        return String.format("#%06x", colors[index] & 0xffffff);
    }

    public static boolean isAccentEnabled() {
        return accentEnabled;
    }
}
