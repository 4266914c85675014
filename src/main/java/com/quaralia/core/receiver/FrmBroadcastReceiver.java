package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通用广播接收，收到的广播交给 ReceiverAction 处理
 */
public class FrmBroadcastReceiver extends BroadcastReceiver {

    private ReceiverAction action;

    public FrmBroadcastReceiver(ReceiverAction action) {
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (action != null) {
            action.onReceive(context, intent);
        }
    }

    public interface ReceiverAction {
        void onReceive(Context context, Intent intent);
    }
}
