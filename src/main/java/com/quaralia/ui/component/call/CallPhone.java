/*
 * Places a phone call only once the phone permissions are granted. Without them it starts a
 * permission request and returns without dialing. On a multi-SIM device it shows a menu of SIMs
 * and dials from the one the user taps; on any other device it dials directly.
 */
package com.quaralia.ui.component.call;

import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.dialog.DialogUtil;

/**
 * 根据手机多卡情况，打电话
 */
public class CallPhone {
    public static void callPhone(final Context context, final String phoneNum) {
        // If any phone permission is missing, the request is started and nothing is dialed, so the
        // caller must call again after the user grants it.
        if (!PermissionUtil.checkPermissionAllGranted(context, PermissionUtil.PERMISSION_PHONE)) {
            PermissionUtil.startRequestPermissions(context, PermissionUtil.PERMISSION_PHONE,
                    PermissionUtil.REQUESTCODE_PERMISSION_PHONE);
            return;
        }

        if (DeviceUtil.isMultiSim(context)) {
            String[] sims = DeviceUtil.getMultiSims(context);
            // A null SIM list falls back to the plain dial path rather than showing an empty menu.
            if (sims == null) {
                DeviceUtil.callPhone(context, phoneNum);
                return;
            }
            DialogUtil.showMenuDialog(context, context.getString(R.string.pick_sim), false, sims,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position of the tapped entry in sims, and it is passed
                            // to DeviceUtil.callPhone together with the number.
                            DeviceUtil.callPhone(context, which, phoneNum);
                        }
                    });
        } else {
            DeviceUtil.callPhone(context, phoneNum);
        }
    }

}
