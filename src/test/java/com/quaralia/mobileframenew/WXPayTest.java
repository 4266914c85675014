package com.quaralia.mobileframenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quaralia.app.AppTestSupport;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.ejs.EJSPage;
import com.quaralia.mobileframenew.tb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's tbejsapi.startWXPay hands the pay request to the WeChat SDK (the real
 * one); WeChat is not installed here, so the payment is not made and the answer that comes back to
 * WXPayEntryActivity is "not paid" (cancelled), which reaches the page with its errCode.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayTest {

    private static final String APP_ID = "wx5e1c0a0d7f3b2a11";

    /** The answer intent as WeChat sends it to the app's WXPayEntryActivity (the SDK's message format). */
    private static Intent answer(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + APP_ID;
        // WeChat addresses <application id>.wxapi.WXPayEntryActivity
        String pkg = AppTestSupport.app().getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity").putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void payRequestFromThePageComesBackUnpaidWithItsErrCode() throws Exception {
        AppTestSupport.freshProcess();
        WXPayEntryActivity.callback = null;
        AppTestSupport.launch();
        EJSPage page = EJSPage.open("http://127.0.0.1:18089/h5/pay.html");
        JSONObject order = new JSONObject().put("appid", APP_ID).put("partnerid", "1900000109")
                .put("prepayid", "wx201410272009395522657a690389285100").put("package", "Sign=WXPay")
                .put("noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS").put("timestamp", "1412000000")
                .put("sign", "C380BEC2BFD727A4B6845133519F3AD6");
        assertNull(page.call("tbejsapi", 51, "startWXPay", order.toString()));
        AppTestSupport.waitFor("pay request handed to WeChat", () -> WXPayEntryActivity.callback != null);
        assertEquals(APP_ID, FrmDbUtil.getConfigValue("WX_PAY_APP_ID"));

        // no WeChat on this device: the order stays unpaid and that answer comes back
        Intent answer = answer(BaseResp.ErrCode.ERR_USER_CANCEL, order.getString("prepayid"));
        ActivityInfo target = AppTestSupport.app().getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertEquals(WXPayEntryActivity.class.getName(), target.targetActivity);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals(String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL),
                page.await(51).getJSONObject("result").getString("errCode"));
        assertTrue(entry.isFinishing());
    }
}
