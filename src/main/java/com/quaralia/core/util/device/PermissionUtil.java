package com.quaralia.core.util.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtil {

    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PERMISSION_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PERMISSION_PHONE = {Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSION_SMS = {Manifest.permission.SEND_SMS};
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final int REQUESTCODE_PERMISSION_CAMERA = 0x1001;
    public static final int REQUESTCODE_PERMISSION_LOCATION = 0x1002;
    public static final int REQUESTCODE_PERMISSION_MICROPHONE = 0x1003;
    public static final int REQUESTCODE_PERMISSION_PHONE = 0x1004;
    public static final int REQUESTCODE_PERMISSION_SMS = 0x1005;
    public static final int REQUESTCODE_PERMISSION_STORAGE = 0x1006;

    /**
     * 权限类型（与H5约定）：0相机 1定位 2麦克风 3电话 4短信 5存储
     */
    private static final String[][] PERMISSIONS_BY_TYPE = {PERMISSION_CAMERA, PERMISSION_LOCATION,
            PERMISSION_MICROPHONE, PERMISSION_PHONE, PERMISSION_SMS, PERMISSION_STORAGE};

    /**
     * 是否已获得全部权限
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，context须为Activity
     */
    public static void startRequestPermissions(Context context, String[] permissions, int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /**
     * 按类型检查权限，未知类型抛出 IllegalArgumentException
     */
    public static boolean checkPermissionAllGrantedForType(Context context, int type) {
        return checkPermissionAllGranted(context, getPermissionsByType(type));
    }

    /**
     * 按类型申请权限，未知类型抛出 IllegalArgumentException
     */
    public static void startRequestPermissionsForType(Activity activity, int type, int requestCode) {
        startRequestPermissions(activity, getPermissionsByType(type), requestCode);
    }

    /**
     * 打开应用设置页
     */
    public static void goAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static String[] getPermissionsByType(int type) {
        if (type < 0 || type >= PERMISSIONS_BY_TYPE.length) {
            throw new IllegalArgumentException("未知的权限类型：" + type);
        }
        return PERMISSIONS_BY_TYPE[type];
    }
}
