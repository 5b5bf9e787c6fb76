/*
 * Handles each incoming FCM message for FingerPush. Messages carrying type "alarm" are ignored;
 * the rest are decoded, used to update the launcher badge, posted as a notification and then
 * surfaced in the app. onMessage reads the data.* fields and preloads any image. It then calls
 * sendFingerNotification to post the notification and get its id, and passes that id to
 * showAlarmOrToast. When this app's process is in the foreground the message opens
 * AlarmDialogActivity, which can cancel the notification by that id; otherwise only a toast
 * appears. fingerPushManager must be assigned in onMessage before sendFingerNotification reads it.
 */
package com.ak.android.akplaza.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.utils.PhdLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.fingerpush.android.FingerNotification;
import com.fingerpush.android.FingerPushFcmListener;
import com.fingerpush.android.FingerPushManager;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 푸시 처리 IntentService
 */

public class IntentService extends FingerPushFcmListener {
    @Override
    public void onMessage(final Context context, Bundle msg)
    {

        Set<String> keySet = msg.keySet();
        Iterator keyItr = keySet.iterator();
        // Every key is logged; a single type=alarm pair is enough to treat the message as a
        // non-FingerPush one and skip all further handling.
        boolean isFingerPush = true;

        while (keyItr.hasNext()) {
            String key = (String) keyItr.next();
            String value = msg.get(key).toString();
            Log.d("IntentService", "onMessage ::: key:" + key + ", value:" + value);

            if ("type".equals(key) && "alarm".equals(value)) {
                isFingerPush = false;
                Log.d("IntentService", "==== old push 핑거푸시가 아님 패스 ====");
            }
        }

        if (isFingerPush) {
            try {
                PhdLogger.logDebug("==== finger push ====");
                String fingerPushCode = msg.getString("data.code");
                String fingerPushMessage = msg.getString("data.message");
                String fingerPushSound = msg.getString("data.sound");
                String fingerPushBadge = msg.getString("data.badge");
                String fingerPushImg = msg.getString("data.img");
                String fingerPushImgUrl = msg.getString("data.imgUrl");
                String fingerPushWeblink = msg.getString("data.weblink");
                String fingerPushMsgTag = msg.getString("data.msgTag");
                String fingerPushTitle = msg.getString("data.title");
                String fingerPushLabelCode = msg.getString("data.labelCode");

                String fingerPush_code = msg.getString("data.code");
                fingerPushManager = FingerPushManager.getInstance(IntentService.this);
                // The PT field of this message's receive-code object is passed on as the mode that
                // AlarmDialogActivity later reports back through checkPush.
                String fingerPush_mode = fingerPushManager.getReceiveCode(fingerPush_code).optString("PT");

                // The body is URL-decoded, then the placeholder tags become a line break, a
                // backslash and a double quote. For example "a%20b<br>c" turns into "a b" and "c"
                // on two lines.
                if (fingerPushMessage != null && !fingerPushMessage.trim().equals("")) {
                    fingerPushMessage = URLDecoder.decode(fingerPushMessage, "UTF-8");
                    fingerPushMessage = fingerPushMessage.replace("<br>", "\n");
                    fingerPushMessage = fingerPushMessage.replace("<bs>", "\\");
                    fingerPushMessage = fingerPushMessage.replace("<quat>", "\"");
                }

                // A missing, blank or unparsable badge value counts as 0, so a broadcast with
                // count 0 still goes out; only a negative number skips it.
                int badgeCount = 0;
                if (fingerPushBadge != null && !fingerPushBadge.trim().equals("")) {
                    try {
                        badgeCount = Integer.parseInt(fingerPushBadge);
                    } catch (Exception e) {
                        badgeCount = 0;
                    }
                }

                if (badgeCount >= 0) {
                    Intent intentBadge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intentBadge.putExtra("badge_count", badgeCount);
                    intentBadge.putExtra("badge_count_package_name", context.getPackageName());
                    // Names the activity whose launcher icon should carry the count for launchers
                    // that listen to this broadcast.
                    intentBadge.putExtra("badge_count_class_name", "com.ak.android.akplaza.activity.SplashActivity");
                    context.sendBroadcast(intentBadge);
                }

                // Fetches the image before the notification is built so a later load of the same
                // URL can come from Glide's cache; the get call blocks this thread until the load
                // ends.
                if (!TextUtils.isEmpty(fingerPushImgUrl)) {
                    preloadImage(context, fingerPushImgUrl);
                }
                
                // 핑거푸시 알림 표시
                int notiId = sendFingerNotification(msg);
                showAlarmOrToast(context, fingerPushTitle, fingerPushMessage,
                        fingerPushWeblink, fingerPushImgUrl, fingerPushMsgTag, fingerPushLabelCode, fingerPush_mode, notiId);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    // 이미지 미리 로딩하기
    private void preloadImage(Context context, String imgUrl) {
        try {
            Glide.with(context).load(imgUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            // A failed preload is only logged; the notification and the dialog still go ahead.
            Log.e("IntentService", "Failed preload image");
        }
    }

    //================fingerPush===================
    FingerPushManager fingerPushManager;
    /**
     * Builds the notification's tap target: a SplashActivity launch that clears the existing task
     * and carries the whole original bundle plus the fields needed to report the open.
     */
    private int sendFingerNotification(Bundle msg)
    {
        String msgTag = msg.getString("data.msgTag", "");
        String labelCode = msg.getString("data.labelCode", "");
        String code = msg.getString("data.code", "");
        String weburl = msg.getString("data.weblink", "");

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        String fingerPush_mode = fingerPushManager.getReceiveCode(code).optString("PT");
        intent.putExtra("data", msg);
        intent.putExtra("msgTag", msgTag);
        intent.putExtra("labelCode", labelCode);
        intent.putExtra("mode", fingerPush_mode);
        intent.putExtra("weblink", weburl);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // The current time in milliseconds, cut to int, serves as both the notification id and the
        // PendingIntent request code. Pushes received at different times therefore get separate
        // entries, and FLAG_UPDATE_CURRENT does not overwrite one shared PendingIntent's extras.
        int notiId = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(this, notiId, intent, flag);

        FingerNotification fingerNotification = new FingerNotification(this);
        fingerNotification.setNofiticaionIdentifier(notiId);
        fingerNotification.setIcon(R.drawable.status_bar);

        // Notification channels exist only from Android O on, so the channel is created only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fingerNotification.createChannel("channel_id", "MALLAPP 알림");
        }
        fingerNotification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.akplaza_ic));
        fingerNotification.setVibrate(new long[]{0, 500, 600, 1000});
        fingerNotification.showNotification(msg, pIntent);
        return notiId;

    }
    //================fingerPush===================


    private void showAlarmOrToast(Context context,
                                  String msg,
                                  String msgalert,
                                  String pageUrl,
                                  String imgUrl,
                                  String msgTag,
                                  String labelCode,
                                  String fingerPush_mode,
                                  int notiId) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry of the running process list is checked. The dialog opens only when
        // that entry is this app's package process and is marked foreground; an empty list shows
        // nothing.
        List<ActivityManager.RunningAppProcessInfo> procinfos = activityManager.getRunningAppProcesses();

        if (procinfos.size() > 0) {
            ActivityManager.RunningAppProcessInfo topapp = procinfos.get(0);
            if (!topapp.processName.equals("com.ak.android.akplaza") ||
                    topapp.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The title arrives as msg and the body as msgalert, so the toast shows the body.
                Toast.makeText(context, msgalert, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(context, AlarmDialogActivity.class);
                // NEW_TASK is needed because the activity is started from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pageUrl", pageUrl);
                intent.putExtra("title", msg);
                intent.putExtra("msg", msgalert);
                intent.putExtra("noti_id", notiId);
                intent.putExtra("imgUrl", imgUrl);
                intent.putExtra("mode", fingerPush_mode);
                intent.putExtra("labelCode", labelCode);
                intent.putExtra("msgTag", msgTag);
                context.startActivity(intent);
            }

        }
    }

}
