/*
 * Chat entry point behind a single row: tapping it, as wired by ChatDeviceFragment_ViewBinding,
 * asks the qim provider through PluginRouter to open a chat page. The page is addressed to the
 * signed-in user's own sequence id and display name.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.ControlMarker;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天-设备入口
 */
public class ChatDeviceFragment extends FrmBaseFragment implements ControlMarker {

    public static ChatDeviceFragment newInstance() {
        ChatDeviceFragment fragment = new ChatDeviceFragment();
        Bundle args = new Bundle();
        // setArguments is called before the fragment is returned, because Android rejects it once
        // the fragment has been added and its state saved.
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    public void initPage() {
        pageControl.finishInit();
    }

    public void clickComputer() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        // The chat target is the current user, taken from the session's user info.
        params.put("sequenceid", AppSession.getInstance().getUserInfo().optString("sequenceid"));
        params.put("name", AppSession.getInstance().getUserInfo().optString("displayname"));
        params.put("usertype", "7");
        PluginRouter.getInstance().callByName(getContext(), "qim.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            // Success needs no handling here.
            @Override
            public void onResponse(JsonObject data) {

            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject response) {
                // On failure the provider's msg is shown as it is, with no fallback text.
                toast(msg);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatdevice_fragment);
        initPage();

    }
}
