package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 带插图的提示框: 图片、标题、内容和一个按钮
 */
public class EpointPasswordDialog extends Dialog {

    public EpointPasswordDialog(Context context) {
        super(context, R.style.FrmImageDialog);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private int image;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public EpointPasswordDialog create() {
            final EpointPasswordDialog dialog = new EpointPasswordDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.frm_image_dialog, null);
            ImageView ivImage = root.findViewById(R.id.iv_image);
            if (image != 0) {
                ivImage.setImageResource(image);
            } else {
                ivImage.setVisibility(View.GONE);
            }
            setText((TextView) root.findViewById(R.id.tv_title), title);
            setText((TextView) root.findViewById(R.id.tv_message), message);
            Button btnOk = root.findViewById(R.id.btn_ok);
            btnOk.setText(TextUtils.isEmpty(positiveText) ? context.getString(R.string.confirm) : positiveText);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private void setText(TextView tv, String text) {
            tv.setText(text);
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
