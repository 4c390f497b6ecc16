/*
 * Binds message maps to rows showing title, content, sender name and send time. Title and content
 * come from the nested "pushinfo" map, and the other fields come from the top-level map. Each bind
 * compares the row's sendtime with the previous row's, so messages sent in the same minute share
 * one time header. Clicks and long clicks on the content layout report the position stored as that
 * layout's tag during binding.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.support.DateUtils;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.MessageHistoryViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list reference and reads rows by index on each bind, so
     * changes to the list appear only after the caller notifies the adapter.
     */
    private List<Map<String, Object>> items;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public MessageHistoryAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MessageHistoryViewHolder holder, int position) {
        // The click listeners read this tag to report the position, so it is set on every bind,
        // including when a holder is reused for another row.
        holder.contentLayout.setTag(position);
        // title,content,fromtime
        Map<String, Object> item = items.get(position);
        Map<String, Object> pushInfo = null;
        if (item.containsKey("pushinfo")) {
            pushInfo = (Map<String, Object>) item.get("pushinfo");
        }

        String sendTime = item.containsKey("sendtime") ? String.valueOf(item.get("sendtime")) : "";
        // Cuts sendtime at its last colon to drop the seconds field: a value ending in "09:30:15"
        // yields one ending in "09:30". This minute-precision string is shown as the sender time
        // and is compared with the previous row below.
        String time = sendTime.substring(0, sendTime.lastIndexOf(":"));
        holder.fromTimeText.setText(time);
        String title = pushInfo.containsKey("title") ? String.valueOf(pushInfo.get("title")) : "";
        holder.titleText.setText(title);
        String content = pushInfo.containsKey("content") ? String.valueOf(pushInfo.get("content")) : "";
        holder.contentText.setText(content);
        String formuser = item.containsKey("fromusername") ? String.valueOf(item.get("fromusername")) : "";
        holder.fromUserText.setText(formuser);

        // Visibility is set on every bind, so a recycled holder shows the content view whenever
        // the bound row has content.
        if (TextUtils.isEmpty(content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }

        // If the relative-day label returned for sendtime is itself a prefix of sendtime, the text
        // before the first space of sendtime is shown instead of the label. Otherwise the label is
        // shown.
        String relativeDay = DateUtils.formatRelativeDay(sendTime);
        holder.sendTimeText.setText(sendTime.startsWith(relativeDay) ? sendTime.split(" ")[0] : relativeDay);
        // The placeholder is hidden on every bind.
        holder.placeholderView.setVisibility(View.GONE);
        // 与上一条消息发送时间相同(精确到分钟),则不显示
        if (position > 0) {
            // A previous sendtime ending in "09:30:59" starts with this row's "...09:30", so it
            // counts as the same minute and this row's time header is hidden. The first row has no
            // predecessor and always shows its header.
            String lastSendTime = items.get(position - 1).containsKey("sendtime") ? String.valueOf(items.get(position - 1).get("sendtime")) : "";
            if (lastSendTime.startsWith(time)) {
                holder.sendTimeText.setVisibility(View.GONE);
            } else {
                holder.sendTimeText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sendTimeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MessageHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        MessageHistoryViewHolder viewHolder = new MessageHistoryViewHolder(view);

        // item clicklistener
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(MessageHistoryAdapter.this, v, (int) v.getTag());
                }
            }
        });
        // The long-click handler is attached only to holders created while a long-click listener
        // is already set. The setter therefore has to be called before rows are first created for
        // every row to respond.
        if (itemLongClickListener != null) {
            // item longclicklistener
            viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(MessageHistoryAdapter.this, v, (int) v.getTag());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire on release.
                    return true;
                }
            });
        }

        return viewHolder;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    class MessageHistoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView sendTimeText;
        TextView contentText;
        TextView titleText;
        TextView fromUserText;
        TextView fromTimeText;
        View placeholderView;

        MessageHistoryViewHolder(View itemView) {
            super(itemView);
            this.contentLayout = itemView.findViewById(R.id.ll_content);
            this.sendTimeText = itemView.findViewById(R.id.tv_sendtime);
            this.contentText = itemView.findViewById(R.id.tv_content);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.fromUserText = itemView.findViewById(R.id.tv_fromuser);
            this.fromTimeText = itemView.findViewById(R.id.tv_fromtime);
            this.placeholderView = itemView.findViewById(R.id.placeholder);
        }
    }
}
