package com.quaralia.contact.presenter;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

/**
 * 组织架构同步（全量或按上次同步时间增量）
 */
public interface ISynOrgnazationModel {

    void setSynAll(boolean isSynAll);

    void startSyn(Context context);

    String getLastSynTime();

    void setCallBack(SimpleCallBack callBack);

    boolean isSyning();

    void requestAllOu(Context context);

    void requestAllUser(Context context);

    void requestMakeOu(Context context);

    void requestMakeUser(Context context);

    void dealOuList(Context context, JsonObject obj);

    void dealUserList(Context context, JsonObject obj);
}
