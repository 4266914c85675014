/*
 * Reads and writes a per-user fingerprint-lock switch and asks FingerprintManagerCompat about
 * sensor hardware and enrolled fingers. The switch is stored in the FrmDbUtil config under a key
 * built from the current user's loginid, "1" for on and "0" for off. isFingerOpen is true only
 * when that value is "1" and a fingerprint is enrolled.
 */
package com.quaralia.ui.component.lockfinger.util;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;

public class FingerPrintUtil {
    /**
     * 获取指纹识别是否启用的设置项 Key
     *
     * @return Key
     */
    public static String SET_LockFinger() {
        // The key carries the user's loginid, so each user has a separate switch; loginid "abc",
        // for example, gives "abc_SET_LockFinger".
        return String.format("%s_SET_LockFinger", CommonInfo.getInstance().getUserInfo().optString("loginid"));
    }

    public static boolean isHardwareDetected() {
        return FingerprintManagerCompat.from(AppUtil.getApplication()).isHardwareDetected();
    }

    public static boolean isFingerOpen() {
        // Enrollment is checked too, so removing every fingerprint on the device makes this false
        // even while the stored value is still "1".
        return hasEnrolledFingerprints() && "1".equals(FrmDbUtil.getConfigValue(SET_LockFinger()));
    }

    public static boolean hasEnrolledFingerprints() {
        return FingerprintManagerCompat.from(AppUtil.getApplication()).hasEnrolledFingerprints();
    }

    public static void changeFingerStatus(String OpenOrClose) {
        FrmDbUtil.setConfigValue(SET_LockFinger(), OpenOrClose);
    }

    /*
     * 开启指纹识别
     */
    public static void setFingerOpen() {
        FingerPrintUtil.changeFingerStatus("1");
    }

    /*
     * 关闭指纹识别
     */
    public static void setFingerClose() {
        FingerPrintUtil.changeFingerStatus("0");
    }
}
