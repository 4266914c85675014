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
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int defaults;
        if ("0".equals(mode)) {
            defaults = 0;
        } else if ("1".equals(mode)) {
            defaults = NotificationCompat.DEFAULT_SOUND;
        } else if ("2".equals(mode)) {
            defaults = NotificationCompat.DEFAULT_VIBRATE;
        } else {
            defaults = NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE;
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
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
