/*
 * Static bridge handlers, registered under the name "navigator", let page script change the native
 * navigation bar, search bar and status bar of the hosting page. Each handler receives the page
 * fragment, its WebView, the call's JSON params and a Callback. Most handlers first fetch the
 * navigation bar from the page control and fail with the same fixed message when it is absent.
 * Handlers that make a control clickable store the callback's port under an event key on the web
 * loader control, such as OnClickNbTitle, and hiding or disabling the control removes that key
 * again. Params are read with opt accessors, so a missing key falls back to a default instead of
 * throwing.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.quaralia.ui.widget.segbar.ActionBarSeg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorApi implements IBridgeImpl {

    /**
     * Bridge name for this handler set; it is a non-final static, so an assignment elsewhere would
     * change the name.
     */
    public static String RegisterName = "navigator";


    /**
     * 隐藏导航栏
     */
    public static void hide(final IEJSFragment webLoader, WebView webView, JSONObject params,
                            Callback mCallback) {
        // A page without a navigation bar yields null here; the handler then reports failure
        // without touching any view.
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        nbBar.hide();
        mCallback.applySuccess();
    }

    /**
     * 显示导航栏
     */
    public static void show(final IEJSFragment webLoader, WebView webView, JSONObject params,
                            Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        nbBar.show();
        mCallback.applySuccess();
    }


    /**
     * 隐藏搜索栏
     */
    @Deprecated
    public static void hideSearchBar(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        // This search bar comes from the fragment itself rather than from the page control, and it
        // is fetched again for each use below.
        if (webLoader.getSearchBar() == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
        } else {
            webLoader.getSearchBar().hideSearch();
            // Dropping the OnSearch port stops search events from reaching script once the bar is
            // hidden; showSearchBar adds the port again.
            webLoader.getWebloaderControl().removePort("OnSearch");
            mCallback.applySuccess();
        }
    }
    
    /**
     * 显示搜索栏
     */
    @Deprecated
    public static void showSearchBar(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        if (webLoader.getSearchBar() == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
        } else {
            webLoader.getSearchBar().showSearch();
            // This branch reports no success; instead the callback's port is stored under OnSearch
            // for later search events.
            webLoader.getWebloaderControl().addPort("OnSearch",
                    mCallback.getPort());
        }
    }   


    /**
     * 隐藏导航栏返回按钮
     */
    public static void hideBackBtn(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                   Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        nbBar.hideNbBack();
        mCallback.applySuccess();
    }


    /**
     * 监听Android系统物理返回键
     */
    public static void hookSysBack(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                   final Callback mCallback) {
        try {
            // The caller's params object is changed in place to carry this call's port and the
            // fixed key OnClickBack, then handed to EventApi.registerEvent, which does the
            // registration.
            params.put("port", mCallback.getPort());
            params.put("key", "OnClickBack");
            EventApi.registerEvent(webLoader, webView, params, mCallback);
        }
        catch (JSONException e) {
            // A JSONException from put is reported as a failure carrying the exception text.
            e.printStackTrace();
            mCallback.applyFail(e.toString());
        }
    }


    /**
     * 监听返回按钮
     */
    public static void hookBackBtn(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                   final Callback mCallback) {
        // Unlike hookSysBack, this hook needs a navigation bar to exist before it registers under
        // OnClickNbBack.
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        try {
            params.put("port", mCallback.getPort());
            params.put("key", "OnClickNbBack");
            EventApi.registerEvent(webLoader, webView, params, mCallback);
        }
        catch (JSONException e) {
            e.printStackTrace();
            mCallback.applyFail(e.toString());
        }
    }


    /**
     * 设置导航栏标题
     */
    public static void setTitle(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        String title = params.optString("title");
        String subTitle = params.optString("subTitle");
        // Only the exact string "1" makes the title clickable; a missing value defaults to "0",
        // and any other value also counts as not clickable.
        boolean clickable = "1".equals(params.optString("clickable", "0"));
        String direction = params.optString("direction", "bottom");//展开方向


        // Clearing the custom title layout removes segment views left by setMultiTitle, and
        // titleParent is made visible again so the text title shows.
        nbBar.getViewHolder().nbCustomTitleLayout.removeAllViews();
        nbBar.getViewHolder().titleParent.setVisibility(View.VISIBLE);

        nbBar.setNbTitle(title, subTitle);


        // Any direction other than "bottom" selects the upward arrow.
        if ("bottom".equals(direction))
        {
            nbBar.setTitleClickable(clickable, R.mipmap.img_arrow2_black_down);
        }
        else
        {
            nbBar.setTitleClickable(clickable, R.mipmap.img_arrow2_black_up);
        }

        // A clickable title sends taps to this call's port through OnClickNbTitle; making it
        // unclickable removes that key, which also drops a listener set by an earlier setTitle or
        // setMultiTitle.
        if (clickable) {
            webLoader.getWebloaderControl().addPort(
                    "OnClickNbTitle",
                    mCallback.getPort());
        }
        else {
            webLoader.getWebloaderControl().removePort(
                    "OnClickNbTitle");
        }
    }


    /**
     * 设置导航栏多项标题
     */
    public static void setMultiTitle(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        String[] titles = JsonUtil.parseJSONArray(params.optJSONArray("titles"),
                (String[]) null);

        // The port is stored under OnClickNbTitle, the same key setTitle uses, before the segment
        // bar is built.
        webLoader.getWebloaderControl().addPort(
                "OnClickNbTitle", mCallback.getPort());

        // 隐藏小三角
        nbBar.getViewHolder().ivTitleArrow.setVisibility(View.GONE);
        // The arrow is hidden and earlier custom views are removed, so only the new segment bar
        // sits in the custom title area.
        nbBar.getViewHolder().nbCustomTitleLayout.removeAllViews();

        nbBar.addNbCustomTitleView(new ActionBarSeg(webLoader.getPageControl().getActivity(), titles,
                new ActionBarSeg.SegActionCallBack() {

                    @Override
                    public void segAction(int index) {
                        // The index reported by ActionBarSeg is passed unchanged to
                        // onClickNbTitle.
                        webLoader.getWebloaderControl().autoCallbackEvent.onClickNbTitle(index);
                    }
                }).create());
    }


    /**
     * 设置导航右边按钮
     */
    public static void setRightBtn(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                   Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }

        // which picks one of the right-side slots; it defaults to 0, negative values fail at once,
        // and values past the end are checked inside each branch below.
        int which = params.optInt("which", 0);
        if (which < 0) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }

        // The button is shown unless isShow is exactly "0"; a missing isShow reads as an empty
        // string, so the button is shown.
        boolean isShow = !"0".equals(params.optString("isShow"));
        String text = params.optString("text");
        String imageUrl = params.optString("imageUrl");


        INbControl.ViewHolder vh = nbBar.getViewHolder();
        if (isShow)
        {
            // A non-empty imageUrl wins over text: the slot shows the image with its text view
            // hidden, and otherwise it shows the text.
            if (!TextUtils.isEmpty(imageUrl))
            {
                if(which >= vh.nbRightIvs.length){
                    mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
                    return;
                }
                
                vh.nbRightIvs[which].setVisibility(View.INVISIBLE);
                vh.nbRightTvs[which].setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, vh.nbRightIvs[which],
                        AppUtil.getImageLoaderOptions(0));
                vh.nbRightIvs[which].setVisibility(View.VISIBLE);
            }
            else
            {
                if(which >= vh.nbRightTvs.length){
                    mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
                    return;
                }
                
                vh.nbRightIvs[which].setVisibility(View.INVISIBLE);
                vh.nbRightTvs[which].setVisibility(View.VISIBLE);
                vh.nbRightTvs[which].setText(text);
            }

            // The event key carries the slot index, so each slot has its own listener port; for
            // example, which = 2 gives OnClickNbRight2.
            webLoader.getWebloaderControl()
                    .addPort("OnClickNbRight" + which,
                            mCallback.getPort());
        }
        else
        {
            // When hiding, each array is bounds-checked on its own, and the port is removed even
            // if which lies beyond both arrays, so hiding an unknown slot does not fail.
            if(which < vh.nbRightTvs.length){
                vh.nbRightTvs[which].setVisibility(View.INVISIBLE);
            }
            if(which < vh.nbRightIvs.length){
                vh.nbRightIvs[which].setVisibility(View.INVISIBLE);
            }    
            webLoader.getWebloaderControl()
                    .removePort("OnClickNbRight" + which);
        }
    }


    /**
     * 设置导航左边按钮
     */
    public static void setLeftBtn(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                  Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }

        // isShow follows the same rule as in setRightBtn; isShowArrow needs exactly "1" and only
        // matters for text buttons.
        boolean isShow = !"0".equals(params.optString("isShow"));
        String text = params.optString("text");
        String imageUrl = params.optString("imageUrl");
        //是否下拉本地选项
        boolean isShowArrow = "1".equals(params.optString("isShowArrow", "0"));
        String direction = params.optString("direction", "bottom");//展开方向

        INbControl.ViewHolder vh = nbBar.getViewHolder();
        if (isShow)
        {
            // With an image, both text views are hidden and the image goes into nbLeftIv2;
            // nbLeftTv2 and nbLeftIv2 can be null, hence the checks, while nbLeftTv1 is used
            // without one.
            if (!TextUtils.isEmpty(imageUrl))
            {
                if(vh.nbLeftTv2 != null) vh.nbLeftTv2.setVisibility(View.GONE);
                vh.nbLeftTv1.setVisibility(View.GONE);
                
                if(vh.nbLeftIv2 != null){
                    vh.nbLeftIv2.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(imageUrl, vh.nbLeftIv2,
                            AppUtil.getImageLoaderOptions(0));
                    vh.nbLeftIv2.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if(vh.nbLeftIv2 != null) vh.nbLeftIv2.setVisibility(View.GONE);
                // Text with an arrow goes into nbLeftTv1 and hides the back button so the label
                // takes its place; text without an arrow goes into nbLeftTv2 instead.
                if (isShowArrow)
                {
                    // As in setTitle, any direction other than "bottom" picks the upward arrow.
                    if ("bottom".equals(direction))
                    {
                        //小三角朝下
                        vh.nbLeftTv1.setDrawable(R.mipmap.img_arrow_blue_down, 3);

                    }
                    else
                    {
                        //小三角朝上
                        vh.nbLeftTv1.setDrawable(R.mipmap.img_arrow_blue_up, 3);
                    }

                    //显示小三角时，需要隐藏左上角的返回按钮
                    vh.nbBack.setVisibility(View.GONE);
                    vh.nbLeftTv1.setText(text);
                    vh.nbLeftTv1.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(vh.nbLeftTv2 != null){
                        vh.nbLeftTv2.setVisibility(View.VISIBLE);
                        vh.nbLeftTv2.setText(text);                        
                    }
                }
            }

            // The image and text variants share the single OnClickNbLeft key, so there is one
            // left-button listener port whatever is shown.
            webLoader.getWebloaderControl().addPort(
                    "OnClickNbLeft", mCallback.getPort());
        }
        else
        {
            // Hiding resets the three left views but leaves nbBack untouched, so a back button
            // hidden by the arrow variant stays hidden.
            if(vh.nbLeftTv2 != null) vh.nbLeftTv2.setVisibility(View.GONE);
            if(vh.nbLeftIv2 != null) vh.nbLeftIv2.setVisibility(View.GONE);
            vh.nbLeftTv1.setVisibility(View.GONE);
            webLoader.getWebloaderControl().removePort("OnClickNbLeft");
        }

    }


    /**
     * 设置NB栏搜索关键字
     */
    public static void setSearchWord(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        INbControl nbBar = webLoader.getPageControl().getNbBar();
        if (nbBar == null) {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
            return;
        }
        String keyword = params.optString("keyword");
        // Only a search-style navigation bar has a keyword field; any other bar fails with the
        // fixed message.
        if (nbBar instanceof NbControl_Search) {
            ((NbControl_Search) webLoader.getPageControl().getNbBar()).etKeyWord.setText(keyword);
            mCallback.applySuccess();
        }
        else {
            mCallback.applyFail("\u8bbe\u7f6e\u5931\u8d25");
        }
    }


    /**
     * 获取NB栏搜索关键字
     */
    public static void getSearchWord(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        String keyword = "";
        // Without a search-style bar the keyword stays empty and the call still succeeds,
        // returning keyword "".
        if (webLoader.getPageControl().getNbBar() instanceof NbControl_Search) {
            keyword = ((NbControl_Search) webLoader.getPageControl().getNbBar()).etKeyWord
                    .getText()
                    .toString();
        }

        Map<String, Object> resultSuccessObj = new HashMap<>();
        resultSuccessObj.put("keyword", keyword);
        mCallback.applySuccess(resultSuccessObj);
    }


    /**
     * 显示状态栏
     */
    public static void showStatusBar(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        // Visibility is set on the hosting activity, so no navigation bar is needed and success is
        // reported without any check.
        DeviceUtil.setStatusBarVisibility(webLoader.getPageControl().getActivity(), true);
        mCallback.applySuccess();
    }


    /**
     * 隐藏状态栏
     */
    public static void hideStatusBar(final IEJSFragment webLoader, WebView webView,
                                     JSONObject params, Callback mCallback) {
        DeviceUtil.setStatusBarVisibility(webLoader.getPageControl().getActivity(), false);
        mCallback.applySuccess();
    }

    /**
     * 设置搜索栏参数
     * @param webLoader
     * @param webView
     * @param params
     * @param mCallback
     */
    public static void setSearchBar(final IEJSFragment webLoader, WebView webView,
                                    JSONObject params, Callback mCallback)
    {
        // searchBar is set only when the navigation bar itself is a search bar; otherwise each
        // step below uses the fragment's own bar from getSearchBar().
        NbControl_Search searchBar = null;

        if(webLoader.getPageControl().getNbBar() instanceof NbControl_Search)
        {
            searchBar = (NbControl_Search)webLoader.getPageControl().getNbBar();
        }

        // isShow acts only on the fragment's own search bar: 1 shows it and 0 hides it, while any
        // other value, or a non-number read as -1, is ignored; with a search-style navigation bar
        // the key has no effect.
        if(params.has("isShow"))
        {
            int isShow = params.optInt("isShow", -1);
            if(searchBar == null) {
                if(isShow == 1) {
                    webLoader.getSearchBar().showSearch();
                }else if(isShow == 0) {
                    webLoader.getSearchBar().hideSearch();
                }
            }
        }        
        
        // has() is used so that a key present with an empty value clears the keyword or
        // placeholder, while an absent key leaves it unchanged.
        if(params.has("keyword"))
        {
            String keyword = params.optString("keyword");
            if(searchBar == null){
                webLoader.getSearchBar().etKeyWord.setText(keyword);
            }else{
                searchBar.etKeyWord.setText(keyword);
            }
        }
        
        if(params.has("placeholder"))
        {
            String placeholder = params.optString("placeholder");
            if(searchBar == null){
                webLoader.getSearchBar().etKeyWord.setHint(placeholder);
            }else{
                searchBar.etKeyWord.setHint(placeholder);
            }
        }
        
        // isSearchable defaults to 0, so without a search-style navigation bar a call lacking the
        // key turns the fragment's bar into a tap target rather than an input.
        int isSearchable = params.optInt("isSearchable", 0);
        if(searchBar == null) {            
            // Enabling search makes the keyword field editable again by dropping its click
            // listener and restoring focus, hands the clear icon back to the search bar's own
            // handler, and swaps the OnClickSearch port for OnSearch.
            if(isSearchable == 1) {
                //开启搜索
                webLoader.getSearchBar().etKeyWord.setOnClickListener(null);
                webLoader.getSearchBar().etKeyWord.setFocusable(true);
                webLoader.getSearchBar().etKeyWord.setFocusableInTouchMode(true);          
                webLoader.getSearchBar().ivClear.setOnClickListener(webLoader.getSearchBar());
                
                webLoader.getWebloaderControl().removePort("OnClickSearch");
                webLoader.getWebloaderControl().addPort("OnSearch", mCallback.getPort());
            }else {
                // In tap mode, each click is reported through onClickSearch with isShowSpeech "1"
                // when the tapped view is the clear icon and "0" otherwise, and this call's port
                // is stored under OnClickSearch.
                webLoader.getSearchBar().setOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转页面
                        Map<String, Object> resultSuccessObj = new HashMap<>();
                        resultSuccessObj.put("isShowSpeech", v == webLoader.getSearchBar().ivClear ? "1" : "0");
                        webLoader.getWebloaderControl().autoCallbackEvent.onClickSearch(resultSuccessObj);
                    }
                });
                webLoader.getWebloaderControl().addPort("OnClickSearch", mCallback.getPort());
            }
        }else {
            // With a search-style navigation bar, only keyword and placeholder are applied, and
            // success is reported here.
            mCallback.applySuccess();
        }
    }
}
