/*
 * Drives a search bar made of a keyword EditText and one icon that switches between voice input
 * and clearing the text. Typing is debounced through a Handler: each change to a new, non-empty
 * trimmed key cancels any pending message and posts one that calls onNbSearch 500 ms later.
 * Pressing Enter searches at once, and emptying the field calls onNbSearchClear. The voice path
 * first checks microphone permission, then routes to the speech plugin with this object as the
 * callback. Recognized text is written into the field, so it passes through the same debounce.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class FrmSearchBar implements View.OnClickListener, View.OnKeyListener, SimpleCallBack<JsonObject> {
    public INbControl.INbOnClick listener;
    public Context context;
    public RelativeLayout rlSearch;
    public EditText etKeyWord;
    public ImageView ivClear;
    private boolean speechEnable;
    /**
     * Built without an explicit Looper, so it posts to the thread that constructs the bar; each
     * message's obj holds the trimmed key to search.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onNbSearch(msg.obj.toString());
            }
        }
    };

    public FrmSearchBar(IPageControl pageControl, INbControl.INbOnClick listener) {
        this(pageControl.getContext(), pageControl.getRootView(), listener);
    }

    public FrmSearchBar(IPageControl pageControl) {
        this(pageControl.getContext(), pageControl.getRootView(), pageControl.getNbOnClick());
    }

    public FrmSearchBar(Context context, View rootView, INbControl.INbOnClick listener) {
        this.context = context;
        this.listener = listener;
        rlSearch = rootView.findViewById(R.id.rl_search);
        etKeyWord = rootView.findViewById(R.id.etKeyWord);
        etKeyWord.clearFocus();
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag holds the trimmed text after every edit; because onTextChanged runs
                // before afterTextChanged, it still holds the previous key when compared in
                // onSearchTextChanged.
                etKeyWord.setTag(etKeyWord.getText().toString().trim());
            }
        });
        ivClear = rootView.findViewById(R.id.ivClear);
        // Icon mode flag read by onClick: 0 means voice input and 1 means clear the text.
        ivClear.setTag(0);
        ivClear.setOnClickListener(this);
        etKeyWord.setOnKeyListener(this);

        // Read once at construction; later changes to plugin availability are not seen by this
        // bar.
        speechEnable = CommonInfo.getInstance().pluginEnable("speech");
        resetVoice();
    }

    @Override
    public void onClick(View v) {
        if (v == ivClear) {
            if ((int) v.getTag() == 1) {
                clearKeyWord();
            } else if ((int) v.getTag() == 0) {
                // Without the permission the tap only starts the request, and recognition is not
                // launched in this branch.
                if (!PermissionUtil.checkPermissionAllGranted(context, PermissionUtil.PERMISSION_MICROPHONE)) {
                    PermissionUtil.startRequestPermissions(context, PermissionUtil.PERMISSION_MICROPHONE,PermissionUtil.REQUESTCODE_PERMISSION_MICROPHONE);
                } else {
                    // 语音识别回调
                    Map<String, String> params = new HashMap<>();
                    // The params map is sent empty; the result arrives in onResponse or onFailure
                    // below.
                    PluginRouter.getInstance().route(context, "speech.provider.recognize", params, this);
                }
            }

        }
    }


    public void hideSearch() {
        rlSearch.setVisibility(View.GONE);

    }

    public void showSearch() {
        rlSearch.setVisibility(View.VISIBLE);
    }


    public void clearKeyWord() {
        etKeyWord.setText("");
    }


    /**
     * Turns the bar into a tap target: the field can no longer take focus for typing, and the
     * icon's voice/clear tag logic is replaced by the given listener, which the icon reaches only
     * once the microphone is granted.
     */
    public void setOnClick(View.OnClickListener listener) {
        etKeyWord.setFocusable(false);
        etKeyWord.setOnClickListener(listener);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.checkPermissionAllGranted(context, PermissionUtil.PERMISSION_MICROPHONE)) {
                    PermissionUtil.startRequestPermissions(context, PermissionUtil.PERMISSION_MICROPHONE,PermissionUtil.REQUESTCODE_PERMISSION_MICROPHONE);
                }else{
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one Enter press searches once; returning false leaves the
        // event unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) { //只考虑KeyEvent.ACTION_DOWN事件
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                DeviceUtil.hideInputKeyboard(etKeyWord);
                //选中列表中的第一个搜索列表，点击完成输入至对话框，输入框中键入回车，不能再触发keyworkds的更新查询
                String key = etKeyWord.getText().toString().trim();
                if (!TextUtils.isEmpty(key) && listener != null) {
                    // Drops any pending debounced search so the same key is not searched twice.
                    handler.removeCallbacksAndMessages(null);
                    listener.onNbSearch(key);
                }
            }
        }
        return false;
    }

    public void onSearchTextChanged(String s) {
        // Empty text puts the icon back into voice mode, and resetVoice then decides visibility.
        // Whitespace-only text such as "  " has length 2, so the icon shows clear, while its
        // trimmed key is empty and triggers onNbSearchClear.
        if (s.length() == 0) {
            //有语音的情况下才显示语音按钮
            ivClear.setVisibility(View.INVISIBLE);
            ivClear.setImageResource(R.mipmap.img_voice_search_btn);
            ivClear.setTag(0);
            resetVoice();

        } else {
            ivClear.setImageResource(R.mipmap.img_empty_search_btn);
            ivClear.setTag(1);
            ivClear.setVisibility(View.VISIBLE);
        }
        String oldKey = "";
        if (etKeyWord.getTag() != null) {
            oldKey = etKeyWord.getTag().toString();
        }
        String key = s.trim();
        if (TextUtils.isEmpty(key)) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNbSearchClear();
            }
        } else if (!TextUtils.equals(oldKey, key)) {
            handler.removeCallbacksAndMessages(null);
            Message msg = new Message();
            msg.obj = key;
            // Typing "a", "ab" and "abc" within 500 ms cancels the first two messages, so
            // onNbSearch fires once with "abc".
            handler.sendMessageDelayed(msg, 500); // 500ms拦截连续输入过程中的查询
        }

    }

    /**
     * The icon in voice mode is visible only when the speech plugin is enabled; otherwise it is
     * removed from layout.
     */
    private void resetVoice() {
        if (speechEnable) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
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
    public void onResponse(JsonObject response) {
        if (response != null) {
            // Expects a "voiceString" field; setText fires the TextWatcher, so the recognized text
            // is debounced and searched like typed input, with the cursor moved to its end.
            String value = response.get("voiceString").getAsString();
            etKeyWord.setText(value);
            etKeyWord.setSelection(value.length());
        }
    }


    @Override
    public void onFailure(int errorCode, @Nullable String friendErrorMsg, @Nullable JsonObject errorDetailMsg) {
        // Shows the friendly message as a short toast; that message may be null.
        ToastUtil.toastShort(context,friendErrorMsg);
    }
}
