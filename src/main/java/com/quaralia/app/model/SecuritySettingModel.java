/*
 * Reports the face-login switch as an int: -1 when the "iflyface" plugin was disabled at
 * construction, otherwise 1 if the stored config value is "1" and 0 for anything else, including
 * no value.
 */
package com.quaralia.app.model;

import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;

public class SecuritySettingModel implements ISecuritySetting.IModel {

    private boolean faceEnable = CommonInfo.getInstance().pluginEnable("iflyface");

    @Override
    public int getFaceLoginState() {
        if (!faceEnable) {
            return -1;
        }
        String isFaceLogin = FrmDbUtil.getConfigValue(FrmConfigKeys.SET_FaceLogin());
        return "1".equals(isFaceLogin) ? 1 : 0;
    }


}
