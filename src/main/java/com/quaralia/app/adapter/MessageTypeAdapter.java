/*
 * Lists message types by name, each row with a switch and a divider line that is hidden on the
 * last row. A type whose "isenable" value converts to 1 shows its switch off, and any other value
 * or a missing key shows it on. Switch changes go to one shared listener, which can find the row
 * from the position stored as the switch's tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.core.support.ValueUtils;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MessageTypeViewHolder> {
    private Context context;
    private List<Map<String,Object>> items;
    private SwitchButton.OnCheckedChangeListener checkedListener;

    public MessageTypeAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MessageTypeViewHolder holder, final int position) {
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        Map<String,Object> item = items.get(position);

        String typename  = item.containsKey("typename")?String.valueOf(item.get("typename")):"";
        holder.typeNameText.setText(typename);
        // The switch shows the inverse of isenable: 1 leaves it unchecked, and anything else
        // checks it.
        Boolean isenable = item.containsKey("isenable")?ValueUtils.toInt(item.get("isenable"))==1:false;
        // Detaching the listener first keeps setChecked on a recycled holder from reporting a
        // change the user did not make. It is reattached after the tag is updated.
        holder.switchButton.setOnCheckedChangeListener(null);
        holder.switchButton.setChecked(!isenable);
        holder.switchButton.setTag(position);
        holder.switchButton.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MessageTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagetype_adapter, parent, false);
        MessageTypeViewHolder viewHolder = new MessageTypeViewHolder(view);

        return viewHolder;
    }

    class MessageTypeViewHolder extends RecyclerView.ViewHolder {
        View lineView;
        TextView typeNameText;
        SwitchButton switchButton;

        MessageTypeViewHolder(View itemView) {
            super(itemView);
            this.lineView = itemView.findViewById(R.id.line);
            this.typeNameText = itemView.findViewById(R.id.tv_msg_name);
            this.switchButton = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }

    /**
     * Holders that are already bound keep the previous listener until they are rebound.
     */
    public void setOnSwitchListener(SwitchButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }
}
