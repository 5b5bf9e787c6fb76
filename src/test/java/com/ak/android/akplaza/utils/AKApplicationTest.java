/*
 * Checks that AKApplication's low-memory and trim-memory callbacks empty Glide's bitmap pool. The
 * pool returns a bitmap it was given only while it still holds it, so a different instance from
 * get proves the pool was cleared.
 */
package com.ak.android.akplaza.utils;

import static org.junit.Assert.*;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AKApplicationTest {

    @Test
    public void lowMemoryAndTrimEmptyTheImageCache() {
        AKApplication app = (AKApplication) RuntimeEnvironment.getApplication();
        // Glide listens to the application itself: leave only AKApplication's own calls
        app.unregisterComponentCallbacks(Glide.get(app));
        BitmapPool pool = Glide.get(app).getBitmapPool();
        Bitmap cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pool.put(cached);
        app.onLowMemory();
        // After onLowMemory, get must hand back a new bitmap, not the one put in.
        assertNotSame(cached, pool.get(8, 8, Bitmap.Config.ARGB_8888));
        // The pool is refilled because onLowMemory already emptied it; otherwise the trim check
        // would pass without doing anything.
        cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pool.put(cached);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertNotSame(cached, pool.get(8, 8, Bitmap.Config.ARGB_8888));
    }
}
