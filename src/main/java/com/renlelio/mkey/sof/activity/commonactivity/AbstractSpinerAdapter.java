/*
 * List adapter that shows the toString of each item in a plain row built in code: a white
 * LinearLayout holding one black TextView. Rows are reused through the ViewHolder stored as each
 * row's tag. The class is abstract yet declares no abstract method, so callers create it as an
 * empty anonymous subclass and fill it with refreshData.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	
    /**
     * Callback type that receives the position of a chosen row.
     */
    public interface IOnItemSelectListener{
        public void onItemClick(int pos);
    };

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private LayoutInflater mInflater;
    /**
     * refreshData clamps this to the list's range; it becomes -1 when the list is empty.
     */
    private int mSelectItem = 0;

    // 初始化
    public AbstractSpinerAdapter(final Context context){
        init(context);
    }

    private void init(Context context){
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int index) {

        // Returns the item's text rather than the item itself; getView then calls toString on that
        // text.
        return mObjects.get(index).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when the list offers no recycled view; otherwise the holder
        // stored in the tag supplies the TextView to reuse.
        if (convertView == null) {
            LinearLayout mainLL = new LinearLayout(mContext);
            AbsListView.LayoutParams params = new  AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mainLL.setLayoutParams(params);
            mainLL.setOrientation(LinearLayout.VERTICAL);
            mainLL.setBackgroundColor(Color.parseColor("#ffffff"));
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.setMargins(0, LayoutUtil.dip2px(mContext,10) , 0,LayoutUtil.dip2px(mContext,10));
            tv.setLayoutParams(tvParams);
            tv.setTextColor(Color.parseColor("#ff000000"));
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            mainLL.addView(tv);
            holder = new ViewHolder();
            holder.mTextView = tv;
            convertView = mainLL;
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Object item = getItem(position);
        holder.mTextView.setText(item.toString());
        return convertView;
    }

    /**
     * 刷新列表
     */
    public void refreshData(List<T> objects,int selPos){
        // Keeps the caller's list object rather than a copy, and does not call
        // notifyDataSetChanged itself.
        mObjects = objects;
        if (selPos <0) {
            selPos = 0;
        }

        // Out-of-range positions are clamped: with 3 items, 5 becomes 2; with an empty list, 0
        // becomes -1.
        if (selPos >= mObjects.size()) {
            selPos = mObjects.size() -1;
        }
        mSelectItem = selPos;
    }

    public static class ViewHolder {
        public TextView mTextView;
    }
}
