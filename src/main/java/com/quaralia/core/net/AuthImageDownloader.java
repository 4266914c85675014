package com.quaralia.core.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaralia.core.util.common.CommonInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 图片下载：登录后发往平台或业务服务器的请求带上 token（Authorization 头），以便加载需要鉴权的图片
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        if (CommonInfo.getInstance().isLogin() && OkHttpUtil.isOwnServer(url)) {
            conn.setRequestProperty(OkHttpUtil.HEADER_NAME_TOKEN, OkHttpUtil.getHeaderToken());
        }
        return conn;
    }
}
