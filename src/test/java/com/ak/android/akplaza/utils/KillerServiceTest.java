/*
 * Checks that creating MainActivity starts KillerService, and that the service writes exactly one
 * log line under tag "< PHD >" when its task is removed.
 */
package com.ak.android.akplaza.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ak.android.akplaza.activity.MainActivity;
import com.ak.android.akplaza.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KillerServiceTest {

    @Test
    public void startedByMainAndLogsTaskRemoval() {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(KillerService.class.getName(), started.getComponent().getClassName());
        // Runs the captured intent through create and startCommand with flags 0 and start id 1, as
        // the system would.
        KillerService service = Robolectric.buildService(KillerService.class, started).create().startCommand(0, 1).get();
        // Counting before the call makes the check independent of lines the activity and service
        // logged earlier.
        int logs = ShadowLog.getLogsForTag("< PHD >").size();
        service.onTaskRemoved(started);
        assertEquals(logs + 1, ShadowLog.getLogsForTag("< PHD >").size());
    }
}
