/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();
    private String loginUser;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    /** Signs in any non-empty id with a non-empty signature; answers on the main thread. */
    @SuppressWarnings("unchecked")
    public void iLiveLogin(final String id, final String sig, final ILiveCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
                    callBack.onError("ILiveLogin", 8050, "invalid id or sig");
                } else {
                    loginUser = id;
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public String getMyUserId() {
        return loginUser;
    }
}
