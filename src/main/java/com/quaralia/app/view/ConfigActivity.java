/*
 * Diagnostic screen that lists platform settings and component versions, offers copy actions and
 * has a switch for the test tool. initView wires the long-click handlers and the copy button and
 * asks the testtool provider for its current state. It then either registers a close callback, if
 * the testtool plugin is enabled, or hides the debug row. initData fills platformInfo and
 * pluginInfo, which back the two lists and are also the text that gets copied. Every testtool
 * request reuses the shared map field.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置参数
 */
public class ConfigActivity extends FrmBaseActivity implements IBaseView, AdapterView.OnItemLongClickListener {

    @BindView(R.id.lv_platform)
    ListView lvPlatform;

    @BindView(R.id.lv_plugin)
    ListView lvPlugin;

    @BindView(R.id.tb_debug)
    SwitchButton sb;

    @BindView(R.id.ll_debug)
    LinearLayout llDebug;

    private List<String> platformInfo;
    private List<String> pluginInfo;

    /**
     * Holds the request parameters shared by every testtool route; each caller clears it before
     * putting its method.
     */
    Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_config_activity);
        setTitle("配置参数");
        initView();
        initData();
    }

    @Override
    public void initView() {
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.copy));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        lvPlatform.setOnItemLongClickListener(this);
        lvPlugin.setOnItemLongClickListener(this);

        map = new HashMap<>();
        // The current test-tool state is requested before the plugin check; the switch changes
        // only when the provider answers.
        getIsOpenTestTool();

        if (CommonInfo.getInstance().pluginEnable("testtool")) {
            setTestToolCallBack();
        } else {
            llDebug.setVisibility(View.GONE);
        }
    }

    private void initData() {
        platformInfo = new ArrayList<>();
        // %1s means a minimum width of 1, so non-empty text is not padded and an empty value
        // becomes a single space. Each entry is therefore a label, a newline and a value.
        platformInfo.add(String.format("%1s\n%2s", "中间平台接口地址：", getString(R.string.platform_url)));
        platformInfo.add(String.format("%1s\n%2s", "中间平台appkey：", getString(R.string.app_key)));
        platformInfo.add(String.format("%1s\n%2s", "平台类型(1-手机,2-平板,5-通用)：", getString(R.string.platform)));
        platformInfo.add(String.format("%1s\n%2s", "业务接口地址(中间平台配置)：", CommonInfo.getInstance().getBusinessRestUrl()));

        pluginInfo = new ArrayList<>();
        pluginInfo.add(String.format("%1s\n版本号：%2s", "工作平台客户端", getString(R.string.wpl_version)));
        pluginInfo.add(String.format("组件名：%1s\n版本号：%2s", "core", "7.3.9.e"));
        pluginInfo.add(String.format("组件名：%1s\n版本号：%2s", "plugin", "1.0.0"));
        pluginInfo.add(String.format("组件名：%1s\n版本号：%2s", "ui", "1.0.4b"));
        // The part before the first dot of each provider key is used as the component name, so a
        // key "contact.provider.x" yields "contact". Keys whose part is workplatform are skipped,
        // and several keys with the same part each add their own line.
        for (String modelName : PluginRouter.getInstance().getPluginProviders().keySet()) {
            String model = modelName.split("\\.")[0];
            if ("workplatform".equals(model)) {
                continue;
            }
            // The version comes from com.quaralia.<component>.BuildConfig.VERSION_NAME, read by
            // reflection.
            pluginInfo.add(String.format("组件名：%1s\n版本号：%2s", model, ReflectUtil.getField("com.quaralia." + model + ".BuildConfig", "VERSION_NAME")));
        }

        lvPlatform.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, platformInfo));
        lvPlugin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pluginInfo));
    }

    @OnClick(R.id.btn_debug)
    public void setDebug() {
        // Asks for the opposite of the switch's current state: an unchecked switch sends
        // openTestTool and a checked one sends closeTestTool.
        if (!sb.isChecked()) {
            map.clear();
            map.put("method", "openTestTool");
        } else {
            map.clear();
            map.put("method", "closeTestTool");
        }
        PluginRouter.getInstance().route(this, "testtool.provider.operation", map, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retResponse) {
                // Only an isOpen value of 1 changes the switch here, to checked. Apart from
                // getIsOpenTestTool, the only code that unchecks it is the setCloseCallBack
                // response.
                int status = retResponse.get("isOpen").getAsInt();
                if (status == 1) {
                    sb.setChecked(true);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorResponse) {

            }
        });
    }

    @Override
    public void onNbRight(View view, int i) {
        super.onNbRight(view, i);

        // Joins every platform entry and then every plugin entry, each followed by a newline, in
        // list order.
        String strResult = "";
        for (String s : platformInfo) {
            strResult += s + "\n";
        }

        for (String s : pluginInfo) {
            strResult += s + "\n";
        }
        RuntimeUtil.clipboard(getContext(), strResult);
        toast(getString(R.string.copy_success));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        if (adapterView == lvPlatform) {
            // The full entry text becomes the dialog title, and confirming copies that same entry.
            // i is final so the inner listener can read it.
            DialogUtil.showConfirmDialog(getContext(), platformInfo.get(i), "", true, getString(R.string.copy), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i1) {
                    RuntimeUtil.clipboard(getContext(), platformInfo.get(i));
                    toast(getString(R.string.copy_success));
                }
            }, null);
        } else if (adapterView == lvPlugin) {
            DialogUtil.showConfirmDialog(getContext(), pluginInfo.get(i), "", true, getString(R.string.copy), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i1) {
                    RuntimeUtil.clipboard(getContext(), pluginInfo.get(i));
                    toast(getString(R.string.copy_success));
                }
            }, null);
        }
        // Reports the long click as not consumed.
        return false;
    }

    private void setTestToolCallBack() {
        map.clear();
        map.put("method", "setCloseCallBack");
        PluginRouter.getInstance().route(this, "testtool.provider.operation", map, new SimpleCallBack<JsonObject>() {

            @Override
            public void onResponse(JsonObject retResponse) {
                // Any response to setCloseCallBack unchecks the switch, whatever the JSON
                // contains.
                sb.setChecked(false);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorResponse) {

            }
        });
    }

    private void getIsOpenTestTool() {
        map.clear();
        map.put("method", "getIsOpenTestTool");
        PluginRouter.getInstance().route(this, "testtool.provider.operation", map, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retResponse) {
                // A value of 1 checks the switch and any other number unchecks it.
                int status = retResponse.get("isOpenTestTool").getAsInt();
                sb.setChecked(status == 1);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorResponse) {

            }
        });
    }

    /**
     * Starts the screen without extras.
     */
    public static void go(Context activity) {
        Intent intent = new Intent(activity, ConfigActivity.class);
        activity.startActivity(intent);
    }
}
