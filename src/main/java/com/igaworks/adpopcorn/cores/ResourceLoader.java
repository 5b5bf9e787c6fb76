/*
 * Reads a bitmap from a class-path resource and returns null instead of throwing when the resource
 * is absent or cannot be read.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Loads the library's images from class-path resources. */
public class ResourceLoader {

    /** The bitmap at the class-path resource path, or null when it is missing or unreadable. */
    public static Bitmap loadBitmap(Context context, String path) {
        // ClassLoader lookup takes the path without a leading slash. Try-with-resources closes the
        // stream on every exit.
        try (InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(path)) {
            // decodeStream also returns null for data it cannot decode.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
