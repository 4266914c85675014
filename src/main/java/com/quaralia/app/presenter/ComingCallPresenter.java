/*
 * Shows a caller-info banner for incoming calls. listen() keeps at most one listener registered
 * with the telephony service, and only while the incoming-call setting is "1". When the phone
 * rings with a number of 11 or more characters, the listener asks the contact plugin for one
 * match. If a match is found, it adds a full-width, non-focusable TextView with the contact's
 * display name and unit through the window manager. When the call state returns to idle, that view
 * is removed. The view and window manager sit in static fields, so any listener instance can
 * remove the banner. Helpers also look up a number in the device contacts and then on the SIM.
 */
package com.quaralia.app.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComingCallPresenter extends PhoneStateListener {

    /**
     * When the listener is built by listen, this is the application context, which is not tied to
     * any one screen.
     */
    private Context context;

    /**
     * Shared by all instances, so the IDLE branch can remove whichever view the last RINGING
     * lookup added.
     */
    private static WindowManager wm;
    private static TextView tv;

    public ComingCallPresenter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The listener registered with the telephony service, or null.
     */
    private static ComingCallPresenter listener;

    /**
     * 按来电弹屏设置注册（设置为"1"）或注销来电监听；应用启动及设置变更时调用
     */
    public static void listen(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            // The previous listener is unregistered first, so calling listen again never leaves
            // two listeners reacting to the same call.
            if (listener != null) {
                tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = null;
            }
            if (TextUtils.equals("1", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_ComingCall()))) {
                // The listener is created and registered only when the setting equals "1"; any
                // other value leaves listening off.
                listener = new ComingCallPresenter(context.getApplicationContext());
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            // 未授予电话权限时不监听
            listener = null;
            // The stack trace is logged, and the method returns with no listener registered.
            e.printStackTrace();
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The try/catch logs any exception raised while handling a state change instead of letting
        // it escape this callback.
        super.onCallStateChanged(state, incomingNumber);
        try {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Numbers shorter than 11 characters get no lookup. For example, "12345" has
                    // length 5 and is skipped.
                    if (!TextUtils.isEmpty(incomingNumber) && incomingNumber.length() >= 11) {

                        Map<String, String> param = new HashMap<>();
                        param.put("method", "searchContactsWithKeyword");
                        param.put("keyword", incomingNumber);
                        param.put("currentpageindex", "1");
                        // Page 1 with page size 1 asks for at most one matching contact.
                        param.put("pagesize", "1");
                        // A failed lookup is ignored, so no banner appears.
                        PluginRouter.getInstance().route(context, "contact.provider.localOperation", param, new SimpleCallBack<JsonObject>() {
                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject ext) {

                            }

                            @Override
                            public void onResponse(JsonObject response) {
                                JsonArray infolist = response.getAsJsonArray("infolist");
                                List<Map<String, String>> list = new Gson().fromJson(infolist, new TypeToken<List<Map<String, String>>>() {
                                }.getType());

                                String content = "";
                                if (list != null && !list.isEmpty()) {
                                    // The banner text is the first entry's displayname, a line
                                    // break, then its baseouname. With no entries the text stays
                                    // empty, and the method returns without adding a view.
                                    content = list.get(0).get("displayname") + "\n" + list.get(0).get("baseouname");
                                }
                                if (TextUtils.isEmpty(content)) {
                                    return;
                                }

                                tv = new TextView(context);
                                tv.setBackgroundColor(Color.parseColor("#16ABEA"));
                                tv.setTextColor(Color.WHITE);
                                tv.setText(content);
                                tv.setTextSize(20);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setGravity(Gravity.CENTER);

                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                // Window type choice: with the overlay permission granted,
                                // TYPE_SYSTEM_OVERLAY is used. Without it, SDK 24 or later uses
                                // TYPE_PHONE and SDK 23 or earlier uses TYPE_TOAST.
                                if (checkPermission()) {
                                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                                } else {
                                    if (Build.VERSION.SDK_INT > 23) {
                                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                                    } else {
                                        params.type = WindowManager.LayoutParams.TYPE_TOAST;
                                    }
                                }
                                // The banner never takes focus, and touches outside it still reach
                                // the windows underneath.
                                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                // The banner fills the screen width, wraps its height and is drawn
                                // at 70% opacity.
                                params.alpha = 0.7f;

                                // Kept in the static field so the IDLE branch can remove the view
                                // later.
                                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                wm.addView(tv, params);
                            }
                        });
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The view is removed only when both the window manager and the view were set
                    // by an earlier RINGING lookup.
                    if (wm != null && tv != null) {
                        wm.removeView(tv);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the phone's contact numbers first. The SIM card's ADN provider is queried only when
     * no contact matches.
     */
    private boolean contactHasPhoneNum(Context context, String num) {
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        ContentResolver resolver = context.getContentResolver();

        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        boolean exist = isPhoneNumExist(phoneCursor, num);

        if (!exist) {
            exist = isPhoneNumExist(resolver.query(Uri.parse("content://icc/adn"), projection, null, null, null), num);
        }
        return exist;
    }

    private boolean checkPermission() {
        PackageManager mg = context.getPackageManager();
        String pkg = context.getPackageName();
        // True when this package holds the permission with that name, as reported by the package
        // manager.
        boolean permission = (PackageManager.PERMISSION_GRANTED == mg.checkPermission("android.permission.SYSTEM_OVERLAY_WINDOW", pkg));
        return permission;
    }

    private boolean isPhoneNumExist(Cursor phoneCursor, String num) {
        boolean exist = false;
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //移除多余文字，纯数字比对
                String phoneName = phoneCursor.getString(0);
                // Example: "+86 138-0000-0000" becomes "13800000000" and is then compared with the
                // number as an exact string.
                phoneName = phoneName.replace(" ", "").replace("-", "").replace("+86", "");
                if (num.equals(phoneName)) {
                    exist = true;
                    break;
                }
            }
            // The cursor is closed whether or not a match was found. A null cursor counts as no
            // match.
            phoneCursor.close();
            return exist;
        } else {
            return false;
        }
    }
}
