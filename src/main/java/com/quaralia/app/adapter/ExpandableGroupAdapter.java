/*
 * Adapter for an ExpandableListView of group lists: each group row shows the "title" from its map,
 * its child count and an arrow rotated 90 degrees when expanded. Child rows show a name, an
 * introduction and a head photo, and group index 1 is treated differently from the others: it
 * reads "roomname" and uses img_group_head_bg, while the rest read "groupname" and use
 * img_flock_head_bg. The view holders are stored in each row's tag, so recycled convertViews are
 * reused without further findViewById calls.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 功能：群组Expandable列表
 */
public class ExpandableGroupAdapter extends BaseExpandableListAdapter {
    /**
     * One map per group row; children must run parallel to it, with children.get(i) holding the
     * child maps of groups.get(i).
     */
    private List<Map<String, String>> groups;
    private Context context;
    private List<List<Map<String, String>>> children;

    public ExpandableGroupAdapter(Context context, List<Map<String, String>> groups,
                                  List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A holder for child rows, declared locally because only this method uses it.
        class ChildViewHolder {
            LinearLayout lineView;
            LinearLayout lastLineView;
            RoundedImageView headImage;
            TextView titleView;
            TextView contentView;
            TextView datetimeView;
            TextView tipsView;

            ChildViewHolder(View convertView) {
                lineView = convertView.findViewById(R.id.ll_line);
                lastLineView = convertView.findViewById(R.id.ll_lastline);
                ConstraintLayout rootlayout = convertView.findViewById(R.id.lay_root);
                headImage = convertView.findViewById(R.id.iv_head);
                ImageView overheadView = convertView.findViewById(R.id.iv_overhead);
                titleView = convertView.findViewById(R.id.tv_title);
                contentView = convertView.findViewById(R.id.tv_content);
                datetimeView = convertView.findViewById(R.id.tv_datetime);
                tipsView = convertView.findViewById(R.id.tv_tips);
            }
        }

        ChildViewHolder holder;
        // The date and tips views are hidden only when a row is first inflated; recycled rows keep
        // that state because nothing here makes them visible again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new ChildViewHolder(convertView);
            holder.datetimeView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Map<String, String> map = getChild(groupPosition, childPosition);
        // The key depends on the group: at group 1 a child {"roomname":"A"} shows "A", while at
        // group 0 the same map shows "" because "groupname" is missing.
        String title = map.get(groupPosition == 1 ? "roomname" : "groupname");
        if (title == null) {
            title = "";
        }
        String content = map.get("introduction");
        if (content == null) {
            content = "";
        }
        String photoUrl = map.get("photourl");
        holder.titleView.setText(title);
        holder.contentView.setText(content);
        // These casts require the title's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.titleView.getLayoutParams();
        // With no introduction, the content view is hidden and a bias of 0.5 centres the title
        // vertically; otherwise a bias of 0 keeps it at the top, above the content.
        if (TextUtils.isEmpty(content)) {
            holder.contentView.setVisibility(View.GONE);
            params.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            params.verticalBias = 0;
        }
        // The changed params are set back on the view so it lays out again with the new bias.
        holder.titleView.setLayoutParams(params);
        holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        int drawableId;
        if (groupPosition == 1) {
            drawableId = R.mipmap.img_group_head_bg;
        } else {
            drawableId = R.mipmap.img_flock_head_bg;
        }
        // An empty or missing photo URL shows the group's default drawable directly; otherwise
        // ImageLoader loads the URL with options built from that same drawable.
        if (TextUtils.isEmpty(photoUrl)) {
            holder.headImage.setImageResource(drawableId);
        } else {
            ImageLoader.getInstance().displayImage(photoUrl, holder.headImage,
                    AppContextHolder.getDisplayImageOptions(drawableId));
        }
        // Only the last child of each group gets lastLineView: with 4 children, child 3 does.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.lineView.setVisibility(View.GONE);
            holder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lastLineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as zero children for every group.
        return children == null ? 0 : children.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        class GroupViewHolder {
            TextView titleView;
            ImageView arrowView;
            ImageView rightView;
            TextView tipsView;

            GroupViewHolder(View convertView) {
                titleView = convertView.findViewById(R.id.tv_text);
                arrowView = convertView.findViewById(R.id.iv_left);
                rightView = convertView.findViewById(R.id.iv_right);
                tipsView = convertView.findViewById(R.id.tv_tips);
            }
        }
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupViewHolder(convertView);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The badge shows the child count as text, so 5 children show "5".
        holder.tipsView.setText(children.get(groupPosition).size() + "");
        holder.titleView.setText(groups.get(groupPosition).get("title"));
        // The arrow points sideways when collapsed and is turned 90 degrees when the group is
        // open.
        ViewHelper.setRotation(holder.arrowView, isExpanded ? 90f : 0f);
        return convertView;
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return children == null ? null : children.get(groupPosition).get(childPosition);
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, which matches hasStableIds returning false below.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child click listeners fire for all of them.
        return true;
    }
}
