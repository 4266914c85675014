package com.quaralia.core.net;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 文件上传的请求体
 */
public class FileRequestBody {

    /**
     * 以文件内容为请求体
     */
    public static RequestBody create(MediaType contentType, File file) {
        return RequestBody.create(contentType, file);
    }
}
