/*
 * Retrofit service definition for the contact directory backend: it covers organization and user
 * lookups, user search, personal profile and password edits, and frequent-contact groups and their
 * members. Every method sends a form-urlencoded POST whose only field is "params", holding a
 * string the caller builds, to an endpoint path resolved against the Retrofit base URL. Each
 * returns a Call of the raw ResponseBody, so nothing is parsed here. The caller must execute or
 * enqueue the Call and decode the body itself.
 */
package com.quaralia.contact.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation. Each Call does nothing until execute or enqueue is
 * called, and a Call can be run only once. The paths have no leading slash, so Retrofit appends
 * them to the base URL's path, and that base URL must end with "/". Retrofit form-encodes the
 * params value, but its content and format are set entirely by the caller. getUserDetail and
 * getUserDetailWithSequenceid take the same kind of argument and differ only in the endpoint path
 * they post to.
 */
public interface IContactApi {

    /**
     * 获取所有组织下的人员信息
     */
    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    public Call<ResponseBody> getAllUserList(@Field("params") String parms);
    /**
     * 获取所有组织的信息
     */
    @FormUrlEncoded
    @POST("address_getalloulist_v7")
    public Call<ResponseBody> getAllOuList(@Field("params") String parms);

    /**
     * 获取组织下级列表（包含人员与组织）
     */
    @FormUrlEncoded
    @POST("address_getoulistwithuser_v7")
    public Call<ResponseBody> getOuList(@Field("params") String parms);

    /**
     * 获取用户信息（包含人员组织树）
     */
    @FormUrlEncoded
    @POST("address_getuserdetail_v7")
    public Call<ResponseBody> getUserDetail(@Field("params") String parms);
    
    /**
     * 获取用户信息（包含人员组织树）
     */
    @FormUrlEncoded
    @POST("address_getuserdetail_seqid_v7")
    public Call<ResponseBody> getUserDetailWithSequenceid(@Field("params") String parms);

    /**
     * 获取组织信息（包含人员组织树）
     */
    @FormUrlEncoded
    @POST("address_getoudetail_v7")
    public Call<ResponseBody> getOuInfo(@Field("params") String parms);

    /**
     * 搜索人员信息
     */
    @FormUrlEncoded
    @POST("address_searchuserbycondition_v7")
    public Call<ResponseBody> searchUserList(@Field("params") String parms);

    /**
     * 从头层到本层所有组织树
     */
    @FormUrlEncoded
    @POST("address_getallparentou_v7")
    public Call<ResponseBody> getAllParentOU(@Field("params") String parms);
    
    
    /**
     * 获取同名组织
     */
    @FormUrlEncoded
    @POST("org_makesame_ou_v7")
    public Call<ResponseBody> getMakeOuList(@Field("params") String params);
    
	/**
	 * 获取同名人员
	 * 
	 */
	@FormUrlEncoded
	@POST("org_makesame_user_v7")
	public Call<ResponseBody> getMakeUserList(@Field("params") String params);
	
	    
    /**
     * 根据guid获取用户信息
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v7")
    public Call<ResponseBody> getUserInfo(@Field("params") String params);



    /**
     * 获取个人信息
     */
    @FormUrlEncoded
    @POST("personal_getdetail_v7")
    public Call<ResponseBody> getPersonalDetail(@Field("params") String parms);

    /**
     * 编辑个人图像
     */
    @FormUrlEncoded
    @POST("personalphoto_edit_v7")
    public Call<ResponseBody> editPersonalPhoto(@Field("params") String parms);

    /**
     * 编辑个人信息
     */
    @FormUrlEncoded
    @POST("personalinfo_edit_v7")
    public Call<ResponseBody> editPersonalInfo(@Field("params") String parms);

    /**
     * 编辑个人密码
     */
    @FormUrlEncoded
    @POST("personalpasswod_edit_v7")
    public Call<ResponseBody> editPersonalPwd(@Field("params") String parms);

    /**
     * 获取人员详情
     */
    @FormUrlEncoded
    @POST("address_getuserinfolist_v7")
    public Call<ResponseBody> getUserInfoList(@Field("params") String parms);

    /**
     * 获取常用联系人分组列表
     */
    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v7")
    public Call<ResponseBody> getGroupList(@Field("params") String parms);

    /**
     * 添加常用联系人分组
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_add_v7")
    public Call<ResponseBody> addMyGroup(@Field("params") String parms);

    /**
     * 修改常用联系人分组
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_edit_v7")
    public Call<ResponseBody> editMyGroup(@Field("params") String parms);

    /**
     * 删除常用联系人分组
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_delete_v7")
    public Call<ResponseBody> deleteMyGroup(@Field("params") String parms);

    /**
     * 获取常用联系人通讯列表
     */
    @FormUrlEncoded
    @POST("frame_myaddressbooklist_v7")
    public Call<ResponseBody> getGroupMemberList(@Field("params") String parms);

    /**
     * 常用联系人添加通讯人员
     */
    @FormUrlEncoded
    @POST("frame_myaddressbook_add_v7")
    public Call<ResponseBody> addMyGroupMember(@Field("params") String parms);

    /**
     * 常用联系人删除通讯人员
     */
    @FormUrlEncoded
    @POST("frame_myaddressbook_delete_v7")
    public Call<ResponseBody> deleteMyGroupMember(@Field("params") String parms);
}
