/*
 * Checks the back key in WebviewActivity: while the WebView has history it steps back, and once
 * history runs out it finishes the activity.
 */
package com.ak.android.akplaza.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void backGoesBackInPageThenCloses() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", "http://news.example/a")).setup().get();
        WebView web = MainActivityTest.content(activity);
        // Two history entries allow exactly one step back. After that goBack the shadow has no
        // earlier entry, so the second back press closes the activity.
        shadowOf(web).pushEntryToHistory("http://news.example/a");
        shadowOf(web).pushEntryToHistory("http://news.example/b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
