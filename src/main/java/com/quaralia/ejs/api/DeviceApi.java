/*
 * Exposes device-level operations to web pages, grouped under the name held in RegisterName. Each
 * public static method takes the page fragment, its WebView, the JSON request body and a Callback.
 * It reads its parameters with opt* defaults, acts on the hosting activity, the WebView or a
 * device utility, and usually replies through applySuccess or applyFail. closeInputKeyboard,
 * sendTo and requestPermissions act from a delayed or background task, and beep and vibrate never
 * answer the callback. beep keeps one SoundPool and sample id in static fields shared by every
 * call, and shakeEnable and shakeDisable work through the same ShakeUtil singleton.
 */
package com.quaralia.ejs.api;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.shake.ShakeActionListener;
import com.quaralia.core.util.shake.ShakeUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ui.component.call.CallPhone;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceApi implements IBridgeImpl {
    public static String RegisterName = "device";

    public static void setOrientation(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        // A missing orientation defaults to SCREEN_ORIENTATION_PORTRAIT (1). The accepted range
        // runs from SCREEN_ORIENTATION_UNSPECIFIED (-1) to SCREEN_ORIENTATION_LOCKED (14), so a
        // value such as 15 fails with the range message and leaves the orientation unchanged.
        int orientation = body.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientation >= -1 && orientation <= 14) {
            webLoader.getPageControl().getActivity().setRequestedOrientation(orientation);
            callback.applySuccess();
        } else {
            callback.applyFail("orientation值超出范围，请设置-1到14");
        }
    }

    public static void setZoomControl(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        String isShow = body.optString("isShow");
        // Only the exact string "1" shows the zoom controls; a missing key reads as "" and hides
        // them, as does any other text such as "true".
        boolean isNeedShowZoomControl = TextUtils.equals("1", isShow);
        wv.getSettings().setDisplayZoomControls(isNeedShowZoomControl);
        callback.applySuccess();
    }

    public static void getDeviceId(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Map<String, Object> data = new HashMap<>();
        String deviceId = DeviceUtil.getDeviceId(webLoader.getPageControl().getActivity());
        data.put("deviceId", deviceId);
        callback.applySuccess(data);
    }

    public static void getMacAddress(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("macAddress", DeviceUtil.getMacAddress());
        callback.applySuccess(data);
    }

    public static void getScreenInfo(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Point point = DeviceUtil.getPhonePixel(webLoader.getPageControl().getActivity());
        Map<String, Object> data = new HashMap<>();
        // The size is sent as x and y joined by '*', so a point (1080, 1920) becomes "1080*1920".
        data.put("pixel", point.x + "*" + point.y);
        callback.applySuccess(data);
    }

    public static void getVendorInfo(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Map<String, Object> data = new HashMap<>();
        // uaInfo
        String uaInfo = Build.MANUFACTURER + " " + Build.MODEL;
        // The manufacturer and model are prefixed with "android ", so manufacturer "Acme" and
        // model "X1" give "android Acme X1".
        data.put("uaInfo", "android " + uaInfo);
        // windowSize
        Point point = DeviceUtil.getPhonePixel(webLoader.getPageControl().getActivity());
        data.put("pixel", point.x + "*" + point.y);
        // deviceId
        String deviceId = DeviceUtil.getDeviceId(webLoader.getPageControl().getActivity());
        data.put("deviceId", deviceId);
        // netWorkType
        String netWorkType = DeviceUtil.getNetWorkType(webLoader.getPageControl().getActivity());
        data.put("netWorkType", netWorkType);
        callback.applySuccess(data);
    }

    public static void callPhone(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        String phoneNum = body.optString("phoneNum");
        CallPhone.callPhone(webLoader.getPageControl().getActivity(), phoneNum);
        callback.applySuccess();
    }

    public static void sendMsg(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        String phoneNum = body.optString("phoneNum");
        String message = body.optString("message");
        DeviceUtil.sendMsg(webLoader.getPageControl().getActivity(), phoneNum, message);
        callback.applySuccess();
    }

    public static void closeInputKeyboard(final IEJSFragment webLoader, WebView wv, JSONObject body, final Callback callback) {
        // The hide runs 200 ms later on the WebView's handler, and success is reported only after
        // it has run, so this call returns before the callback fires.
        wv.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.hideInputKeyboard(webLoader.getPageControl().getActivity());
                callback.applySuccess();
            }
        }, 200L);
    }

    public static void isTablet(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Map<String, Object> data = new HashMap<>();
        // The boolean is sent to the page as the integer 1 or 0.
        data.put("isTablet", DeviceUtil.isTablet(webLoader.getPageControl().getActivity()) ? 1 : 0);
        callback.applySuccess(data);
    }

    public static void sendTo(final IEJSFragment webLoader, WebView wv, JSONObject body, final Callback callback) {
        final String shareTitle = body.optString("title");
        final String shareURL = body.optString("url");
        final String shareImgBase64 = body.optString("imgBase64");
        String shareImgURL = body.optString("imgURL");
        final String sdPath = body.optString("sdPath");
        // The intent is built, the chooser started and success reported on a new thread, so the
        // callback fires from that thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                if (!TextUtils.isEmpty(shareURL)) {
                    // A non-empty url replaces the plain title text with the title, a newline,
                    // then the url.
                    intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareURL);
                }
                intent.setType("text/plain");
                if (!TextUtils.isEmpty(shareImgBase64)) {
                    try {
                        // The base64 image is written to the temp folder under a name taken from
                        // the current time to the second. If writing fails, the error is printed
                        // and the share goes on as plain text.
                        String imagePath = FileSavePath.getTempFolder() + DateUtil.convertDate(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                        FileUtil.base642file(shareImgBase64, imagePath);
                        Uri data = Uri.fromFile(new File(imagePath));
                        intent.putExtra(Intent.EXTRA_STREAM, data);
                        intent.setType("image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(sdPath)) {
                    Uri data = Uri.fromFile(new File(sdPath));
                    intent.putExtra(Intent.EXTRA_STREAM, data);
                }
                webLoader.getPageControl().getContext().startActivity(Intent.createChooser(intent, webLoader.getPageControl().getContext().getString(R.string.send)));
                callback.applySuccess();

            }
        }).start();
    }

    public static void getNetWorkInfo(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Map<String, Object> data = new HashMap<>();
        // netWorkType
        String netWorkType = DeviceUtil.getNetWorkType(webLoader.getPageControl().getActivity());
        data.put("netWorkType", netWorkType);
        callback.applySuccess(data);
    }


    /**
     * One SoundPool and one loaded sample id, shared by every beep call and created lazily by the
     * first one.
     */
    private static SoundPool sSoundPool;
    private static int sSoundID;

    public static void beep(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        try {
            if (sSoundPool == null) {
                // On the first call the sound is played from the load-complete listener, and only
                // when status is 0, because a sample cannot be played before loading finishes.
                // Later calls play the stored id directly.
                SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            soundPool.play(sampleId, 1, 1, 0, 0, 1);
                        }
                    }
                });
                sSoundID = mSoundPool.load(wv.getContext().getAssets().openFd("audio/NewMsg.mp3"), 1);
                // The pool is stored only after load returns, so if opening the asset throws,
                // sSoundPool stays null and the next beep tries again. Every exception is printed
                // and no reply is sent.
                sSoundPool = mSoundPool;
            } else {
                sSoundPool.play(sSoundID, 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void vibrate(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        // The duration is in milliseconds and defaults to 200. When the vibrator service is
        // unavailable, nothing happens, and the callback is never answered.
        long times = body.optLong("duration", 200);
        Vibrator vibrator = (Vibrator) webLoader.getPageControl().getActivity()
                .getSystemService(webLoader.getPageControl().getActivity().VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(times);
        }
    }

    public static void shakeEnable(final IEJSFragment webLoader, WebView wv, JSONObject body, final Callback callback) {
        // Each call adds another listener, and the callback is answered on every shake rather than
        // when detection starts, so one request can receive several replies.
        ShakeUtil.getInstance().initShaka(wv.getContext());
        ShakeUtil.getInstance().addShakaActionListener(new ShakeActionListener() {
            @Override
            public void shakeAction() {
                callback.applySuccess();
            }
        });
        ShakeUtil.getInstance().startShaka();
    }

    public static void shakeDisable(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        // Only stopShaka is called here; the listeners added by shakeEnable are not removed.
        ShakeUtil.getInstance().stopShaka();
        callback.applySuccess();
    }

    public static void checkPermissions(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        // A missing permissionsType reads as 0. An IllegalArgumentException from PermissionUtil is
        // turned into applyFail with the exception text.
        int permissionsType = body.optInt("permissionsType");
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("permissionGranted", PermissionUtil.checkPermissionAllGrantedForType(webLoader.getPageControl().getContext(), permissionsType) ? 1 : 0);
            callback.applySuccess(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    public static void requestPermissions(final IEJSFragment webLoader, WebView wv, JSONObject body, final Callback callback) {
        final int type = body.optInt("permissionsType");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The permission type and the callback's port under "OnRequestPermissions" are
                    // stored on WebloaderControl before the request starts, so whatever handles
                    // the permission result can find them. Success is not answered here.
                    webLoader.getWebloaderControl().setPermissionType(type);
                    webLoader.getWebloaderControl().addPort("OnRequestPermissions", callback.getPort());
                    PermissionUtil.startRequestPermissionsForType(webLoader.getPageControl().getActivity(), type, WebloaderControl.REQUEST_PERMISSIONS_REQUEST_CODE);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                }
            }
        }).start();
    }

    public static void goAppSetting(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        PermissionUtil.goAppSetting(webLoader.getPageControl().getActivity());
        callback.applySuccess();
    }

    public static void isEnableShot(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        String isEnableShot = body.optString("isEnableShot");
        // FLAG_SECURE is added unless isEnableShot is exactly "1", so a missing value blocks
        // screenshots and screen recording.
        if (!TextUtils.equals(isEnableShot, "1")) {
            webLoader.getPageControl().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            webLoader.getPageControl().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        callback.applySuccess();
    }
}
