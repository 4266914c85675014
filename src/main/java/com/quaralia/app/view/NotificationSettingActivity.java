/*
 * Edits the app-wide notification mode, which is stored as a single config value through FrmDbUtil
 * under FrmConfigKeys.SET_Notification(). initView maps the stored string onto the master, sound
 * and vibrate switches. Unless notifications are off, it also asks the presenter for the message
 * types, which arrive through showAllMsgType in a list whose per-type do-not-disturb switches also
 * report to this activity. onCheckedChanged sends those per-type switches to the presenter and
 * turns any other change into a new stored mode through setNotification.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.app.impl.INotificationSetting;
import com.quaralia.app.presenter.NotificationSettingPresenter;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * 消息通知设置页
 */

public class NotificationSettingActivity extends FrmBaseActivity implements INotificationSetting.IView, SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.tb_notification)
    SwitchButton tbOpen;
    @BindView(R.id.tb_voice)
    SwitchButton tbVoice;
    @BindView(R.id.tb_vibrate)
    SwitchButton tbVibrate;
    @BindView(R.id.ll_set)
    View llSet;
    @BindView(R.id.ll_msg_type)
    LinearLayout llMsgType;
    @BindView(R.id.rv_msg_type)
    RecyclerView rvMsgType;
    private INotificationSetting.IPresenter presenter;
    private MessageTypeAdapter adapter;
    /**
     * Stored mode codes: -1 off, 0 silent, 1 sound only, 2 vibrate only, 3 sound and vibrate.
     */
    public static final String NOTIFICATION_COLOSE = "-1";//关闭
    public static final String NOTIFICATION_QUITE = "0";//安静通知
    public static final String NOTIFICATION_SOUND = "1";//声音通知
    public static final String NOTIFICATION_VIBRATE = "2";//震动通知
    public static final String NOTIFICATION_VOICE_VIBRATEA = "3";//声音和震动通知


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_notificationset_activity);
        setTitle(getString(com.quaralia.app.R.string.set_notification));
        presenter = new NotificationSettingPresenter(this, pageControl);
        initView();
    }

    @Override
    public void initView() {
        // Any value not matched below, including a missing one, falls into the last branch with
        // all switches on.
        String configValue = FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Notification());
        if (NOTIFICATION_COLOSE.equals(configValue)){
            llSet.setVisibility(View.GONE);
            tbOpen.setChecked(false);
        }else if(NOTIFICATION_QUITE.equals(configValue)){
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(false);
        }else if(NOTIFICATION_SOUND.equals(configValue)){
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(false);
        }else if(NOTIFICATION_VIBRATE.equals(configValue)){
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(true);
        }else{
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(true);
        }
        // The message type list is requested only when notifications are not switched off.
        if (!NOTIFICATION_COLOSE.equals(configValue)){
            presenter.getAllMsgType();
        }
        // Listeners are attached only after the switches are restored, so loading the saved state
        // writes nothing back.
        tbOpen.setOnCheckedChangeListener(this);
        tbVoice.setOnCheckedChangeListener(this);
        tbVibrate.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        //消息类型的免打扰开关交给presenter处理
        //开启通知总开关时，同时打开声音、震动
        if (buttonView.getId() == R.id.tb_msg_nodisturb) {
            // The per-type switch's tag must hold an Integer, or the cast throws.
            presenter.setNoDisturb(buttonView.isChecked(), (Integer) buttonView.getTag());
        } else {
            // Turning the master switch on also turns on sound and vibrate.
            if (tbOpen.isChecked() && buttonView.getId() == R.id.tb_notification) {
                tbVoice.setChecked(true);
                tbVibrate.setChecked(true);
            }
            setNotification();
        }

    }

    @Override
    public void showAllMsgType(List<Map<String, Object>> allType) {
        // The type section is shown again here because setNotification hides it when the master
        // switch is turned off.
        if (llMsgType.getVisibility() != View.VISIBLE) {
            llMsgType.setVisibility(View.VISIBLE);
        }
        // The adapter is created once with the first list; later calls only notify it, so their
        // allType argument is not passed on.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvMsgType.setLayoutManager(layoutManager);
            adapter = new MessageTypeAdapter(this, allType);
            adapter.setOnCheckedChangeListener(this);
            rvMsgType.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置消息通知状态
     */
    private void setNotification() {
        // The mode starts as 3 and is narrowed from the switches: for example, master on with
        // sound on and vibrate off gives 1, both off gives 0, and master off gives -1 and hides
        // both sections. The types are requested again each time the master switch is on.
        String value = NOTIFICATION_VOICE_VIBRATEA;
        if (tbOpen.isChecked()) {
            presenter.getAllMsgType();
            llSet.setVisibility(View.VISIBLE);
            if (tbVoice.isChecked() && !tbVibrate.isChecked()) {
                value = NOTIFICATION_SOUND;
            } else if (!tbVoice.isChecked() && tbVibrate.isChecked()) {
                value = NOTIFICATION_VIBRATE;
            } else if (!tbVoice.isChecked() && !tbVibrate.isChecked()) {
                value = NOTIFICATION_QUITE;
            }
        } else {
            value = NOTIFICATION_COLOSE;
            llSet.setVisibility(View.GONE);
            llMsgType.setVisibility(View.GONE);
        }
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Notification(), value);
    }

    /**
     * Opens the notification settings screen; no extras are needed.
     */
    public static void go(Context context){
        Intent intent = new Intent(context , NotificationSettingActivity.class);
        context.startActivity(intent);
    }
}
