package com.quaralia.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ui.R;

/**
 * 常用对话框。只给一个监听时只有"确定"按钮; 给两个监听(可为 null)时有"确定"和"取消"。
 */
public class DialogUtil {

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener okListener) {
        return showConfirmDialog(context, title, message, true, okListener);
    }

    /**
     * 只有提示内容（无标题）的确认框
     */
    public static AlertDialog showConfirmDialog(Context context, String message,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return showConfirmDialog(context, null, message, true, okListener, cancelListener);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return showConfirmDialog(context, title, message, true, okListener, cancelListener);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                DialogInterface.OnClickListener okListener) {
        return show(context, title, message, cancelable, context.getString(R.string.confirm), null, okListener, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return showConfirmDialog(context, title, message, cancelable, context.getString(R.string.confirm),
                context.getString(R.string.cancel), okListener, cancelListener);
    }

    /**
     * okText 按钮对应 okListener, cancelText 按钮对应 cancelListener
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                String okText, String cancelText,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return show(context, title, message, cancelable, okText, cancelText, okListener, cancelListener);
    }

    private static AlertDialog show(Context context, String title, String message, boolean cancelable,
                                    String okText, String cancelText,
                                    DialogInterface.OnClickListener okListener,
                                    DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        builder.setPositiveButton(okText, okListener);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showMenuDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        return showMenuDialog(context, null, true, items, listener);
    }

    /**
     * 列表对话框, listener 的 which 为选中项下标
     */
    public static AlertDialog showMenuDialog(Context context, String title, boolean cancelable, String[] items,
                                             DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 内容为自定义视图的确认框
     */
    public static AlertDialog showCustomeDialog(Context context, String title, boolean cancelable, View view,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(context.getString(R.string.confirm), okListener);
        builder.setNegativeButton(context.getString(R.string.cancel), cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 带插图的提示框, 一个按钮
     */
    public static EpointPasswordDialog showImageDialog(Context context, int image, String title, String message,
                                                       boolean cancelable, String btnText,
                                                       DialogInterface.OnClickListener listener,
                                                       DialogInterface.OnDismissListener dismissListener) {
        EpointPasswordDialog dialog = new EpointPasswordDialog.Builder(context)
                .setImage(image)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(btnText, listener)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * 权限被拒后提示去系统设置打开: "去设置"对应 settingListener, "取消"对应 cancelListener
     */
    public static AlertDialog remindGoSetting(Context context, String message,
                                              DialogInterface.OnClickListener settingListener,
                                              DialogInterface.OnClickListener cancelListener) {
        return show(context, context.getString(R.string.prompt), message, false,
                context.getString(R.string.go_setting), context.getString(R.string.cancel),
                settingListener, cancelListener);
    }
}
