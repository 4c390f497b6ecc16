/*
 * Binds a conversation list in which each row is a map of loosely typed values. A map with an
 * "imtype" key is shown as a chat with an oval avatar, its content and an icon chosen by chat
 * type; any other map is shown as an application message whose title comes from "typename" and
 * content and icon from a nested "pushinfo" map. onBindViewHolder gathers these values and hands
 * them to bindItemView, which sets the text, the badge, the pin and no-disturb marks, and the
 * avatar. Chats of type 2 or 3 without a title start an asynchronous lookup through the plugin
 * router, and the name found is written back into the row's map so later binds show it without
 * another call.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.DateUtils;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private Context context;
    /**
     * Rows are read through keys such as sendtime, tips, istop, isenable, chattype, chatid, title,
     * content, icon, typename and pushinfo.
     */
    private List<Map<String, Object>> chats;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public MessageListAdapter(Context context, List<Map<String, Object>> chats) {
        this.context = context;
        // Kept by reference; loadGroupName writes fetched titles into these maps.
        this.chats = chats;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        // Read back by the click listeners to report the row position.
        holder.rootView.setTag(position);//位置
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
            holder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lastLineView.setVisibility(View.GONE);
        }
        Map<String, Object> chatsItem = chats.get(position);
        int drawableId = 0;
        String iconurl = "";
        String title = "";
        String content = "";

        // A missing send time is passed as an empty string to the date formatter.
        String datetime = DateUtils.formatRelativeDay(chatsItem.containsKey("sendtime") ? chatsItem.get("sendtime").toString() : "");
        int tips = ValueUtils.toInt(chatsItem.get("tips"));
        // Pinned only when istop converts to exactly 1.
        boolean isTop = 1 == ValueUtils.toInt(chatsItem.get("istop"));
        boolean isEnabled;
        // A row without isenable counts as enabled; with the key, only a value of 1 counts as
        // enabled.
        if (chatsItem.containsKey("isenable")) {
            isEnabled = 1 == ValueUtils.toInt(chatsItem.get("isenable"));
        } else {
            isEnabled = true;
        }

        int chatType = ValueUtils.toInt(chatsItem.get("chattype"));
        // The presence of the key, not its value, selects the chat branch.
        if (chatsItem.containsKey("imtype")) {
            //单聊群聊
            holder.avatarView.setOval(true);
            holder.avatarView.mutateBackground(true);
            // In this branch chatid, content and icon must be present, since each is read with
            // toString.
            String chatid = chatsItem.get("chatid").toString();
            if (chatsItem.containsKey("title")) {
                title = chatsItem.get("title").toString();
            }
            content = chatsItem.get("content").toString();
            iconurl = chatsItem.get("icon").toString();
            // An empty icon URL falls back to the session's header map, looked up by chat id.
            if (TextUtils.isEmpty(iconurl) && !TextUtils.isEmpty(chatid)) {
                iconurl = (String) AppSession.getInstance().getHeaders().get(chatid);
            }
            // Types 5, 6, 7 and 9 drop any URL and always use a fixed image; types 2 and 3 keep
            // the URL and use their image only as the loader's placeholder; other types leave the
            // drawable at 0.
            switch (chatType) {
                case 5:
                    iconurl = null;
                    drawableId = R.mipmap.img_multi_sent_head_bg;
                    break;
                case 6:
                    iconurl = null;
                    drawableId = R.mipmap.img_video_meeting_head_bg;
                    break;
                case 3:
                    drawableId = R.mipmap.img_group_head_bg;
                    break;
                case 2:
                    drawableId = R.mipmap.img_flock_head_bg;
                    break;
                case 7:
                    iconurl = null;
                    drawableId = R.mipmap.img_im_recent_my_pc_icon;
                    break;
                case 9:
                    iconurl = null;
                    drawableId = R.mipmap.img_friend_apply_head_bg;
                    break;
            }

            // Only group-like chats with no stored title trigger the remote lookup, so once a
            // title is cached in the map this bind skips it.
            if (TextUtils.isEmpty(title) && (chatType == 2 || chatType == 3)) {
                loadGroupName(chatsItem, holder);
            }
        } else {
            //应用消息
            holder.avatarView.setOval(false);
            holder.avatarView.mutateBackground(false);
            title = chatsItem.containsKey("typename") ? chatsItem.get("typename").toString() : "";
            Object pushinfo = chatsItem.get("pushinfo");
            drawableId = R.mipmap.img_apply_normal;
            // The instanceof test already rules out null; without a map, content and icon stay
            // empty.
            if (pushinfo != null && pushinfo instanceof Map) {
                Map<String, Object> pushMap = (Map<String, Object>) pushinfo;
                content = pushMap.containsKey("title") ? pushMap.get("title").toString() : "";
                iconurl = pushMap.containsKey("icon") ? pushMap.get("icon").toString() : "";
            }
        }
        bindItemView(holder, chatType, title, content, iconurl, drawableId, datetime, tips, isTop, isEnabled);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_adapter, viewGroup, false);
        final MessageViewHolder holder = new MessageViewHolder(view);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(MessageListAdapter.this, v, (int) v.getTag());
                }
            }
        });
        // Checked when the holder is created, so the long-click listener must be set before the
        // list first creates rows; holders made earlier never get one.
        if (itemLongClickListener != null) {
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(MessageListAdapter.this, v, (int) v.getTag());
                    return true;
                }
            });
        }
        return holder;
    }

    private void bindItemView(MessageViewHolder holder, int chatType, String title, String content, String iconUrl, int drawableId, String datetime, int tips, boolean isTop, boolean isEnabled) {
        holder.titleView.setText(title);
        holder.datetimeView.setText(datetime);
        // Content is parsed as HTML only when it is wrapped in a font tag such as <font
        // …>…</font>; anything else is shown as plain text.
        if (content.startsWith("<font") && content.endsWith("</font>")) {
            holder.contentView.setText(Html.fromHtml(content));
        } else {
            holder.contentView.setText(content);
        }

        if (isEnabled) {
            holder.rootView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.frm_click_listitem_grey_bg);
        }
        // The no-disturb mark appears only for a disabled row with no unread count; when there is
        // a count, the badge shows instead.
        if (!isEnabled && tips < 1) {
            holder.noDisturbView.setVisibility(View.VISIBLE);
        } else {
            holder.noDisturbView.setVisibility(View.GONE);
        }
        if (tips < 1) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            // Counts above 99 are capped in the text: 150 shows "99+", while 5 shows "5".
            if (tips > 99) {
                holder.badgeView.setText("99+");
            } else {
                holder.badgeView.setText(String.valueOf(tips));
            }
            // A disabled row gets the grey badge style so its unread count is toned down.
            if (isEnabled) {
                holder.badgeView.showNormalStyle();
            } else {
                holder.badgeView.showGreyStyle();
            }
            holder.badgeView.setVisibility(View.VISIBLE);
        }

        if (isTop) {
            holder.overheadView.setVisibility(View.VISIBLE);
        } else {
            holder.overheadView.setVisibility(View.GONE);
        }
        // Type 1 goes through AvatarLoader, which is given the title and URL; every other type
        // hides the text avatar and loads the URL with the chosen drawable passed into the display
        // options.
        if (chatType == 1) {
            AvatarLoader.load(holder.avatarView, holder.avatarTextView, title, iconUrl);
        } else {
            holder.avatarTextView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(iconUrl, holder.avatarView, AppContextHolder.getDisplayOptions(drawableId));
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lineView;
        LinearLayout lastLineView;
        ConstraintLayout rootView;
        RoundedImageView avatarView;
        TextView avatarTextView;
        TextView titleView;
        TextView contentView;
        TextView datetimeView;
        BadgeView badgeView;
        ImageView overheadView;
        ImageView noDisturbView;

        MessageViewHolder(View itemView) {
            super(itemView);

            lineView = (LinearLayout) itemView.findViewById(R.id.ll_line);
            lastLineView = (LinearLayout) itemView.findViewById(R.id.ll_lastline);
            rootView = (ConstraintLayout) itemView.findViewById(R.id.lay_root);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            avatarTextView = (TextView) itemView.findViewById(R.id.tv_head);
            overheadView = (ImageView) itemView.findViewById(R.id.iv_overhead);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            datetimeView = (TextView) itemView.findViewById(R.id.tv_datetime);
            badgeView = (BadgeView) itemView.findViewById(R.id.tv_tips);
            noDisturbView = (ImageView) itemView.findViewById(R.id.iv_nodisturb);
        }
    }

    /**
     * The lookup goes to the "fastmsg" plugin when that feature is enabled, otherwise to "qim",
     * and does nothing when neither is enabled.
     */
    private void loadGroupName(final Map<String, Object> item, final MessageViewHolder holder) {
        final int chatType = ValueUtils.toInt(item.get("chattype"));
        final String chatId = item.get("chatid").toString();
        AppSession appSession = AppSession.getInstance();
        String fastmsgPluginId = "fastmsg";
        if (!appSession.isFeatureEnabled("fastmsg")) {
            if (AppSession.getInstance().isFeatureEnabled("qim")) {
                fastmsgPluginId = "qim";
            } else {
                fastmsgPluginId = null;
            }
        }
        if (fastmsgPluginId != null) {
            Map<String, String> map = new HashMap<>();
            // Type 2 asks for group info by groupid, type 3 for room info by roomid; only these
            // two types reach this method.
            if (chatType == 2) {
                map.put("method", "getGroupInfo");
                map.put("groupid", chatId);
            } else if (chatType == 3) {
                map.put("method", "getRoomInfo");
                map.put("roomid", chatId);
            }
            // The call is asynchronous, so the holder may be showing a different row when the
            // response arrives.
            PluginRouter.getInstance().callWithParams(context, fastmsgPluginId, "provider", "serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject res) {
                    // The holder may show another row by now; the name then goes only into the item.
                    int position = holder.getAdapterPosition();
                    // The item is compared by reference with the list entry at the holder's
                    // current position.
                    boolean shown = position != RecyclerView.NO_POSITION && chats.get(position) == item;
                    if (res != null) {
                        if (chatType == 2) {
                            if (res.has("groupname")) {
                                if (shown) {
                                    holder.titleView.setText(res.get("groupname").getAsString());
                                }
                                // Caching the name in the map makes the next bind show it without
                                // another lookup, even when the row was not on screen.
                                item.put("title", res.get("groupname").getAsString());
                            }
                        } else {
                            if (res.has("roomname")) {
                                if (shown) {
                                    holder.titleView.setText(res.get("roomname").getAsString());
                                }
                                item.put("title", res.get("roomname").getAsString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject exceptionData) {
                }
            });
        }

    }
}
