package com.quaralia.ui.component.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 视频拍摄：交给系统相机录制，最长时长由 maxDuration（单位 10 毫秒）限定；
 * 录制完成后以 extra "resultData"（视频 Uri）返回 RESULT_OK
 */
public class ShootActivity extends FrmBaseActivity {
    private static final String MAX_DURATION = "maxDuration";
    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (PermissionUtil.checkPermissionAllGranted(this, PermissionUtil.PERMISSION_CAMERA)) {
            startShoot();
        } else {
            PermissionUtil.startRequestPermissions(this, PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
        }
    }

    private void startShoot() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int seconds = Math.max(1, getIntent().getIntExtra(MAX_DURATION, 2000) / 100);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, seconds);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_VIDEO);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.checkPermissionAllGranted(this, PermissionUtil.PERMISSION_CAMERA)) {
            startShoot();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent();
            intent.putExtra("resultData", data.getData().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public static void go(Activity activity, int requestCode, int maxDuration) {
        Intent intent = new Intent(activity, ShootActivity.class);
        intent.putExtra(MAX_DURATION, maxDuration);
        activity.startActivityForResult(intent, requestCode);
    }
}
