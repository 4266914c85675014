/*
 * Reads one download's settings from the launching Intent once, in the constructor, and serves
 * them through getters. When the extras are missing, reDownloaded and openAfterComplete default to
 * true and defaultStart to false. Preview is offered only when the signed-in user's info carries a
 * non-empty "previewurl", and the preview address is that value with the download url appended.
 */
package com.quaralia.app.model;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.impl.IDownload;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.security.MD5Util;

public class DownloadModel implements IDownload.IModel
{

    private String url;
    private String md5Url;
    private String filename;
    private String type;
    private String previewServerUrl;

    private boolean reDownloaded;

    private boolean openAfterComplete;

    private boolean defaultStart;


    public DownloadModel(Intent intent)
    {
        previewServerUrl = CommonInfo.getInstance().getUserInfo().optString("previewurl");
        url = intent.getStringExtra("url");
        filename = intent.getStringExtra("filename");
        type = intent.getStringExtra("type");
        reDownloaded = intent.getBooleanExtra("reDownloaded", true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", true);
        defaultStart = intent.getBooleanExtra("defaultStart", false);
        // An empty or null url yields "" instead of a value from MD5Util.authPassword.
        md5Url = TextUtils.isEmpty(url) ? "" : MD5Util.authPassword(url);
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    @Override
    public String getMD5Url()
    {
        return md5Url;
    }

    @Override
    public String getFilename()
    {
        return filename;
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public boolean canPreview()
    {
        return !TextUtils.isEmpty(previewServerUrl);
    }

    @Override
    public String getPreviewUrl()
    {
        return previewServerUrl + url;
    }

    @Override
    public boolean getReDownload()
    {
        return reDownloaded;
    }

    @Override
    public boolean getIsAutoOpen()
    {
        return openAfterComplete;
    }

    @Override
    public boolean getIsDefaultStart()
    {
        return defaultStart;
    }
}
