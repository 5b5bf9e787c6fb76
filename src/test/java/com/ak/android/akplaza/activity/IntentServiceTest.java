/*
 * Drives IntentService with push payloads in data.* key form and checks three outputs: the started
 * activity or toast, the posted notifications, and the badge broadcast. Whether the app counts as
 * in front is set through the shadow ActivityManager's process list; without that setup the dialog
 * path is taken. The helpers read application-wide shadow queues, and started() consumes one entry
 * per call.
 */
package com.ak.android.akplaza.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The title is built from the tag, so tag 1 gives T1, which lets tests tell pushes apart. The
     * code value is the same for every push.
     */
    static Bundle push(String tag, String msg, String link, String badge) {
        Bundle b = new Bundle();
        b.putString("data.msgTag", tag);
        b.putString("data.title", "T" + tag);
        b.putString("data.message", msg);
        b.putString("data.weblink", link);
        b.putString("data.badge", badge);
        b.putString("data.code", "PT:DEFT");
        return b;
    }

    static void deliver(Bundle data) {
        // startCommand(0, 1) passes flags 0 and start id 1, and the push arrives as the extras of
        // the service intent.
        Robolectric.buildService(IntentService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
    }

    private Intent badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Returns the latest broadcast, or null when none has been sent since the last clear.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushInFrontOpensDialog() {
        deliver(push("1", "hello", "http://a/1", "3"));
        Intent dialog = started();
        assertEquals(AlarmDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("T1", dialog.getStringExtra("title"));
        assertEquals("hello", dialog.getStringExtra("msg"));
        assertEquals(1, notifications().size());
        // Payload badge 3 arrives as int extra 3; the -1 default would show the extra is missing.
        assertEquals(3, badge().getIntExtra("badge_count", -1));
    }

    @Test
    public void pushBehindShowsToast() {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED puts the app's own process in the background, which makes the service
        // show a toast instead of starting the dialog.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
        deliver(push("1", "hello", "http://a/1", "2"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertEquals(1, notifications().size());
        assertEquals(2, badge().getIntExtra("badge_count", -1));
    }

    @Test
    public void twoPushesKeepOwnLinks() throws Exception {
        deliver(push("1", "a", "http://a/1", "1"));
        // The two deliveries are spaced a few milliseconds apart; each resulting notification must
        // keep its own link.
        Thread.sleep(3);
        deliver(push("2", "b", "http://a/2", "1"));
        Set<String> links = new HashSet<>();
        for (Notification n : notifications()) {
            // getSavedIntent returns the intent wrapped in each notification's PendingIntent,
            // where the link is stored.
            links.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("weblink"));
        }
        assertEquals(Set.of("http://a/1", "http://a/2"), links);
    }

    @Test
    public void messageRules() {
        deliver(push("1", "a<br>b<bs>c<quat>d", "http://a/1", "x"));
        // <br> becomes a newline, <bs> becomes a backslash and <quat> becomes a double quote.
        assertEquals("a\nb\\c\"d", started().getStringExtra("msg"));
        // A non-numeric badge, such as x, is broadcast as 0.
        assertEquals(0, badge().getIntExtra("badge_count", -1));

        // Clearing here makes badge() reflect only the second delivery.
        shadowOf(app).clearBroadcastIntents();
        Bundle old = push("2", "old", "http://a/2", "1");
        // A push typed alarm is expected to start no activity and send no badge broadcast.
        old.putString("type", "alarm");
        deliver(old);
        assertNull(started());
        assertNull(badge());
        assertEquals(1, notifications().size());
    }
}
