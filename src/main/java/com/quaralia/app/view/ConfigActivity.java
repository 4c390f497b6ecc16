/*
 * Shows a configuration screen with two lists: platform settings read from string resources and
 * the session, and version rows for the client, fixed components and each registered plugin
 * handler. Long-pressing a row offers to copy it, and the navigation bar's right text copies every
 * row at once. A debug switch mirrors a test tool reached by name through PluginRouter. initView
 * queries the tool's state and, when the feature is enabled, sends setCloseCallBack. setDebug
 * sends open or close depending on the switch. All three router calls share the debugParams map
 * and clear it before each use.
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

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ControlMarker;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigActivity extends FrmBaseActivity implements ControlMarker, AdapterView.OnItemLongClickListener {
    ListView lvPlatform;
    ListView lvPlugin;
    SwitchButton sb;
    LinearLayout llDebug;
    /**
     * Request arguments for the test-tool router calls; created in initView and reused, so
     * loadDebugState, resetDebugSwitch and setDebug each clear it first and set only the method
     * key.
     */
    Map<String, String> debugParams;
    /**
     * Display strings kept so the long-press and copy handlers can read a row's text by adapter
     * position; both lists are filled by loadVersionInfo.
     */
    private List<String> platformItems;
    private List<String> pluginItems;

    public ConfigActivity() {
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, ConfigActivity.class));
    }

    private void loadDebugState() {
        debugParams.clear();
        debugParams.put("method", "getIsOpenTestTool");
        // The reply is read in the callback: an isOpenTestTool value of 1 checks the switch and
        // any other value unchecks it, while a failure leaves the switch as it is.
        PluginRouter.getInstance().callByName(this, "testtool.provider.operation", debugParams, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                int isOpenTestTool = result.get("isOpenTestTool").getAsInt();
                if (isOpenTestTool == 1) {
                    sb.setChecked(true);
                } else {
                    sb.setChecked(false);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
            }
        });
    }


    public void initView() {
        getNbViewHolder().rightTexts[0].setText(getString(R.string.copy));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        lvPlatform.setOnItemLongClickListener(this);
        lvPlugin.setOnItemLongClickListener(this);
        // The map must exist before loadDebugState and resetDebugSwitch run, since both clear it
        // first.
        debugParams = new HashMap<>();
        loadDebugState();
        // Without the testtool feature the debug row is hidden; with it, resetDebugSwitch sends
        // setCloseCallBack and unchecks the switch once that call succeeds.
        if (!com.quaralia.core.support.AppSession.getInstance().isFeatureEnabled("testtool")) {
            llDebug.setVisibility(View.GONE);
        } else {
            resetDebugSwitch();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout comes before initView and loadVersionInfo, which use the list views and switch
        // assigned by ConfigActivity_ViewBinding.
        setLayout(R.layout.wpl_config_activity);
        setTitle("配置参数");
        initView();
        loadVersionInfo();
    }

    private void loadVersionInfo() {
        platformItems = new ArrayList<>();
        // Each row is a label and its value on two lines, for example the appkey label followed on
        // the next line by the app_key string.
        platformItems.add(String.format("%1s\n%2s", "中间平台接口地址：", getString(R.string.platform_url)));
        platformItems.add(String.format("%1s\n%2s", "中间平台appkey：", getString(R.string.app_key)));
        platformItems.add(String.format("%1s\n%2s", "平台类型(1-手机,2-平板,5-通用)：", getString(R.string.platform)));
        platformItems.add(String.format("%1s\n%2s", "业务接口地址(中间平台配置)：", AppSession.getInstance().getBusinessRestUrl()));

        pluginItems = new ArrayList<>();
        pluginItems.add(String.format("%1s\n版本号：%2s", "工作平台客户端", getString(R.string.wpl_version) + "(20180930)"));
        pluginItems.add(String.format("组件名：%1s\n版本号：%2s", "core", "7.3.9.r"));
        pluginItems.add(String.format("组件名：%1s\n版本号：%2s", "plugin", "1.0.0a"));
        pluginItems.add(String.format("组件名：%1s\n版本号：%2s", "ui", "1.0.10.c"));
        // Each handler key adds one row named by its first dot-separated segment. For example,
        // testtool.provider.operation gives the row testtool, with VERSION_NAME read from
        // com.quaralia.testtool.BuildConfig. Keys starting with workplatform are skipped, and two
        // keys sharing a first segment each add a row.
        Set<String> handlers = PluginRouter.getInstance().getHandlers().keySet();
        for (String str : handlers) {
            String packageName = str.split("\\.")[0];
            if ("workplatform".equals(packageName)) {
                continue;
            }
            pluginItems.add(String.format("组件名：%1s\n版本号：%2s",
                    packageName,
                    ReflectUtil.getField("com.quaralia." + packageName + ".BuildConfig", "VERSION_NAME")));
        }

        // simple_list_item_1 shows each string in one text view, so the embedded line break puts
        // the label and the value on separate lines.
        lvPlatform.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, platformItems));
        lvPlugin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pluginItems));

    }

    private void resetDebugSwitch() {
        debugParams.clear();
        debugParams.put("method", "setCloseCallBack");
        PluginRouter.getInstance().callByName(this, "testtool.provider.operation", debugParams, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                sb.setChecked(false);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
            }
        });

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvPlatform) {
            DialogHelper.showDialogWithButtons(getContext(), platformItems.get(position), "", true, getString(R.string.copy), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardUtil.copyText(getContext(), platformItems.get(position));
                    toast(getString(R.string.copy_success));
                }
            }, null);
        } else if (parent == lvPlugin) {
            DialogHelper.showDialogWithButtons(getContext(), pluginItems.get(position), "", true, getString(R.string.copy), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardUtil.copyText(getContext(), pluginItems.get(position));
                    toast(getString(R.string.copy_success));
                }
            }, null);
        }
        // Returning false leaves the long press unconsumed, so the list may still deliver a normal
        // click for it.
        return false;
    }

    @Override
    public void onNbRight(View v, int i) {
        super.onNbRight(v, i);
        // Builds one text from every platform row and then every plugin row, each followed by a
        // line break; for rows a and b this gives a, break, b, break. The result is copied.
        String content = "";
        for (String item : platformItems) {
            content += item + "\n";
        }
        for (String item : pluginItems) {
            content += item + "\n";
        }
        ClipboardUtil.copyText(getContext(), content);
        toast(getString(R.string.copy_success));
    }

    public void setDebug() {
        // The request is chosen from the switch's current state: unchecked sends openTestTool,
        // checked sends closeTestTool.
        if (!sb.isChecked()) {
            debugParams.clear();
            debugParams.put("method", "openTestTool");
        } else {
            debugParams.clear();
            debugParams.put("method", "closeTestTool");
        }
        PluginRouter.getInstance().callByName(this, "testtool.provider.operation", debugParams, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // The switch is set here only when the reply's isOpen equals 1; any other reply,
                // and any failure, leaves it unchanged.
                int isOpen = result.get("isOpen").getAsInt();
                if (isOpen == 1) {
                    sb.setChecked(true);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
            }
        });
    }
}
