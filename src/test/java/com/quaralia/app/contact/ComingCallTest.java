package com.quaralia.app.contact;

import static com.quaralia.app.AppTestSupport.route;
import static com.quaralia.app.contact.ContactTestSupport.signIn;
import static com.quaralia.app.AppTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The incoming-call setting syncs the organisation into the local database
 * (searched there), and with the setting on a ringing call from a colleague's number shows an
 * overlay with name and unit that goes when the phone is idle again.
 */
@RunWith(RobolectricTestRunner.class)
public class ComingCallTest {

    @Test
    public void afterASyncTheSettingShowsWhoIsCallingWhileItRings() throws Exception {
        signIn();
        ComingCallSettingActivity setting = Robolectric.buildActivity(ComingCallSettingActivity.class,
                new Intent(AppTestSupport.app(), ComingCallSettingActivity.class)).setup().get();
        View toggle = setting.findViewById(R.id.tb_btn);

        // the switch waits for a first sync
        toggle.performClick();
        assertEquals(setting.getString(R.string.coming_call_no_syn), ShadowToast.getTextOfLatestToast());
        AppTestSupport.pass(600);
        setting.findViewById(R.id.rl_syn_org).performClick();
        AppTestSupport.confirmDialog();
        waitToast(setting.getString(R.string.org_syn_success));
        assertFalse(TextUtils.isEmpty(((TextView) setting.findViewById(R.id.tv_syn_time)).getText()));
        assertEquals("u-wangwu", route(setting, "contact.provider.localOperation", "method", "searchContactsWithKeyword",
                "keyword", "王五").getAsJsonArray("infolist").get(0).getAsJsonObject().get("userguid").getAsString());

        ShadowSettings.setCanDrawOverlays(true);
        AppTestSupport.pass(600);
        toggle.performClick();
        assertEquals("1", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_ComingCall()));

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) AppTestSupport.app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000003");
        AppTestSupport.waitFor("caller overlay", () -> overlay() != null);
        assertEquals("王五\n示范集团", overlay().getText().toString());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppTestSupport.idle();
        assertNull(overlay());

        // a number of nobody in the organisation, then the setting off: no overlay
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13012345678");
        AppTestSupport.settle();
        assertNull(overlay());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppTestSupport.pass(600);
        toggle.performClick();
        assertEquals("0", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_ComingCall()));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000003");
        AppTestSupport.settle();
        assertNull(overlay());
    }

    /** The caller overlay added to the window manager, or null. */
    private static TextView overlay() {
        ShadowWindowManagerImpl wm = Shadow.extract(AppTestSupport.app().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains("\n")) {
                return (TextView) v;
            }
        }
        return null;
    }
}
