package com.quaralia.core.util.device;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 本地通知
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "frm_message";

    private final Context context;
    private String title;
    private String text;

    public NotificationUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 显示通知，点击打开应用
     *
     * @param id   通知id
     * @param mode 提醒方式："-1"不通知，"0"静音，"1"声音，"2"震动，其他为声音加震动
     */
    public void showNotify(int id, String mode) {
        if ("-1".equals(mode)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        boolean sound = !"0".equals(mode) && !"2".equals(mode);
        boolean vibrate = !"0".equals(mode) && !"1".equals(mode);
        // 8.0 起由渠道决定声音与震动，每种提醒方式一个渠道
        String channelId = CHANNEL_ID + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            nm.createNotificationChannel(channel);
        }
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0) | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(defaults);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());
    }
}
