/*
 * Extends the contact detail model with uploading a new profile photo: the image file is read as
 * Base64 and sent with its extension to the contact server provider through PluginRouter.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.plugin.router.PluginRouter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalInfoModel extends com.quaralia.app.model.ContactDetailModel implements IPersonalInfo.IModel {


    public PersonalInfoModel(Context context) {
        super(context);
    }

    @Override
    public void updateHead(final String imgPath, final SimpleCallBack back) {
        File file = new File(imgPath);
        if (file.exists()) {
            // pictype keeps the dot, so a path ending in "head.jpg" gives ".jpg".
            String pictype = imgPath.substring(imgPath.lastIndexOf("."), imgPath.length());
            String base64Data = FileUtil.file2Base64(file);
            Map<String, String> param = new HashMap<>();
            param.put("method", "updatePersonalPhoto");
            param.put("piccontenttype", pictype);
            param.put("piccontent", base64Data);
            PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, back);
        } else {
            // A missing file is reported through the same callback with code -1 and the localized
            // file-not-found text, and no request is sent.
            back.onFailure(-1, context.getString(R.string.file_not_found), null);
        }
    }
}
