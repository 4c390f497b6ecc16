/*
 * A list adapter over maps: each row shows the map's "text" value and, in multi-select mode, a
 * check icon. Check state lives in the map under "isChecked" as the string "1" or "0".
 * onCheckClick updates both the map and the visible row, so no data-change notification is needed,
 * and getView rebuilds each row from the map so recycled rows stay in step.
 */
package com.quaralia.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 单行文本适配器
 */

public class SelectAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; toggles write into its maps.
     */
    private List<HashMap<String, Object>> items;
    private Context context;
    private LayoutInflater inflater;
    private boolean multiSelect;//是否多选

    /**
     * Single-select: the check icon is hidden and check state is never read.
     */
    public SelectAdapter(Context context, List<HashMap<String, Object>> data) {
        this(context, data, false);
    }

    public SelectAdapter(Context context, List<HashMap<String, Object>> data, boolean multiSelect) {
        this.items = data;
        this.context = context;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.frm_select_adapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = items.get(position);
        // Every item needs a non-null "text" value, because it is converted with toString().
        holder.label.setText(item.get("text").toString());
        // 根据isChecked来设置checkbox的选中状况
        if (multiSelect) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            refreshCheckState(item, holder.checkIcon, holder.label);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 刷新列表项的点击状态
     */
    private void refreshCheckState(HashMap<String, Object> item, ImageView iv, TextView tv) {
        // Only the String "1" counts as checked, so a missing key or another type shows as
        // unchecked.
        if ("1".equals(item.get("isChecked"))) {
            iv.setImageResource(R.mipmap.img_checked_btn);
            tv.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else {
            iv.setImageResource(R.mipmap.img_unchecked_btn);
            tv.setTextColor(context.getResources().getColor(R.color.text_black));
        }
    }

    /**
     * 列表项点击事件
     */
    public void onCheckClick(View convertView, int position) {
        // Looks the views up on the tapped row rather than through a holder, so the row must come
        // from frm_select_adapter.
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_right);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        HashMap<String, Object> item = items.get(position);
        toggleChecked(item, iv, tv);
    }

    /**
     * Any value other than "1", a missing key included, becomes "1".
     */
    private void toggleChecked(HashMap<String, Object> item, ImageView iv, TextView tv) {
        if ("1".equals(item.get("isChecked"))) {
            item.put("isChecked", "0");
            iv.setImageResource(R.mipmap.img_unchecked_btn);
            tv.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            item.put("isChecked", "1");
            iv.setImageResource(R.mipmap.img_checked_btn);
            tv.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
    }

    public class ViewHolder {
        public ImageView checkIcon;//点击图标
        public TextView label; // 文本
    }
}
