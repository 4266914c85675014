/*
 * Edits one personal profile field whose key and initial value the model takes from the launching
 * intent. start shows them. save checks the entered text against a format chosen by the key and
 * sends it through the model. On success it returns the key and new text to the caller as the
 * activity result and finishes.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.app.model.PersonalInfoEditModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.RegularUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

public class PersonalInfoEditPresenter implements IPersonalInfoEdit.IPersenter {

    private IPageControl pageControl;
    private IPersonalInfoEdit.IView iView;
    private IPersonalInfoEdit.IModel iModel;

    public PersonalInfoEditPresenter(IPageControl pageControl, IPersonalInfoEdit.IView iView) {
        this.pageControl = pageControl;
        this.iView = iView;

        iModel = new PersonalInfoEditModel(pageControl.getActivity().getIntent());
    }

    @Override
    public void start() {
        iView.showTextValue(iModel.getKey(), iModel.getValue());
    }

    @Override
    public void save(final String data) {
        String key = iModel.getKey();
        // Empty input skips every format check and is sent as is, so a field can be cleared.
        if (!"".equals(data)) {
            if (TextUtils.equals(key, "mobile")) {
                if (!RegularUtil.isMobileNum(data)) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_mobile_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "telephoneoffice")) {
                if (!RegularUtil.isTelephoneOffice(data) && !RegularUtil.isMobileNum(data)) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "telephonehome")) {
                if (!RegularUtil.isTelephoneOffice(data) && !RegularUtil.isMobileNum(data)) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "email")) {
                if (!RegularUtil.isEmail(data)) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_email_format_error));
                    return;
                }
            } else {
                // Any key not listed above must be numeric, so "abc" for such a key is rejected
                // with the number-format toast.
                if (!RegularUtil.isNum(data)) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            }
        }
        pageControl.showLoading();
        iModel.updateInfo(pageControl.getContext(), data, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                pageControl.hideLoading();
                pageControl.toast(pageControl.getContext().getString(R.string.toast_save_success));
                Intent intent = new Intent();
                // The caller reads "key" and "text" from the result intent; text is exactly the
                // string that was submitted.
                intent.putExtra("key", iModel.getKey());
                intent.putExtra("text", data);
                pageControl.getActivity().setResult(Activity.RESULT_OK, intent);
                pageControl.getActivity().finish();
            }

            @Override
            public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                pageControl.hideLoading();
                // Shows the server message when present, otherwise the generic save-failed text.
                pageControl.toast(TextUtils.isEmpty(e) ? pageControl.getContext().getString(R.string.toast_save_fail) : e);
            }
        });
    }

}
