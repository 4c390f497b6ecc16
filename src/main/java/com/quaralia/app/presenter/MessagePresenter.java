/*
 * Drives a message screen built on two model lists: getSelected, the app-message types opened by
 * setIndex and managed through setTab, and getEntries, the conversations managed through showBadge
 * and opened by showCount. loadConversations requests everything and renders the history list,
 * hideProgress requests the result list, and every render schedules a count update on
 * refreshHandler. Row actions go through the model and redraw the list they changed. Creation and
 * chat pages open through PluginRouter under the model's cache key, whose value "qim" also changes
 * which actions are offered. Incoming MessageEvents trigger these reloads.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.c.HistoryView;
import com.quaralia.app.c.HttpDataSource;
import com.quaralia.app.c.MessageListView;
import com.quaralia.app.home.MessageListPresenter;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.ui.widget.popup.ItemSelectListener;
import com.quaralia.ui.widget.popup.PopupMenu;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePresenter implements MessageListView {
    private PageControl baseControl;
    private HistoryView messageView;
    private HttpDataSource messageModel;
    /**
     * Built on the first showProgress call and reused afterwards, so the cache key and video
     * feature flag are read only once; menu indices follow the order in which titles are added.
     */
    private PopupMenu addMenu;

    public MessagePresenter(PageControl frag, HistoryView view) {
        baseControl = frag;
        messageView = view;
        messageModel = new MessageListPresenter(frag.getContext());

    }

    /**
     * Reloads conversations and requests a refresh with isOpen true, and only then clears the
     * model cache, after both requests have been issued.
     */
    @Override
    public void onRefresh() {
        loadConversations();
        setEnabled(true);
        messageModel.clearCache();
    }

    @Override
    public void showProgress() {
        // Items 0 to 2 are always added; item 3, the video meeting, exists only for the qim cache
        // key with the qimvideo feature on, so index 3 can be chosen only in that case.
        if (addMenu == null) {
            List<Integer> titleList = new ArrayList<>();
            List<Integer> imgList = new ArrayList<>();
            titleList.add(R.string.scan_title);
            imgList.add(R.mipmap.img_icon_scan);
            titleList.add(R.string.org_im_creategroup);
            imgList.add(R.mipmap.img_found_flock_btn);
            titleList.add(R.string.org_im_createroom);
            imgList.add(R.mipmap.img_found_group_btn);
            if ("qim".equals(messageModel.getCacheKey()) && AppSession.getInstance().isFeatureEnabled("qimvideo")) {
                titleList.add(R.string.org_videomeeting);
                imgList.add(R.mipmap.img_video_meeting_btn);
            }

            // Titles become strings while icons stay resource ids in an Object array, one pair per
            // index.
            String[] title = new String[titleList.size()];
            Object[] drawableRes = new Object[imgList.size()];

            for (int i = 0; i < titleList.size(); i++) {
                title[i] = baseControl.getContext().getString(titleList.get(i));
                drawableRes[i] = imgList.get(i);
            }
            // Anchored to the nav bar's first right icon, the one start makes visible.
            addMenu = new PopupMenu(
                    baseControl.getContext(),
                    baseControl.getNbView().getViews().rightIcons[0],
                    title, drawableRes,
                    new ItemSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                ScanCaptureActivity.go(baseControl.getFragment());
                            } else if (index == 1) {
                                // Under qim, group creation calls goCreateGroup; other keys call
                                // goCreateGroupOrRoom with chattype 2, while item 2 uses chattype
                                // 3.
                                Map<String, String> map = new HashMap<>();
                                if ("qim".equals(messageModel.getCacheKey())) {
                                    map.put("method", "goCreateGroup");
                                } else {
                                    map.put("method", "goCreateGroupOrRoom");
                                    map.put("chattype", "2");
                                }
                                PluginRouter.getInstance().callWithParams(baseControl.getContext(), messageModel.getCacheKey(), "provider", "openNewPage", map,null);
                            } else if (index == 2) {
                                // Under qim, room creation opens the person chooser seeded with a
                                // JSON array holding only the current user's sequenceid.
                                if ("qim".equals(messageModel.getCacheKey())) {
                                    JsonArray array = new JsonArray();
                                    JsonObject object = new JsonObject();
                                    object.addProperty("sequenceid",
                                            AppSession.getInstance().getUserInfo().optString("sequenceid"));
                                    array.add(object);
                                    ChoosePersonActivity.go(baseControl.getFragment(), false, null,
                                            array.toString(), 1);
                                } else {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("method", "goCreateGroupOrRoom");
                                    map.put("chattype", "3");
                                    PluginRouter.getInstance().callWithParams(baseControl.getContext(), messageModel.getCacheKey(), "provider", "openNewPage", map,null);
                                }
                            } else if (index == 3) {
                                // Opens a chat addressed to the current user's own sequenceid and
                                // display name with usertype 6.
                                Map<String, String> map = new HashMap<>();
                                map.put("method", "goChatting");
                                map.put("sequenceid",
                                        AppSession.getInstance().getUserInfo().optString("sequenceid"));
                                map.put("name", AppSession.getInstance().getUserInfo().optString("displayname"));
                                map.put("usertype", "6");
                                PluginRouter.getInstance().callWithParams(baseControl.getContext(), messageModel.getCacheKey(), "provider", "openNewPage", map,null);
                            }
                        }

                    }
            );
        }
        addMenu.show();
    }

    @Override
    public void start() {
        // The add icon is shown only for a non-empty cache key; showProgress anchors its menu to
        // this icon.
        if (!TextUtils.isEmpty(messageModel.getCacheKey())) {
            baseControl.getNbView().getViews().rightIcons[0].setVisibility(View.VISIBLE);
            baseControl.getNbView().getViews().rightIcons[0].setImageResource(R.mipmap.img_add_nav_btn);
        }
        // With the push feature on, push registration is requested through the plugin router
        // before the first load.
        if (AppSession.getInstance().isFeatureEnabled("epointpush")) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "registerPush");
            PluginRouter.getInstance().callByName(baseControl.getContext(), "epointpush.provider.operation", map, null);
        }
        loadConversations();
    }

    @Override
    public void hideProgress() {
        // Success renders mode 2; failure hides loading, clears history and toasts the server
        // message, or a default text when that message is empty.
        messageModel.requestList(new ResponseCallback() {
            @Override
            public void onResponse(Object dataInfo) {
                renderList(2);
            }

            @Override
            public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                baseControl.hideLoading();
                messageView.clearHistory();
                baseControl.toast(TextUtils.isEmpty(errMsg) ? baseControl.getContext().getString(R.string.toast_data_get_error) : errMsg);
            }
        });
    }

    /**
     * @param mode 默认为all，1 history，2 results
     */
    private void renderList(final int mode) {
        // Callbacks can arrive after the page has begun finishing; rendering stops then.
        if (baseControl.getActivity().isFinishing()) {
            return;
        }
        baseControl.hideLoading();
        messageView.clearHistory();
        // The empty-state title item appears only when both lists are empty, while the view's
        // loading state stays on when either list is empty and is hidden only when both have data.
        if (messageModel.getSelected().isEmpty() && messageModel.getEntries().isEmpty()) {
            baseControl.getTitleBar().setRightItem(R.mipmap.img_msg_none_bg, baseControl.getContext().getString(R.string.msg_empty));
        } else {
            baseControl.getTitleBar().clearItems();
        }
        if (messageModel.getSelected().isEmpty() || messageModel.getEntries().isEmpty()) {
            messageView.showLoading();
        } else {
            messageView.hideLoading();
        }
        if (mode == 1) {
            messageView.showHistory(messageModel.getSelected());
        } else if (mode == 2) {
            messageView.showResults(messageModel.getEntries());
        } else {
            messageView.showHistory(messageModel.getSelected());
            messageView.showResults(messageModel.getEntries());
        }
        // Removing any pending message before posting debounces the count update: renders at 0 and
        // 300 ms yield one onResult at 800 ms.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 500);
    }

    public void loadConversations() {
        // Success renders mode 1; failure clears history before hiding loading, then toasts.
        messageModel.requestAll(new ResponseCallback() {
            @Override
            public void onResponse(Object dataInfo) {
                renderList(1);
            }

            @Override
            public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                messageView.clearHistory();
                baseControl.hideLoading();
                baseControl.toast(TextUtils.isEmpty(errMsg) ? baseControl.getContext().getString(R.string.toast_data_get_error) : errMsg);
            }
        });
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread constructing the
     * presenter. It casts messageView to HistoryView.CountView, so the view passed in must
     * implement that interface or a ClassCastException follows.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (messageView != null) {
                ((HistoryView.CountView) messageView).onResult(messageModel.getCount());
            }
        }
    };

    @Override
    public void setEnabled(boolean isOpen) {
        // Forwards isOpen to the model; success shows the view's empty state, and failure toasts
        // the message as given, which may be null.
        messageModel.requestRefresh(isOpen, new ResponseCallback() {
            @Override
            public void onResponse(Object dataInfo) {
                messageView.showEmpty();
            }

            @Override
            public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                baseControl.toast(errMsg);
            }
        });
    }

    @Override
    public void registerReceiver(MessageEvent event) {
        // One type reloads conversations. A second clears the result list when it carries no data
        // and otherwise refetches it. A third reads a topic from its data and reloads
        // conversations or refetches results depending on that topic. Other types are ignored.
        int type = event.type;
        if (4098 == type) {
            loadConversations();
        } else if (8193 == type) {
            if (event.data == null) {
                // Clears the list getEntries returned and passes that same list to showResults.
                messageModel.getEntries().clear();
                messageView.showResults(messageModel.getEntries());

            } else {
                hideProgress();
            }
        } else if (4099 == type) {
            Map map = event.data;
            if (map != null) {
                // A "topic" entry is required, since toString is called on its value.
                String topic = map.get("topic").toString();
                if (topic.startsWith("topic-common-message-")) {
                    // 消息
                    loadConversations();
                } else if ("EpointMsgClientTopic".equals(topic)) {
                    hideProgress();
                }
            }
        }
    }

    @Override
    public void setIndex(int index) {
        // An empty app-message list ignores the call; otherwise index must be in range, and a
        // missing typeid or typename becomes an empty string.
        if (messageModel.getSelected().isEmpty()) return;
        Map map = (Map) messageModel.getSelected().get(index);
        String id = map.containsKey("typeid") ? map.get("typeid").toString() : "";
        String name = map.containsKey("typename") ? map.get("typename").toString() : "";
        MessageHistoryActivity.go(baseControl.getContext(), id, name);
    }

    /**
     * @param isTop true 为应用消息列表，false 为会话列表
     * @param index position
     */
    private void setTopOrRemove(boolean isTop, int index) {
        // Loading shown here is hidden by either callback.
        baseControl.showLoading();
        // Each list uses its own model call, requestSave or requestSort, and each success redraws
        // only the list it touched.
        if (isTop) {
            messageModel.requestSave(index, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject dataInfo) {
                    baseControl.hideLoading();
                    messageView.showHistory(messageModel.getSelected());
                }

                @Override
                public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                    baseControl.hideLoading();
                    baseControl.toast(errMsg);
                }
            });
        } else {
            messageModel.requestSort(index, new ResponseCallback() {
                @Override
                public void onResponse(Object dataInfo) {
                    baseControl.hideLoading();
                    messageView.showResults(messageModel.getEntries());
                }

                @Override
                public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                    baseControl.hideLoading();
                    baseControl.toast(errMsg);
                }
            });
        }
    }

    @Override
    public void setTab(final int position) {
        // istop and isenable count as set only when they convert to 1, and each flips its dialog
        // label; for example, an istop of 1 offers cancelling the top position.
        Map map = (Map) messageModel.getSelected().get(position);
        String typeName = map.containsKey("typename") ? map.get("typename").toString() : "";
        // 是否置顶
        boolean istop = ValueUtils.toInt(map.get("istop")) == 1;
        // 是否开启应用通知
        boolean isenable = ValueUtils.toInt(map.get("isenable")) == 1;
        // The click index picks the action in the order the items are listed: remove, top toggle,
        // notification toggle.
        DialogHelper.showTitledListDialog(baseControl.getContext(), typeName, true, new String[]{
                baseControl.getContext().getString(R.string.msg_remove),
                istop ? baseControl.getContext().getString(R.string.msg_cancel_top) : baseControl.getContext().getString(R.string.msg_top),
                isenable ? baseControl.getContext().getString(R.string.msg_notification_close) : baseControl.getContext().getString(R.string.msg_notification_open),
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                if (item == 0) {
                    // 选择从列表中移除
                    applyNotifyOrRemove(true, position);
                } else if (item == 1) {
                    // 置顶或取消置顶
                    setTopOrRemove(true, position);
                } else if (item == 2) {
                    //关闭、开启应用通知
                    toggleNotification(position);
                }
            }

        });
    }

    // 从列表中移除
    private void applyNotifyOrRemove(boolean istop, int position) {
        // Unlike setTopOrRemove, no loading is shown here, yet failure still hides it; success
        // re-renders through renderList, with mode 1 after requestPage on app messages or mode 2
        // after requestDelete on conversations.
        if (istop) {
            messageModel.requestPage(position, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    renderList(1);
                }

                @Override
                public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                    baseControl.hideLoading();
                    baseControl.toast(errMsg);
                }
            });
        } else {
            messageModel.requestDelete(position, new ResponseCallback() {
                @Override
                public void onResponse(Object dataInfo) {
                    renderList(2);
                }

                @Override
                public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                    baseControl.hideLoading();
                    baseControl.toast(errMsg);
                }
            });
        }
    }

    //关闭、开启应用通知
    private void toggleNotification(final int position) {
        // Success redraws the app-message list only.
        baseControl.showLoading();
        messageModel.requestDetail(position, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                baseControl.hideLoading();
                messageView.showHistory(messageModel.getSelected());
            }

            @Override
            public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                baseControl.hideLoading();
                baseControl.toast(errMsg);
            }
        });
    }

    @Override
    public void showBadge(final int position) {
        Map map = (Map) messageModel.getEntries().get(position);
        String title = map.containsKey("title") ? map.get("title").toString() : "";
        boolean istop = ValueUtils.toInt(map.get("istop")) == 1;
        String[] args;
        // A conversation with tips 0 gets two items; otherwise a third ignore item is added, so
        // item 2 can be chosen only when tips is non-zero.
        if (ValueUtils.toInt(map.get("tips")) == 0) {
            args = new String[]{
                    baseControl.getContext().getString(R.string.msg_remove),
                    istop ? baseControl.getContext().getString(R.string.msg_cancel_top) : baseControl.getContext().getString(R.string.msg_top),
            };
        } else {
            args = new String[]{
                    baseControl.getContext().getString(R.string.msg_remove),
                    istop ? baseControl.getContext().getString(R.string.msg_cancel_top) : baseControl.getContext().getString(R.string.msg_top),
                    baseControl.getContext().getString(R.string.msg_ingnore),
            };
        }

        DialogHelper.showTitledListDialog(baseControl.getContext(), title, true, args, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                if (item == 0) {
                    // 选择从列表中移除
                    applyNotifyOrRemove(false, position);
                } else if (item == 1) {
                    // 置顶或取消置顶
                    setTopOrRemove(false, position);
                } else if (item == 2) {
                    // Ignore goes through requestUpdate and redraws the conversation list after
                    // hiding loading.
                    baseControl.showLoading();
                    messageModel.requestUpdate(position, new ResponseCallback() {
                        @Override
                        public void onResponse(Object dataInfo) {
                            baseControl.hideLoading();
                            messageView.showResults(messageModel.getEntries());
                        }

                        @Override
                        public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
                            baseControl.hideLoading();
                            baseControl.toast(errMsg);
                        }
                    });
                }
            }

        });

    }

    @Override
    public void showCount(int position) {
        // Opens the chat through the plugin named by the cache key; chatid, title and chattype
        // must be present, since toString is called on each.
        Map map = (Map) messageModel.getEntries().get(position);
        Map<String, String> pluginMap = new HashMap<>();
        pluginMap.put("method", "goChatting");
        pluginMap.put("sequenceid", map.get("chatid").toString());
        pluginMap.put("name", map.get("title").toString());
        pluginMap.put("usertype", map.get("chattype").toString());
        PluginRouter.getInstance().callWithParams(baseControl.getContext(), messageModel.getCacheKey(), "provider", "openNewPage", pluginMap,null);
    }

}
