/*
 * Checks SettingActivity against state seeded before it starts: a stored registration id, a device
 * record in StubServer.devices, SplashActivity.versionInfo and SplashActivity.branchList. The
 * first half asserts what the screen shows from that state. The second half clicks each control,
 * then waits until the shared device JSONObject, which StubServer updates in place, holds every
 * change.
 */
package com.ak.android.akplaza.activity;

import static com.ak.android.akplaza.Host.until;
import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.server.StubServer;
import com.ak.android.akplaza.utils.device.DeviceUtils;
import com.ak.android.akplaza.utils.parser.ResponseParser;
import com.ak.android.akplaza.utils.parser.model.VersionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Sets the hour on the latest time picker and confirms with the positive button. Each call
     * therefore answers the picker that the previous step opened.
     */
    private static void pickTime(int hour) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, 0);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void showsVersionsAndBranchesAndSendsEachChange() throws Exception {
        StubServer.start();
        DeviceUtils.storeRegistrationId(RuntimeEnvironment.getApplication(), "tok-set");
        // The object is kept by reference so later checks can read what StubServer wrote into it.
        // infoAlarm "1" and storeCode "02" are the starting values the screen must reflect.
        JSONObject device = new JSONObject().put("infoAlarm", "1").put("storeCode", "02");
        StubServer.devices.put("tok-set", device);
        SplashActivity.versionInfo = new VersionInfo();
        SplashActivity.versionInfo.LASTEST_VERSION = "1.2.0";
        // Wraps the stub's branches array in the shape parsingPushSetting reads and takes the
        // first entry's branchList, so the radio buttons match the stub data.
        SplashActivity.branchList = ResponseParser.parsingPushSetting("{list:[{branchList:"
                + StubServer.data.getJSONArray("branches") + "}]}").get(0).branchList;

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("현재 버전 1.0.0", ((TextView) activity.findViewById(R.id.setting_version)).getText().toString());
        assertEquals("최신 버전 1.2.0", ((TextView) activity.findViewById(R.id.setting_latest_version)).getText().toString());
        RadioGroup branches = activity.findViewById(R.id.setting_branch);
        assertEquals(4, branches.getChildCount());
        CheckBox info = activity.findViewById(R.id.setting_info_alarm);
        // The stored settings arrive from StubServer asynchronously, so the checkbox state is
        // polled.
        until(info::isChecked);
        // storeCode "02" must select the radio button at index 1.
        assertEquals(branches.getChildAt(1).getId(), branches.getCheckedRadioButtonId());

        activity.findViewById(R.id.setting_alarm).performClick();
        info.performClick();
        activity.findViewById(R.id.setting_market_alarm).performClick();
        branches.getChildAt(3).performClick();
        activity.findViewById(R.id.setting_alarm_time).performClick();
        // The first picker sets the start to 23:00; the second, opened after it, sets the end to
        // 07:00.
        pickTime(23);
        pickTime(7);
        // The expected string reads as deny 1, infoAlarm 0 after its click, marketAlarm 1,
        // storeCode 04 from the fourth button, then endAlarm 07:00.
        until(() -> (device.optString("deny") + device.optString("infoAlarm") + device.optString("marketAlarm")
                + device.optString("storeCode") + device.optString("endAlarm")).equals("10104" + "07:00"));
        assertEquals("23:00", device.getString("startAlarm"));
        assertEquals("알림 금지 시간 23:00 ~ 07:00", ((TextView) activity.findViewById(R.id.setting_alarm_time)).getText().toString());

        activity.findViewById(R.id.setting_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
