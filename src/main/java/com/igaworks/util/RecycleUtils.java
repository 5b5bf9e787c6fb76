/*
 * Walks a view tree depth first, clearing backgrounds and images and detaching children, so the
 * tree no longer holds its drawables.
 */
package com.igaworks.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/** Lets a finished view tree's bitmaps and views be collected. */
public class RecycleUtils {

    /** Drops the backgrounds and images of root and all its descendants and removes the children. */
    public static void recursiveRecycle(View root) {
        // A null root or child ends that branch without error.
        if (root == null)
            return;
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are visited before removeAllViews runs; removing them first would drop
            // getChildCount to 0 and skip them.
            for (int i = 0; i < group.getChildCount(); i++)
                recursiveRecycle(group.getChildAt(i));
            // AdapterView throws UnsupportedOperationException from removeAllViews, so an
            // AdapterView's children are cleared but not detached.
            if (!(root instanceof AdapterView))
                group.removeAllViews();
        }
        if (root instanceof ImageView)
            ((ImageView) root).setImageDrawable(null);
    }
}
