/*
 * A full-screen scanner on ZBarView that hands a decoded string back to its caller as SCAN_RESULT
 * with RESULT_OK. A camera scan is stored in the scan search records before returning, and a
 * picked photo is decoded by the same view. An entry chosen in ScanHistoryActivity is returned the
 * same way and is stored again only when history is shown. The static go methods check camera
 * permission and start the activity with REQUEST_CODE, and the lifecycle callbacks start, stop and
 * release the camera.
 */
package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.quaralia.core.db.SearchDbUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.core.util.device.PhotoSelector;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

public class ScanCaptureActivity extends FrmBaseActivity implements QRCodeView.Delegate {

    /**
     * Callers compare this with the request code in their own onActivityResult to pick up the scan
     * result.
     */
    public static int REQUEST_CODE = 0xc0de;

    /**
     * Extra key for the returned text; its value matches the literal key read back from
     * ScanHistoryActivity's result.
     */
    public static String SCAN_RESULT = "SCAN_RESULT";

    private ZBarView mZBarView;

    private PhotoSelector photoSelector;

    private NbImageView ivBack, ivLight;

    private NbTextView ivPhoto, tvHistory;

    private LinearLayout nbbar, llHistory;

    /**
     * Toggled after every flashlight tap; while it is false, the next tap opens the flashlight.
     */
    private Boolean isLightOff = false;

    /**
     * Set only when the showHistory extra equals "1"; it reveals the history entry and decides
     * whether a history pick is recorded again.
     */
    private boolean isShowHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_scan_activity);
        pageControl.setStatusBarFontIconDark(false);
        initView();
        initAction();
        photoSelector = new PhotoSelector();
        photoSelector.setWidth(360);
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    private void initView() {
        pageControl.getNbBar().hide();
        nbbar = (LinearLayout) findViewById(R.id.scan_nbbar);
        mZBarView = (ZBarView) findViewById(R.id.zxingview);
        ivBack = (NbImageView) findViewById(R.id.iv_back);
        ivPhoto = (NbTextView) findViewById(R.id.iv_photo);
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        tvHistory = (NbTextView) findViewById(R.id.tv_history);
        ivLight = (NbImageView) findViewById(R.id.iv_light);

        // Any value other than "1", or no extra at all, leaves the history row's visibility as set
        // in the layout.
        if (getIntent().hasExtra("showHistory")) {
            isShowHistory = "1".equals(getIntent().getStringExtra("showHistory"));
            if (isShowHistory)
                llHistory.setVisibility(View.VISIBLE);
        }

        // With an immersive status bar, the custom bar is pushed down by the status bar height so
        // its icons do not sit under it.
        if (pageControl.checkImmersive()) {
            nbbar.setPadding(nbbar.getPaddingLeft(), nbbar.getPaddingTop() + pageControl.getStatusBarHeight(),
                    nbbar.getPaddingRight(), nbbar.getPaddingBottom());
        }
    }

    private void initAction() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 marks the photo pick, so onActivityResult can tell it apart from
                // the history result, which uses 0.
                photoSelector.requestPhotoPick(pageControl.getActivity(), 1);
            }
        });
        tvHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 0; the chosen entry comes back in onActivityResult.
                startActivityForResult(new Intent(ScanCaptureActivity.this, ScanHistoryActivity.class), 0);
            }
        });
        ivLight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLightOff) {
                    mZBarView.openFlashlight();
                    ivLight.setImageResource(R.mipmap.img_light_turnon);
                }
                else {
                    mZBarView.closeFlashlight();
                    ivLight.setImageResource(R.mipmap.img_light_turnoff);
                }
                isLightOff = !isLightOff;
            }
        });
        mZBarView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        // The camera runs only between onStart and onStop, so it is stopped whenever the screen is
        // hidden.
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode shows an error and restarts spotting, so scanning continues without
        // leaving the screen.
        if (TextUtils.isEmpty(result)) {
            toast(getString(R.string.scan_error));
            mZBarView.startSpot();
        }
        else {
            // Saved under the scan type so it appears in ScanHistoryActivity's list.
            SearchDbUtil.addSearchRecord(result, ScanHistoryActivity.SEARCH_TYPE);
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        toast(getString(R.string.scan_camera_error));// 请检查权限
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 is the history screen, and its pick is returned to the caller directly without
        // rescanning.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("SCAN_RESULT");
            if (isShowHistory) {
                SearchDbUtil.addSearchRecord(result, ScanHistoryActivity.SEARCH_TYPE);
            }
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (requestCode == 1 && data != null && resultCode == RESULT_OK) {
            String picturePath = photoSelector.getPathFromIntent(this, data);
            mZBarView.decodeQRCode(picturePath);
        }
    }

    /**
     * Shortcuts that send no showHistory extra.
     */
    public static void go(Activity activity) {
        go(activity, null);
    }

    public static void go(Fragment fragment) {
        go(fragment, null);
    }

    public static void go(android.app.Fragment fragment) {
        go(fragment, null);
    }

    /**
     * Without camera permission this only requests it and does not open the scanner; go has to be
     * called again once permission is granted.
     */
    public static void go(Activity activity, String showHistory) {
        if (!PermissionUtil.checkPermissionAllGranted(activity, PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.startRequestPermissions(activity, PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
        }
        else {
            Intent intent = new Intent(activity, ScanCaptureActivity.class);
            if (!TextUtils.isEmpty(showHistory))
                intent.putExtra("showHistory", showHistory);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static void go(Fragment fragment, String showHistory) {
        // Same flow for a support Fragment; starting from the fragment sends the result to the
        // fragment's own onActivityResult.
        if (!PermissionUtil.checkPermissionAllGranted(fragment.getContext(), PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.startRequestPermissions(fragment.getContext(), PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
        }
        else {
            Intent intent = new Intent(fragment.getActivity(), ScanCaptureActivity.class);
            if (!TextUtils.isEmpty(showHistory))
                intent.putExtra("showHistory", showHistory);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static void go(android.app.Fragment fragment, String showHistory) {
        // Same flow for a platform Fragment, using its host activity for the permission check and
        // the request.
        if (!PermissionUtil.checkPermissionAllGranted(fragment.getActivity(), PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.startRequestPermissions(fragment.getActivity(), PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
        }
        else {
            Intent intent = new Intent(fragment.getActivity(), ScanCaptureActivity.class);
            if (!TextUtils.isEmpty(showHistory))
                intent.putExtra("showHistory", showHistory);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }

}
