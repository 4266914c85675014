package com.quaralia.ejs.api;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.popmenu.FrmPopMenu;
import com.quaralia.ui.widget.popmenu.PopClickListener;
import com.quaralia.ui.widget.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 界面交互：提示、等待框、下拉刷新、对话框、日期时间选择、菜单
 */
public class UIApi implements IBridgeImpl {

    public static String RegisterName = "ui";

    /**
     * 提示 {message}
     */
    public static void toast(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        ToastUtil.toastShort(wv.getContext(), params.optString("message"));
        callback.applySuccess();
    }

    /**
     * 显示等待框 {title}
     */
    public static void showWaiting(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        String title = params.optString("title");
        if (TextUtils.isEmpty(title)) {
            webLoader.getPageControl().showLoading();
        } else {
            webLoader.getPageControl().showLoading(title);
        }
        callback.applySuccess();
    }

    public static void closeWaiting(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        webLoader.getPageControl().hideLoading();
        callback.applySuccess();
    }

    /**
     * 开启下拉刷新 {color}，每次下拉通过该端口回调
     */
    public static void pullToRefreshEnable(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        String color = params.optString("color");
        if (!TextUtils.isEmpty(color)) {
            try {
                webLoader.setSwipeRefreshColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            } catch (IllegalArgumentException e) {
                callback.applyFail("颜色格式错误");
                return;
            }
        }
        webLoader.setSwipeRefreshEnable(true);
        webLoader.getWebloaderControl().addPort("OnSwipeRefresh", callback.getPort());
    }

    public static void pullToRefreshStop(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        webLoader.setSwipeRefreshing(false);
        callback.applySuccess();
    }

    public static void pullToRefreshDisable(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        webLoader.setSwipeRefreshing(false);
        webLoader.setSwipeRefreshEnable(false);
        webLoader.getWebloaderControl().removePort("OnSwipeRefresh");
        callback.applySuccess();
    }

    /**
     * 确认框 {title, message, buttonLabels:[确定, 取消], cancelable} → {which: 0确定 1取消}
     */
    public static void confirm(IEJSFragment webLoader, WebView wv, JSONObject params, final Callback callback) {
        String[] labels = JsonUtil.parseJSONArray(params.optJSONArray("buttonLabels"), new String[]{"确定", "取消"});
        String ok = labels.length > 0 ? labels[0] : "确定";
        String cancel = labels.length > 1 ? labels[1] : "取消";
        DialogUtil.showConfirmDialog(wv.getContext(), params.optString("title"), params.optString("message"),
                "1".equals(params.optString("cancelable", "0")), cancel, ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.applySuccess(which(1, null));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.applySuccess(which(0, null));
                    }
                });
    }

    /**
     * 输入框 {title, text, hint} → {which: 0确定 1取消, content}
     */
    public static void prompt(IEJSFragment webLoader, WebView wv, JSONObject params, final Callback callback) {
        final EditText editText = new EditText(wv.getContext());
        editText.setText(params.optString("text"));
        editText.setHint(params.optString("hint"));
        DialogUtil.showCustomeDialog(wv.getContext(), params.optString("title"), false, editText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.applySuccess(which(0, editText.getText().toString()));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.applySuccess(which(1, editText.getText().toString()));
                    }
                });
    }

    /**
     * 单选列表 {title, items:[]} → {which, content}
     */
    public static void select(IEJSFragment webLoader, WebView wv, JSONObject params, final Callback callback) {
        final String[] items = JsonUtil.parseJSONArray(params.optJSONArray("items"), new String[0]);
        if (items.length == 0) {
            callback.applyFail("items不能为空");
            return;
        }
        DialogUtil.showMenuDialog(wv.getContext(), params.optString("title"), true, items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.applySuccess(which(which, items[which]));
                    }
                });
    }

    /**
     * 底部菜单 {items:[]} → {which, content}
     */
    public static void actionSheet(IEJSFragment webLoader, WebView wv, JSONObject params, final Callback callback) {
        final String[] items = JsonUtil.parseJSONArray(params.optJSONArray("items"), new String[0]);
        if (items.length == 0) {
            callback.applyFail("items不能为空");
            return;
        }
        DialogUtil.showMenuDialog(wv.getContext(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.applySuccess(which(which, items[which]));
            }
        });
    }

    /**
     * 弹出菜单 {titleItems:[], iconItems:[]} → {which, content}
     */
    public static void popWindow(IEJSFragment webLoader, WebView wv, JSONObject params, final Callback callback) {
        final String[] titles = JsonUtil.parseJSONArray(params.optJSONArray("titleItems"), new String[0]);
        String[] icons = JsonUtil.parseJSONArray(params.optJSONArray("iconItems"), new String[0]);
        if (titles.length == 0) {
            callback.applyFail("titleItems不能为空");
            return;
        }
        new FrmPopMenu(wv.getContext(), wv, titles, icons.length == titles.length ? icons : null,
                new PopClickListener() {
                    @Override
                    public void onClick(int position) {
                        callback.applySuccess(which(position, titles[position]));
                    }
                }).show();
    }

    /**
     * 选择日期 {datetime: yyyy-MM-dd} → {date}
     */
    public static void pickDate(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        pick(wv.getContext(), params.optString("datetime"), "yyyy-MM-dd", true, false, "date", callback);
    }

    /**
     * 选择月份 {datetime: yyyy-MM} → {month}
     */
    public static void pickMonth(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        pick(wv.getContext(), params.optString("datetime"), "yyyy-MM", true, false, "month", callback);
    }

    /**
     * 选择时间 {datetime: HH:mm} → {time}
     */
    public static void pickTime(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        pick(wv.getContext(), params.optString("datetime"), "HH:mm", false, true, "time", callback);
    }

    /**
     * 选择日期时间 {datetime: yyyy-MM-dd HH:mm} → {datetime}
     */
    public static void pickDateTime(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        pick(wv.getContext(), params.optString("datetime"), "yyyy-MM-dd HH:mm", true, true, "datetime", callback);
    }

    /**
     * 调试信息：页面地址和UA
     */
    public static void showDebugDialog(IEJSFragment webLoader, WebView wv, JSONObject params, final Callback callback) {
        String message = "url: " + wv.getUrl() + "\nUA: " + wv.getSettings().getUserAgentString();
        DialogUtil.showConfirmDialog(wv.getContext(), "调试信息", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.applySuccess();
            }
        });
    }

    private static Map<String, Object> which(int which, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("which", which);
        if (content != null) {
            map.put("content", content);
        }
        return map;
    }

    /**
     * 先选日期再选时间，按format回调
     */
    private static void pick(final Context context, String init, final String format, boolean date,
            final boolean time, final String key, final Callback callback) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(init)) {
            try {
                calendar.setTime(sdf.parse(init));
            } catch (Exception e) {
                callback.applyFail("日期格式错误，应为" + format);
                return;
            }
        }
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put(key, sdf.format(calendar.getTime()));
                callback.applySuccess(map);
            }
        };
        final Runnable pickTime = new Runnable() {
            @Override
            public void run() {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        answer.run();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        };
        if (!date) {
            pickTime.run();
            return;
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (time) {
                    pickTime.run();
                } else {
                    answer.run();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
