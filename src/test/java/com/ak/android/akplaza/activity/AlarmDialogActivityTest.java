/*
 * Checks the dialog a push opens. Confirming it should open the push link in MyWebviewActivity,
 * clear the app's notifications and mark the push as opened in the push service's list. An intent
 * without push data should make the activity finish during create.
 */
package com.ak.android.akplaza.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.PushList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmDialogActivityTest {

    @Test
    public void viewChecksPushAndOpensPage() {
        // The service starts AlarmDialogActivity for this push, and that start intent is taken
        // from the application queue to build the activity.
        IntentServiceTest.deliver(IntentServiceTest.push("7", "hello", "http://a/7", "1"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlarmDialogActivity activity = Robolectric.buildActivity(AlarmDialogActivity.class, intent).setup().get();
        // Clicks the positive button; idling the looper afterward runs the work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads from this activity's shadow after the dialog's own start was already consumed, so
        // this is the page start.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://a/7", page.getStringExtra("url"));
        assertTrue(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        final String[] opened = new String[1];
        // Asks for page 1 of up to 50 entries. The listener must run before getPushListPage
        // returns, because opened[0] is read right after and would stay null otherwise.
        FingerPushManager.getInstance(activity).getPushListPage(1, 50, new NetworkUtility.ObjectListener() {
            public void onComplete(String code, String message, JSONObject data) {
                // Entry 0 is expected to be the push just delivered, with its opened flag now set.
                opened[0] = data.optJSONArray(PushList.PUSHLIST).optJSONObject(0).optString(PushList.OPENED);
            }

            public void onError(String code, String message) {
            }
        });
        assertEquals("Y", opened[0]);
    }

    @Test
    public void missingDataFinishes() {
        // With no intent, create alone is enough for the activity to finish.
        assertTrue(Robolectric.buildActivity(AlarmDialogActivity.class).create().get().isFinishing());
    }
}
