/*
 * Wraps Glide so an offer image either goes straight into an ImageView or arrives as a Bitmap
 * through ImageLoadCallback. prepare can run early so Glide is already set up before the first
 * load.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Loads offer images through Glide, into a view or to a callback. */
public class ImageLoader {

    public interface ImageLoadCallback {
        /** The loaded bitmap, or null when the load failed. */
        void onLoaded(Bitmap bitmap);
    }

    public static void prepare(Context context) {
        // Glide.get builds the shared Glide instance on first use, so later loads skip that setup.
        Glide.get(context);
    }

    /** Loads url into view (sized width x height when both are above 0), or hands the bitmap to callback when one is given. */
    public static void loadImage(Context context, String url, ImageView view, int width, int height, final ImageLoadCallback callback) {
        // With a callback, view, width and height are all ignored, and the bitmap loads at Glide's
        // default size.
        if (callback != null) {
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    callback.onLoaded(bitmap);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failure reaches the same callback method, as null, so callers must check
                    // for null.
                    callback.onLoaded(null);
                }

                // Nothing from the bitmap is kept here, so there is nothing to release when Glide
                // clears the target.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // Both sizes must be positive. With 0 or a negative value, Glide sizes the image from the
        // view instead.
        if (width > 0 && height > 0)
            request = request.override(width, height);
        request.into(view);
    }
}
