/*
 * Search-style top navigation bar that turns typing in its keyword box into debounced search
 * callbacks on the click listener. Each text change swaps the right-hand icon between voice input
 * and clear, and queues the trimmed keyword on a handler that fires after 300 ms unless newer text
 * replaces it. Pressing Enter searches at once and drops any queued search. Voice input goes
 * through the speech plugin route, and its recognized text is written back into the box, so it
 * reaches the same text-change path.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 顶部nb的样式新增
 */
public class NbControl_Search extends NbControl implements View.OnKeyListener, SimpleCallBack<JsonObject> {
    public static final int STYLE = 2;
    /**
     * Tag values stored on ivVoice; onClick reads the tag to decide whether a tap starts voice
     * input or clears the text.
     */
    public static final int TAG_VOICE = 0;
    public static final int TAG_CLEAR = 1;
    public ImageView ivVoice;
    public EditText etKeyWord;
    public DrawableText tvCondition;
    public View conditionParent;
    /**
     * One-shot flag: the next non-blank text change searches without the 300 ms delay, then it is
     * reset to false.
     */
    private boolean immediateSearch = false;
    private boolean speechEnable;

    public NbControl_Search(Context context, INbOnClick listener) {
        super(context, listener);
        speechEnable = CommonInfo.getInstance().pluginEnable("speech");
        // resetVoice dereferences ivVoice, so the views must already exist when this line runs.
        resetVoice();
    }

    @Override
    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style2, null);
        holder = new ViewHolder();
        holder.nbRoot = rootView.findViewById(R.id.nbRoot);
        holder.line = rootView.findViewById(R.id.line);
        ivVoice = rootView.findViewById(R.id.iv_voice);
        // Starts in voice mode because the box is empty; onSearchTextChanged keeps this tag in
        // step with the text.
        ivVoice.setTag(TAG_VOICE);
        ivVoice.setOnClickListener(this);
        etKeyWord = rootView.findViewById(R.id.etKeyWord);
        tvCondition = rootView.findViewById(R.id.tv_condition);
        conditionParent = rootView.findViewById(R.id.ll_condition);

        holder.nbBack = rootView.findViewById(R.id.nbLeftIv1);
        holder.nbBack.setOnClickListener(this);
        holder.nbLeftTv1 = rootView.findViewById(R.id.nbLeftTv1);
        holder.nbLeftTv1.setOnClickListener(this);

        // This style has exactly one right icon and one right text slot, so onClick can index [0].
        holder.nbRightIvs = new NbImageView[1];
        holder.nbRightIvs[0] = rootView.findViewById(R.id.nbRightIv1);
        holder.nbRightIvs[0].setOnClickListener(this);
        holder.nbRightTvs = new NbTextView[1];
        holder.nbRightTvs[0] = rootView.findViewById(R.id.nbRightTv1);
        holder.nbRightTvs[0].setOnClickListener(this);

        etKeyWord.setOnKeyListener(this);
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            //进行搜索操作的方法
            DeviceUtil.hideInputKeyboard(etKeyWord);
            String key = etKeyWord.getText().toString().trim();
            // Drops any pending debounced search so the query just sent by Enter is not sent a
            // second time 300 ms later.
            handler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(key)) {
                if (clickListener != null) {
                    clickListener.onNbSearch(key);
                }
            }
            // Only the key-down of Enter is consumed; the key-up and every other key fall through
            // with false.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == ivVoice) {
            if ((int) v.getTag() == TAG_CLEAR) {
                etKeyWord.setText("");
                // 自动打开软键盘
                showKeyboard();
            } else if ((int) v.getTag() == TAG_VOICE) {
                // Without microphone permission the tap only asks for it, and the user must tap
                // again once it is granted.
                if (!PermissionUtil.checkPermissionAllGranted(context,
                        PermissionUtil.PERMISSION_MICROPHONE)) {
                    PermissionUtil.startRequestPermissions(context,
                            PermissionUtil.PERMISSION_MICROPHONE,
                            PermissionUtil.REQUESTCODE_PERMISSION_MICROPHONE);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    PluginRouter.getInstance().route(context, "speech.provider.recognize", params, this);
                }
            }
        } else if (v == holder.nbRightTvs[0]) {
            DeviceUtil.hideInputKeyboard(etKeyWord);
            // 收起软键盘后延时返回
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null) {
                        clickListener.onNbBack();
                    }
                }
            }, 200);

        } else {
            super.onClick(v);
        }
    }

    public void setImmediateSearch() {
        immediateSearch = true;
    }

    /**
     * Called for every edit, including setText from the clear button and from voice results.
     */
    public void onSearchTextChanged(String text) {
        // The icon follows the raw length, so text of only spaces such as "  " shows the clear
        // icon while the trimmed key below is empty and triggers onNbSearchClear.
        if (text.length() == 0) {
            ivVoice.setImageResource(R.mipmap.img_voice_search_btn);
            ivVoice.setTag(TAG_VOICE);
            resetVoice();
        } else {
            ivVoice.setImageResource(R.mipmap.img_empty_search_btn);
            ivVoice.setTag(TAG_CLEAR);
            ivVoice.setVisibility(View.VISIBLE);
        }
        String key = text.trim();
        if (TextUtils.isEmpty(key)) {
            handler.removeCallbacksAndMessages(null);
            if (clickListener != null) {
                clickListener.onNbSearchClear();
            }
        } else {
            // Debounce: typing "a" then "b" within 300 ms removes the queued "a" message and
            // queues "ab", so only "ab" is searched.
            handler.removeCallbacksAndMessages(null);
            if (immediateSearch) {
                if (clickListener != null) {
                    clickListener.onNbSearch(key);
                }
                immediateSearch = false;
            } else {
                // The trimmed key travels in msg.obj and is read back by handleMessage.
                Message message = new Message();
                message.obj = key;
                handler.sendMessageDelayed(message, 300);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds this control; it receives only the delayed
     * keyword messages queued above.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (clickListener != null) {
                clickListener.onNbSearch(msg.obj.toString());
            }
        }
    };

    /**
     * 设置搜索条件按钮
     */
    public void showConditionBtn(String text) {
        conditionParent.setVisibility(View.VISIBLE);
        // Removes the edit box's compound drawables while the condition button is shown.
        etKeyWord.setCompoundDrawables(null, null, null, null);
        tvCondition.setText(text);
    }

    @Override
    public String getCondition() {
        // Returns "" when the condition view was never found, instead of throwing.
        return tvCondition != null ? tvCondition.getText().toString() : "";
    }

    private void resetVoice() {
        if (speechEnable) {
            ivVoice.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setVisibility(View.GONE);
        }
    }

    private void showKeyboard() {
        if (etKeyWord != null) {
            etKeyWord.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.showInputKeyboard(etKeyWord);
                }
            }, 200);
        }
    }

    @Override
    public void onResponse(@Nullable JsonObject response) {
        if (response != null) {
            // Setting the text fires onSearchTextChanged, so a recognized phrase is searched after
            // the usual 300 ms delay.
            String voice = response.get("voiceString").getAsString();
            etKeyWord.setText(voice);
            // Moves the cursor to the end of the inserted phrase.
            etKeyWord.setSelection(voice.length());
        }
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject response) {
        // Shows the plugin's error message as a short toast.
        ToastUtil.toastShort(context, errorMessage);
    }
}
