/*
 * Settings screen for one message type, with switches for pinning it to the top and for
 * do-not-disturb, and a row that clears its history after confirmation. The presenter reports the
 * current state through setStatus, and each switch change is passed back to it. go puts the type
 * id in the typeid extra and starts the screen for a result, so the caller can react when it
 * closes.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.quaralia.app.presenter.MessageSetPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtil;

public class MessageSetActivity extends FrmBaseActivity implements IMessageSet.IView, SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.tb_message_top)
    SwitchButton tbTop;
    @BindView(R.id.tb_message_nodisturb)
    SwitchButton tbNoDisturb;
    private IMessageSet.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messageset_activity);
        initView();
        presenter = new MessageSetPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        setTitle(getContext().getString(R.string.msg_set));
        // One listener serves both switches; onCheckedChanged tells them apart by identity.
        tbTop.setOnCheckedChangeListener(this);
        tbNoDisturb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Views are compared by reference, so only these two bound switches are handled, and any
        // other caller is ignored.
        if (buttonView == tbTop) {
            presenter.setTopOrNot(isChecked);
        } else if (buttonView == tbNoDisturb) {
            presenter.setNoDisturb(isChecked);
        }
    }

    @OnClick(R.id.rl_message_clear)
    public void clearMsg() {
        // The first dialog listener asks the presenter to delete the history; the second only
        // dismisses the dialog.
        DialogUtil.showConfirmDialog(getContext(), getContext().getString(R.string.prompt), getContext().getString(R.string.msg_clear_history_remind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.delete();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void setStatus(boolean isTop, boolean isNoDisturb) {
        // A switch is changed only when its state differs, so a matching state triggers no
        // setChecked call.
        if (tbTop.isChecked() != isTop) {
            tbTop.setChecked(isTop);
        }
        if (tbNoDisturb.isChecked() != isNoDisturb) {
            tbNoDisturb.setChecked(isNoDisturb);
        }
    }

    /**
     * Needs an Activity rather than a plain Context, because the screen is started for a result
     * under the given request code.
     */
    public static void go(Activity context , String typeid , int requestCode){
        Intent intent = new Intent(context , MessageSetActivity.class);
        intent.putExtra("typeid" , typeid);
        context.startActivityForResult(intent , requestCode);
    }
}
