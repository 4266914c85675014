package com.quaralia.app.tencent.zb.utils;

/**
 * 跨房连麦签名回调
 */
public interface GetLinkSigView {

    void onGetSignRsp(String hostIdType, String hostId, String roomId);
}
