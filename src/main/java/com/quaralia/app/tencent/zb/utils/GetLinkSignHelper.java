package com.quaralia.app.tencent.zb.utils;

/**
 * 跨房连麦签名：以当前登录身份为对方主播的房间签名
 */
public class GetLinkSignHelper {
    private GetLinkSigView mView;

    public GetLinkSignHelper(GetLinkSigView view) {
        mView = view;
    }

    public void getLinkSign(String hostId, String roomId) {
        if (mView != null) {
            mView.onGetSignRsp(MySelfInfo.getInstance().getId(), hostId, roomId);
        }
    }
}
