/*
 * Handles a plugin call that opens a page. It reads the page URL, orientation and style from the
 * string parameters, packs them into an EJSBean, starts the EJSWebLoader activity with it and then
 * answers the callback.
 */
package com.quaralia.ejs.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * @description 打开新页面插件
 */
public class OpenNewPageAction extends PluginAction {

  @Override
  public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
    if (!checkNotNull(params,callBack)){
      return;
    }

    // Parameter keys are all lowercase, and pageurl is the only value checked before use.
    String pageURL = params.get("pageurl");
    String orientation = params.get("orientation");
    String pageStyle = params.get("pagestyle");

    if (!checkNotNull(pageURL,callBack)){
      return;
    }

    Uri uri = Uri.parse(pageURL);
    if (uri != null){
      // 页面地址中的方向参数优先
      String uriOrientation = uri.getQueryParameter("ejs_orientation");
      // Example: pageurl "...?ejs_orientation=0" with orientation "1" ends with "0", since any
      // non-empty query value replaces the parameter.
      if (!TextUtils.isEmpty(uriOrientation)){
        orientation = uriOrientation;
      }
    }

    Intent intent = new Intent(context, EJSWebLoader.class);
    EJSBean bean = new EJSBean(pageURL);
    if(!TextUtils.isEmpty(orientation)){
      bean.orientation = StringUtil.parse2int(orientation,1);
      // Orientation goes into the bean and also into its own extra, while pageStyle travels only
      // inside the bean.
      intent.putExtra("orientation", bean.orientation);
    }
    if (!TextUtils.isEmpty(pageStyle)){
      bean.pageStyle = StringUtil.parse2int(pageStyle,1);
    }
    intent.putExtra("bean", bean);
    context.startActivity(intent);

    if (callBack != null){
      // The callback fires right after startActivity returns, with a null body, not when the page
      // has loaded.
      callBack.onResponse(null);
    }
  }
}
