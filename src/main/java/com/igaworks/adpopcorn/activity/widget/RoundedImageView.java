/*
 * Draws an ImageView's content inside a rounded-rectangle clip that is rebuilt from the current
 * width and height on every draw.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/** An ImageView whose drawing is clipped to a rectangle with rounded corners of the given radius. */
public class RoundedImageView extends ImageView {

    /**
     * Reused across draws so no Path is allocated per frame.
     */
    private final Path clip = new Path();
    private final float radius;

    public RoundedImageView(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears the previous outline, since the view may have been resized since the last draw.
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the whole image inside the rounded corners.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
