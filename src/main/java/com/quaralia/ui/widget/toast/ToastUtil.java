package com.quaralia.ui.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtil {

    /**
     * 短时提示, 内容为空时不提示
     */
    public static void toastShort(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
