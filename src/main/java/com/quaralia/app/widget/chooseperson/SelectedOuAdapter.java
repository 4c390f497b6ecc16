/*
 * Lists the departments held in the ChooseSelectionManager singleton, showing each one's name and
 * user count and letting the user remove it. The adapter keeps no list of its own: count, binding
 * and deletion all work on the manager's ouList. Removals here therefore change the shared
 * selection directly.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.Map;

public class SelectedOuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public SelectedOuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reads the size fresh on every call, so notifyDataSetChanged after any change to ouList
        // is enough to resize the list.
        return ChooseSelectionManager.getInstance().ouList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int itemPosition) {
        Map<String, String> ouData = ChooseSelectionManager.getInstance().ouList.get(itemPosition);
        SelectedOuViewHolder viewHolder = (SelectedOuViewHolder)holder;
        viewHolder.nameTv.setText(ouData.get("ouname"));
        viewHolder.countTv.setText(ouData.get("usercount"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_selected_ou_adapter, parent, false);
        final SelectedOuViewHolder holder = new SelectedOuViewHolder(view);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's layout position is read at click time, so the removed entry matches
                // the row as it is shown now.
                ChooseSelectionManager.getInstance().ouList.remove(holder.getLayoutPosition());
                notifyDataSetChanged();
                // The context must be a ChooseOrderActivity, because it is cast to one once the
                // last department is removed.
                if(ChooseSelectionManager.getInstance().ouList.size() <= 0){
                    // 已选部门全部删除完
                    ((ChooseOrderActivity)context).refreshVisibility();
                }
            }
        });
        return holder;

    }

    private class SelectedOuViewHolder extends RecyclerView.ViewHolder{
        public TextView nameTv, countTv;
        public Button deleteBtn;

        private SelectedOuViewHolder(View itemView) {
            super(itemView);

            nameTv = (TextView)itemView.findViewById(R.id.choose_ou_name_tv);
            countTv = (TextView)itemView.findViewById(R.id.choose_tv_count);
            deleteBtn = (Button) itemView.findViewById(R.id.choose_ou_delete_btn);
        }
    }
}
