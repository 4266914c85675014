/*
 * Declares the roles for a security settings page covering face login, a lock pattern and
 * lockfinger. The model only reports the face-login state, as an int, while the view shows each
 * setting from a boolean. The presenter toggles the settings and receives activity results.
 */
package com.quaralia.app.impl;

import android.content.Intent;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

public interface ISecuritySetting {
    interface IView extends IBaseView {

        void showFaceLoginSetting(boolean isEnable);

        void showLockpatternSetting(boolean haspattern);

        void showLockfingerSetting(boolean isEnable);
    }

    interface IModel {
        int getFaceLoginState();

    }

    interface IPresenter extends IBasePresenter {

        void setFaceLogin(boolean isOpen);

        void setLockfinger();

        void setLockpattern(boolean haspattern);

        void changePwd();

        void resetLockpattern();

        /**
         * Receives the request code and Intent of a finished activity but no result code.
         */
        void onActivityResult(int requestCode, Intent data);
    }
}
