/*
 * Shows a received push message as a dialog hosted by its own activity, which lives only as long
 * as the dialog does. onCreate reads the message fields from the launching intent and either
 * finishes at once or calls showAlarmDialog. Closing the dialog in any way finishes the activity.
 * The positive button cancels the matching status-bar notification, reports the open to FingerPush
 * and opens the page URL in MyWebviewActivity.
 */
package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ak.android.akplaza.R;
import com.bumptech.glide.Glide;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;

import org.json.JSONObject;

/**
 * 푸시 다이얼로그
 */
public class AlarmDialogActivity extends Activity {
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing; the dismiss listener sets it
     * back to null once the dialog closes.
     */
    private AlertDialog alarmDialog;
    /**
     * Id of the status-bar notification posted for the same push, or -1 when the launcher passed
     * none, in which case cancelNotification does nothing.
     */
    private int notificationId;

    private FingerPushManager fingerPushManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String pageUrl = intent.getStringExtra("pageUrl");
        String msg = intent.getStringExtra("msg");
        notificationId = intent.getIntExtra("noti_id", -1);
        String imgUrl = intent.getStringExtra("imgUrl");
        String title = intent.getStringExtra("title");
        String mode = intent.getStringExtra("mode");
        String msgTag = intent.getStringExtra("msgTag");
        String labelCode = intent.getStringExtra("labelCode");

        fingerPushManager = FingerPushManager.getInstance(this);


        // Both the body and the target URL are required, since there would be nothing to show or
        // open without them; the activity closes without ever showing a dialog.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(pageUrl)) {
            Log.e("AlarmDialogActivity", "invalid push data..");
            finish();
            return;
        }

        showAlarmDialog(title,msg, pageUrl, imgUrl, mode,msgTag, labelCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen when the activity is destroyed some other way, so its
        // window is not left attached to a destroyed activity.
        if (alarmDialog != null) alarmDialog.dismiss();
    }


    private void showAlarmDialog(String title, String msg, final String pageUrl, final String imgUrl,
                                 final String mode,final String msgTag, final String labelCode)
    {

        LayoutInflater mInflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflate.inflate(R.layout.custom_dialog, (ViewGroup)findViewById(R.id.layout_root));
        ImageView customDialogImage = (ImageView) dialogView.findViewById(R.id.image);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo).setTitle(title).setMessage(msg)
        .setPositiveButton("보기", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The notification is removed first so the push no longer sits in the status bar
                // once the user has chosen to view it.
                cancelNotification();

                // 핑거푸시
                fingerPushManager.checkPush(
                        msgTag, mode, labelCode,
                        new NetworkUtility.ObjectListener() {
                            @Override
                            public void onComplete(String code, String message, JSONObject optData) {
                                String log = "complete code : " + code + " Notification 확인 메세지 : " + message;
                                Log.e("==", log);
                            }

                            @Override
                            public void onError(String code, String message) {

                                String log = "fail code : " + code + " Notification 실패 메세지 : " + message;
                                Log.e("==", log);
                            }
                        });


                // The page opens right after the asynchronous check is sent; its callbacks only
                // log, so their result never blocks or changes this navigation.
                Intent intent = new Intent(AlarmDialogActivity.this, MyWebviewActivity.class);
                intent.putExtra("url", pageUrl);
                startActivity(intent);
            }
        }).setNegativeButton("나중에 확인하기", null);



        // Only a null URL skips the image; an empty string still loads into and attaches the
        // custom view.
        if (imgUrl != null)
        {
            Glide.with(this).load(imgUrl).into(customDialogImage);
            builder.setView(dialogView);
        }
        alarmDialog = builder.create();




        // Every way out of the dialog ends here, including the negative button, which has no
        // listener of its own, and a back press, so the activity never outlives its dialog.
        // Clearing the field first keeps onDestroy from dismissing it a second time.
        alarmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                alarmDialog = null;

                finish();
            }
        });

        alarmDialog.show();
    }

    private void cancelNotification() {
        // -1 is the default read in onCreate when the intent carried no noti_id.
        if (notificationId == -1) return;

        final NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

}
