/*
 * Shows the chosen people as a list, one row per map, with a name, an optional unit name, an
 * avatar and a delete button. Rows come from the list passed to the constructor, and a delete tap
 * edits that list in place. The shared ChooseSelectionManager singleton decides which rows may be
 * deleted. After a deletion the whole list is redrawn, and once the manager's userList is empty
 * the hosting ChooseOrderActivity is asked to refresh its visibility.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class ChooseOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Rows are string maps read by the keys "displayname", "ouname", "userguid" and "photourl".
     * The list is held by reference, so a deletion here changes the caller's list too.
     */
    private List<Map<String, String>> dataList;

    public ChooseOrderAdapter(Context context, List<Map<String, String>> list) {
        this.dataList = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> stringStringMap = dataList.get(position);

        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        viewHolder.nameView.setText(stringStringMap.get("displayname"));

        // The unit line is optional. Both branches set visibility because holders are recycled,
        // and a reused holder would otherwise keep the last row's state.
        if (stringStringMap.containsKey("ouname")) {
            viewHolder.titleView.setText(stringStringMap.get("ouname"));
            viewHolder.titleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
        }

        // Users on the manager's unable-select list cannot be removed here either, so their delete
        // button is hidden.
        if (ChooseSelectionManager.getInstance().isUnableSelectUser(stringStringMap.get("userguid"))) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // The last row swaps the normal divider for the last-row divider. Both views are set in
        // each branch so a recycled holder is drawn correctly in either position.
        if (position == getItemCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.lastLineView.setVisibility(View.GONE);
        }
        // The photo path is passed through AppSession.buildUrl before loading, and the display
        // name and head text view go to AvatarLoader with it.
        AvatarLoader.load(viewHolder.avatarView, viewHolder.headTextView, stringStringMap.get("displayname"), AppSession.getInstance().buildUrl(stringStringMap.get("photourl")));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, viewGroup, false);
        final OrderViewHolder viewHolder = new OrderViewHolder(view);
        // The listener is attached once per created holder and reads the holder's layout position
        // at tap time. It therefore removes the row the holder currently shows, not the row it was
        // created for.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.remove(viewHolder.getLayoutPosition());
                notifyDataSetChanged();
                // This checks the manager's userList, not dataList. When it is empty, context is
                // cast to ChooseOrderActivity, so the adapter must be built with that activity as
                // its context.
                if (ChooseSelectionManager.getInstance().userList.size() <= 0) {
                    ((ChooseOrderActivity) context).refreshVisibility();
                }
            }
        });
        return viewHolder;
    }


    private class OrderViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public TextView nameView, titleView, headTextView;
        public View lineView, lastLineView;
        public Button deleteButton;

        private OrderViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.choose_person_name_tv);
            titleView = (TextView) view.findViewById(R.id.choose_person_title_tv);
            headTextView = (TextView) view.findViewById(R.id.choose_head_tv);
            avatarView = (RoundedImageView) view.findViewById(R.id.choose_head_iv);
            deleteButton = (Button) view.findViewById(R.id.choose_person_delete_btn);
            lineView = view.findViewById(R.id.choose_person_line);
            lastLineView = view.findViewById(R.id.choose_person_lastline);
        }
    }

}
