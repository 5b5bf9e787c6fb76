/*
 * Settings screen: it shows the installed and latest versions, three notification check boxes,
 * quiet hours and a branch radio group. Every change is sent at once as a DataControlHttpExecutor
 * through send. On creation it requests the stored settings, and the reply updates the widgets
 * after the branch buttons exist. The quiet-hours pair startAlarm and endAlarm is shared between
 * loadSetting, pickAlarmTime and showAlarmTime.
 */
package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.device.DeviceUtils;
import com.ak.android.akplaza.utils.http.DataControlHttpExecutor;
import com.ak.android.akplaza.utils.http.DataControlManager;
import com.ak.android.akplaza.utils.http.RequestCompletionListener;
import com.ak.android.akplaza.utils.http.RequestFailureListener;
import com.ak.android.akplaza.utils.parser.model.BranchInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설정 화면: 버전, 알림 설정, 지점 선택
 */
public class SettingActivity extends Activity {

    private CheckBox alarmCheck;
    private CheckBox infoAlarmCheck;
    private CheckBox marketAlarmCheck;
    private Button alarmTimeButton;
    private RadioGroup branchGroup;
    /**
     * Read once in onCreate, and every request on this screen sends this same value.
     */
    private String token;
    /**
     * An empty startAlarm means no quiet hours; showAlarmTime decides what to show from startAlarm
     * alone.
     */
    private String startAlarm = "";
    private String endAlarm = "";

    /**
     * Used by every request except loadSetting; results are only logged and the widgets are left
     * unchanged.
     */
    private RequestCompletionListener resultListener = new RequestCompletionListener() {
        @Override
        public void onDataControlCompleted(Object responseObject) {
            PhdLogger.logDebug("SettingActivity >> " + responseObject);
        }
    };

    private RequestFailureListener failureListener = new RequestFailureListener() {
        @Override
        public void onDataControlFailed(Object serviceName, Object errorObject) {
            PhdLogger.logDebug("SettingActivity 실패 >> " + errorObject);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PhdLogger.logDebug("SettingActivity 생성");

        token = DeviceUtils.getDeviceToken(this);

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.setting_version)).setText("현재 버전 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When SplashActivity has no version info, the latest-version label keeps its text from
        // the layout.
        if (SplashActivity.versionInfo != null) {
            ((TextView) findViewById(R.id.setting_latest_version)).setText("최신 버전 " + SplashActivity.versionInfo.LASTEST_VERSION);
        }

        alarmCheck = (CheckBox) findViewById(R.id.setting_alarm);
        infoAlarmCheck = (CheckBox) findViewById(R.id.setting_info_alarm);
        marketAlarmCheck = (CheckBox) findViewById(R.id.setting_market_alarm);
        alarmTimeButton = (Button) findViewById(R.id.setting_alarm_time);
        branchGroup = (RadioGroup) findViewById(R.id.setting_branch);
        // Runs before any server reply, so the button starts out showing that there are no quiet
        // hours.
        showAlarmTime();

        alarmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener runs after the box has toggled, so isChecked is already the new
                // state: "1" when checked, "0" when not. loadSetting reads the same box back from
                // the field named deny.
                send(new DataControlHttpExecutor().requestSettingAlarmDeny(SettingActivity.this, alarmCheck.isChecked() ? "1" : "0", token, resultListener, failureListener));
            }
        });
        infoAlarmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(new DataControlHttpExecutor().requestSettingInfoAlarm(SettingActivity.this, infoAlarmCheck.isChecked() ? "1" : "0", token, resultListener, failureListener));
            }
        });
        marketAlarmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(new DataControlHttpExecutor().requestSettingMarketAlarm(SettingActivity.this, marketAlarmCheck.isChecked() ? "1" : "0", token, resultListener, failureListener));
            }
        });
        alarmTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAlarmTime();
            }
        });

        if (SplashActivity.branchList != null) {
            for (final BranchInfo branch : SplashActivity.branchList) {
                RadioButton button = new RadioButton(this);
                button.setText(branch.getBRANCH_NAME());
                // The branch code is stored as the tag so loadSetting can find this button with
                // findViewWithTag. The button has no id of its own; RadioGroup generates one when
                // the button is added, and that id is what check uses.
                button.setTag(branch.getBRANCH_CD());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        send(new DataControlHttpExecutor().requestSettingStoreCode(SettingActivity.this, branch.getBRANCH_CD(), token, resultListener, failureListener));
                    }
                });
                branchGroup.addView(button);
            }
        }

        findViewById(R.id.setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last, because the reply looks up branch buttons by tag and those buttons must
        // already exist.
        loadSetting();
    }

    // 현재 설정값을 서버에서 받아옴
    private void loadSetting() {
        send(new DataControlHttpExecutor().requestSettingSetting(this, token, new RequestCompletionListener() {
            @Override
            public void onDataControlCompleted(Object responseObject) throws JSONException {
                PhdLogger.logDebug("requestSettingSetting() >> " + responseObject);
                // Only the first element of "list" is used. A missing "list" or an empty one
                // throws JSONException, which DataControlManager passes to failureListener.
                JSONObject setting = new JSONObject(responseObject.toString()).getJSONArray("list").getJSONObject(0);
                // setChecked from code does not fire the OnClickListeners, so loading the settings
                // never sends them back to the server.
                alarmCheck.setChecked("1".equals(setting.optString("deny")));
                infoAlarmCheck.setChecked("1".equals(setting.optString("infoAlarm")));
                marketAlarmCheck.setChecked("1".equals(setting.optString("marketAlarm")));
                startAlarm = setting.optString("startAlarm");
                endAlarm = setting.optString("endAlarm");
                showAlarmTime();
                // optString gives "" when storeCode is missing; when no button has a matching tag,
                // the current selection stays as it is.
                View branch = branchGroup.findViewWithTag(setting.optString("storeCode"));
                if (branch != null) branchGroup.check(branch.getId());
            }
        }, failureListener));
    }

    // 알림 금지 시간: 시작, 종료 시각을 차례로 고름
    private void pickAlarmTime() {
        // Opens the start picker at 22:00 in 24-hour mode; confirming it opens the end picker at
        // 08:00.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padded, so hour 7 and minute 5 become "07:05".
                final String start = String.format("%02d:%02d", hourOfDay, minute);
                new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Both fields change only once the end time is set, so cancelling the
                        // second picker leaves the previous quiet hours unchanged.
                        startAlarm = start;
                        endAlarm = String.format("%02d:%02d", hourOfDay, minute);
                        showAlarmTime();
                        send(new DataControlHttpExecutor().requestSettingAlarmDenyTime(SettingActivity.this, startAlarm, endAlarm, token, resultListener, failureListener));
                    }
                }, 8, 0, true).show();
            }
        }, 22, 0, true).show();
    }

    private void showAlarmTime() {
        alarmTimeButton.setText("알림 금지 시간 " + (startAlarm.isEmpty() ? "없음" : startAlarm + " ~ " + endAlarm));
    }

    /**
     * Queues the executor and starts the shared queue right away. That runs everything currently
     * scheduled in DataControlManager, not only this executor.
     */
    private void send(DataControlHttpExecutor executor) {
        DataControlManager.getInstance().addSchedule(executor);
        DataControlManager.getInstance().runScheduledCommandOnAsync();
    }
}
