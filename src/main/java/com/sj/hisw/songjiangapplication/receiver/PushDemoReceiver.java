/*
 * Handles broadcasts from the Getui push SDK. For action 10001 it parses the byte payload as a
 * JSON object, posts a system notification only when the app is not in the foreground, and
 * re-sends the notice fields as a sticky "notice" broadcast limited to this package. It then
 * acknowledges the message through PushManager. For action 10002 it saves the client id with
 * AppHelper. onReceive stores the Context in a field that createNotify and isLockScreenOn read, so
 * those two only work after onReceive has run on the same instance.
 */
package com.sj.hisw.songjiangapplication.receiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.MeetingDetailActivity;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.utils.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushDemoReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Created on the first createNotify call and reused for later notifications from this receiver
     * instance.
     */
    private NotificationManager nm;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Stored before the switch because createNotify reads this field, not a parameter.
        this.context = context;
        Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);

                    //简单解析通知内容
                    try {
                        JSONTokener jsonParser = new JSONTokener(data);
                        JSONObject message = (JSONObject) jsonParser.nextValue();
                        Log.e("zmm", "接收到消息" + message.toString());
                        if (ScreenUtil.isRunningForeground(context)) {
                            Log.e("zmm", "在前台");
                        } else {
                            Log.e("zmm", "在后台");
                            // getString throws JSONException when a key is absent. Control then
                            // jumps to the catch, so the sticky broadcast below is skipped too.
                            createNotify(message.getString("noticeid"), message.getString("title"), message.getString("type"));
                        }
                        // Sent in both the foreground and background cases, so in-app listeners
                        // always hear about the notice, with the count as the extra field.
                        Intent noticeIntent = new Intent();
                        noticeIntent.putExtra("noticeid", message.getString("noticeid"));
                        noticeIntent.putExtra("type", message.getString("type"));
                        noticeIntent.putExtra("count", message.getString("count"));
                        noticeIntent.setAction("notice");
                        // Restricting the package keeps delivery inside this app.
                        noticeIntent.setPackage(context.getPackageName());
                        // Sticky, so a receiver registered after this point still gets the last
                        // notice.
                        context.sendStickyBroadcast(noticeIntent);
                    } catch (JSONException e) {
                        Log.e("tag", e.toString());
                    }

                    // Outside the try, so the feedback is sent even when the payload failed to
                    // parse.
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");
                    // 发送回执消息
                    PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90004);
                }
                break;
            case 10002:
                // 获取ClientID(CID)并保存
                String cid = bundle.getString("clientid");
                Log.e("zmm", "cid--->" + cid);
                AppHelper.saveClientId(context, cid);
                break;
            default:
                break;
        }
    }

    /**
     * Returns whether the keyguard is in restricted input mode. It uses the context field, so it
     * needs onReceive to have run first.
     */
    public boolean isLockScreenOn() {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * noticeid must be a decimal integer string. Integer.parseInt uses it both as the
     * PendingIntent request code and as the notification id, so a later notice with the same id
     * replaces the earlier one.
     */
    private void createNotify(String noticeid, String title, String type) {
        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker(title);
        mBuilder.setSmallIcon(R.mipmap.logo);
        mBuilder.setContentTitle("松江政协新通知");
        mBuilder.setContentText(title);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logobig));
        mBuilder.setWhen(System.currentTimeMillis());
        // Ongoing means the user cannot swipe it away. AutoCancel removes it when tapped.
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        Intent resultIntent = null;
        // The target depends on the saved role. Role 0 always opens meeting detail. Role 1 opens
        // meeting detail for type "3", otherwise MainActivity with curRose 1. No other role (-1 once
        // signed out) gets a notification.
        if (AppHelper.getCurRosr(context) == 0) {
            resultIntent = new Intent(context, MeetingDetailActivity.class);
        } else if (1 == AppHelper.getCurRosr(context)) {
            if (type.equals("3")) {
                resultIntent = new Intent(context, MeetingDetailActivity.class);
            } else {
                resultIntent = new Intent(context, MainActivity.class);
                resultIntent.putExtra("curRose", 1);
            }
        } else {
            return;
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Puts the parent activities declared for MainActivity beneath the target, so Back from
        // the opened screen leads into the app's hierarchy.
        stackBuilder.addParentStack(MainActivity.class);
        // The "id" extra carries the notice id to whichever activity was chosen above.
        resultIntent.putExtra("id", noticeid);
        resultIntent.putExtra("news", "news");
        stackBuilder.addNextIntent(resultIntent);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The notice id is the request code, so each notification keeps its own extras.
        PendingIntent pIntent = stackBuilder.getPendingIntent(Integer.parseInt(noticeid), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pIntent);
        // The same integer id as the request code, so replacing a notification also updates its
        // intent extras.
        nm.notify(Integer.parseInt(noticeid), mBuilder.build());
        Log.e("zmm", "通知提醒");

    }
}
