package com.quaralia.ejs.restapi;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * frame的restapi接口类
 */

public interface IFrameApi {

	/**
	 * 上传附件
	 */
	@Multipart
	@POST("uploadattach_v7")
	Call<ResponseBody> uploadAttach(@Part("attachfilename") RequestBody attachfilename,
                                    @Part("contenttype") RequestBody contenttype,
								    @Part("documenttype") RequestBody documenttype,
                                    @Part("clienttag") RequestBody clienttag,
                                    @Part("clientinfo") RequestBody clientinfo,
                                    @Part("clientguid") RequestBody clientguid,
                                    @Part MultipartBody.Part imgs);
}
