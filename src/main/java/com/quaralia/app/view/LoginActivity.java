/*
 * Lets the user type a login id and password and passes them to LoginPresenter, which answers
 * through onLoginSuccess or onLoginFail. initView wires every listener: the clear and
 * show-password icons, head preview on password focus, login on the IME Go or Enter key, and a
 * hidden tap counter on the head image. The counter works through clickCount and handler: every
 * tap reschedules a reset one second later. showLastLoginId fills in the id the presenter reports
 * after start().
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILogin;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class LoginActivity extends FrmBaseActivity implements ILogin.IView, View.OnClickListener {
    @BindView(R.id.et_loginid)
    EditText etLoginid;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_head)
    TextView tvHead;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.iv_showpwd)
    ImageView ivShowPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Created after initView, so the listeners set there reach it only through later user input.
     */
    private ILogin.IPresenter presenter;


    /**
     * Counts taps on ivHead; handler sets it back to 0 once a full second passes with no tap.
     */
    private int clickCount = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setExitAnimEnable(false);
        pageControl.setEnterAnimEnable(false);
        pageControl.getNbBar().hide();
        // initView uses the bound views right after this call, so they must be bound by the time
        // setLayout returns.
        setLayout(R.layout.wpl_login_activity);
        initView();
        presenter = new LoginPresenter(pageControl, this);
        presenter.start();
    }


    @Override
    public void initView() {
        btnLogin.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        // The password starts masked; onClickShowPwd switches between this type and the visible
        // one.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etLoginid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the id field holds text.
                if (!TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // When the password field gains focus and the typed id equals the stored "loginid", for
        // example both are "user01", the stored display name and head are shown. For "user02", or
        // an empty id, the text is cleared and the default head is used.
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                String loginId = etLoginid.getText().toString();
                if (!"".equals(loginId) && TextUtils
                        .equals(loginId, CommonInfo.getInstance().getUserInfo().optString("loginid"))) {
                    ImageUtil.showUserHead(ivHead, tvHead,
                            CommonInfo.getInstance().getUserInfo().optString("displayname"),
                            CommonInfo.getInstance().getMyHeadUrl());
                } else {
                    tvHead.setText("");
                    ivHead.setImageResource(R.mipmap.img_head_default_bg);
                }
            }
        });
        // Login runs on IME Go, or on an Enter key-down. Returning true consumes every editor
        // action, including those that do nothing.
        etPwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
                    .getAction() == KeyEvent.ACTION_DOWN)) {
                onClickLogin();
            }
            return true;
        });
        // Ten quick taps on the head image open the config page
        ivHead.setOnClickListener(view -> {
            // Each tap cancels the pending reset and schedules a new one 1000 ms ahead. The tenth
            // tap in such a chain sees clickCount 9 and opens ConfigActivity. The count then moves
            // past 9, so later taps do not open it again until a reset.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000L);
            if (clickCount == 9) {
                ConfigActivity.go(getContext());
            }
            clickCount++;
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            onClickLogin();
        } else if (v == ivClear) {
            onClearInput();
        } else if (v == ivShowPwd) {
            onClickShowPwd();
        }
    }

    @Override
    public void showLastLoginId(String loginId) {
        // A non-empty id fills the field, moves focus to the password and shows the stored head;
        // otherwise only the default head is set.
        if (!TextUtils.isEmpty(loginId)) {
            etLoginid.setText(loginId);
            etPwd.requestFocus();
            ImageUtil.showUserHead(ivHead, tvHead, CommonInfo.getInstance().getUserInfo().optString("displayname"),
                    CommonInfo.getInstance().getMyHeadUrl());
        } else {
            ivHead.setImageResource(R.mipmap.img_head_default_bg);
        }
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        // The keyboard is hidden from whichever field has focus, with etPwd used when etLoginid
        // does not have it.
        DeviceUtil.hideInputKeyboard(etLoginid.hasFocus() ? etLoginid : etPwd);
        // Login state is stored before MainActivity opens with true as its flag.
        CommonInfo.getInstance().setLoginState(true);
        MainActivity.go(getContext(), true);
        finish();
    }

    @Override
    public void onLoginFail(String errorMsg) {
        hideLoading();
        // The button is made clickable again, and the toast is skipped while finishing. An empty
        // errorMsg falls back to the login_fail string.
        btnLogin.setClickable(true);
        if (!isFinishing()) {
            toast(TextUtils.isEmpty(errorMsg) ? getString(R.string.login_fail) : errorMsg);
        }
    }

    //==============方法调用区====================

    public void onClickLogin() {
        // The id is trimmed and lowercased, the password only trimmed; " User01 " becomes
        // "user01".
        String loginId = etLoginid.getText().toString().trim().toLowerCase();
        String pwd = etPwd.getText().toString().trim();

        if (TextUtils.isEmpty(loginId)) {
            toast(getString(R.string.login_id_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.login_pwd_empty));
            return;
        }
        // The loading indicator shows before the busy check. While a login is in progress, a
        // repeat tap only shows it again and does not start a second login.
        showLoading(getString(R.string.login_ing));
        if (!presenter.isLogining()) {
            presenter.startLogin(loginId, pwd, null);
        }
    }


    public void onClickShowPwd() {
        // Switches between visible and masked types and swaps the eye icon to match. The selection
        // is then put at the end of the text, so the cursor stays after the last character.
        if (etPwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.img_open_eyes_btn);
        } else {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.img_close_eyes_btn);
        }
        Editable etable = etPwd.getText();
        Selection.setSelection(etable, etable.length());
    }

    private void onClearInput() {
        // Resets both fields, the head and the focus, then asks the presenter to clear its stored
        // login info.
        ivClear.setVisibility(View.GONE);
        tvHead.setText("");
        etLoginid.setText("");
        etPwd.setText("");
        etLoginid.requestFocus();
        ivHead.setImageResource(R.mipmap.img_head_default_bg);
        presenter.clearLoginInfo();
    }

    public static void go(Context context) {
        // Same as go(context, false); IntroActivity calls the two-argument form with true.
        go(context, false);
    }

    public static void go(Context context, boolean needCheckUpdate) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Passed as the intent extra "needCheckUpdate".
        intent.putExtra("needCheckUpdate", needCheckUpdate);
        context.startActivity(intent);
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
