/*
 * Checks that NoticeStoreActivity lists pushes delivered through IntentServiceTest.deliver with
 * the newest on top, and that tapping an entry opens its URL in MyWebviewActivity. Without
 * deliveries, the screen must show its empty view instead. Deliveries happen before the activity
 * is built because the list is read during setup.
 */
package com.ak.android.akplaza.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.android.akplaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeStoreActivityTest {

    @Test
    public void listsReceivedPushesNewestFirst() {
        IntentServiceTest.deliver(IntentServiceTest.push("1", "first", "http://a/1", "1"));
        IntentServiceTest.deliver(IntentServiceTest.push("2", "second", "http://a/2", "1"));
        NoticeStoreActivity activity = Robolectric.buildActivity(NoticeStoreActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler1);
        // RecyclerView creates child rows only after a measure and layout pass. Without these two
        // calls, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        View item = list.getChildAt(0);
        assertEquals("T2", ((TextView) item.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("second", ((TextView) item.findViewById(R.id.notice_content)).getText().toString());
        // The date is checked only by pattern, two digits per field in a dotted date and a colon
        // time, because its value depends on when the test runs.
        assertTrue(((TextView) item.findViewById(R.id.notice_date)).getText().toString()
                .matches("\\d\\d\\.\\d\\d\\.\\d\\d\\. \\d\\d:\\d\\d:\\d\\d"));
        // Clearing the queue first makes the next read return exactly the intent the click starts.
        shadowOf(activity).clearNextStartedActivities();
        item.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://a/2", page.getStringExtra("url"));
    }

    @Test
    public void showsEmptyViewWithoutPushes() {
        // Relies on this test starting with empty storage, since Robolectric gives each test a
        // fresh application.
        NoticeStoreActivity activity = Robolectric.buildActivity(NoticeStoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_layout_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notice_layout_1).getVisibility());
    }
}
