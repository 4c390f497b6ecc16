/*
 * Shows a dropdown list of titled rows anchored to a view, each with an optional icon and a check
 * mark on the selected row. createPopup builds the popup window lazily on the first show, and
 * later shows reuse it; subclasses override createPopup to change the layout. Tapping a row
 * dismisses the popup and then reports the row index to the ItemSelectListener. A
 * PopupStateListener, if set, hears about each show and each dismissal. The inner MenuAdapter
 * reads titles, icons and selectedIndex each time it binds a row.
 */
package com.quaralia.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.media.DensityUtil;
import com.quaralia.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PopupMenu implements AdapterView.OnItemClickListener {
    Context context;
    View anchor;
    /**
     * Null means no show or dismiss notifications; it is read in show and in the dismiss callback.
     */
    PopupStateListener stateListener;
    ItemSelectListener itemSelectListener;
    String[] titles;
    /**
     * Each entry is either a drawable resource id (Integer) or an image URL (String); null hides
     * every icon.
     */
    Object[] icons;
    /**
     * -1 means no row is highlighted.
     */
    int selectedIndex = -1;
    /**
     * 0 means no colour filter is applied to the icons.
     */
    int iconTint;

    PopupWindow popupWindow;


    /**
     * Convenience constructor that starts with no row selected.
     */
    public PopupMenu(Context context, View anchor, String[] titles, Object[] icons, ItemSelectListener itemSelectListener) {
        this(context, anchor, titles, icons, -1, itemSelectListener);
    }

    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
    }

    public void createPopup() {
        // initialize the list
        ListView list = new ListView(context);

        // The list is 150dp wide inside a 200dp container, with 20px side and bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,0,20,20);
        list.setDividerHeight(1);
        list.setLayoutParams(layoutParams);
        list.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            list.setElevation(15);
        }
        list.setAdapter(new MenuAdapter());
        list.setOnItemClickListener(this);
        //创建LinearLayout
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(list);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (stateListener != null) {
                    stateListener.onDismiss(PopupMenu.this);
                }
            }
        });
    }

    public void show() {
        // Built once and then reused, so the first show fixes the window and its list.
        if (popupWindow == null) {
            createPopup();
        }
        // A popup that is already showing is left alone, so onShow fires only when the popup is
        // actually shown.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, anchor.getWidth()-popupWindow.getWidth(), 0);
            if (stateListener != null) {
                stateListener.onShow(this);
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
        // The popup closes before the selection is reported. Closing fires the state listener's
        // onDismiss through the dismiss listener registered in createPopup.
        dismissPopup();
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(itemIndex);
        }
    }

    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows titles; icons, when present, is indexed by the same position.
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            // onItemClick uses only the position, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so inflation and view lookups
            // happen once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.frm_list_pop_adapter, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.labelView = (TextView) convertView.findViewById(R.id.tvIcon);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (PopupMenu.ViewHolder) convertView.getTag();
            }

            if (icons == null) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                // Integer entries are resource ids applied directly; String entries are loaded
                // asynchronously by the image loader.
                if (icons[position] instanceof Integer) {
                    holder.iconView.setImageResource((Integer) icons[position]);
                } else if (icons[position] instanceof String){
                    //load remote url
                    ImageLoader.getInstance().displayImage((String) icons[position], holder.iconView, AppContextHolder.getImageOptions(0));
                }
                if (iconTint != 0) {
                    holder.iconView.setColorFilter(iconTint);
                }
            }
            // The selected row gets blue text and a visible check. Other rows get black text and
            // an invisible check that still keeps its space.
            if (position == selectedIndex) {
                holder.labelView.setTextColor(context.getResources().getColor(R.color.text_blue));
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.labelView.setTextColor(context.getResources().getColor(R.color.text_black));
                holder.checkView.setVisibility(View.INVISIBLE);
            }
            holder.labelView.setText(titles[position]);
            return convertView;
        }
    }
    public PopupMenu(Context context, View anchor, String[] titles, Object[] icons, int selectedIndex, ItemSelectListener itemSelectListener) {
        this.context = context;
        this.anchor = anchor;
        this.titles = titles;
        this.icons = icons;
        this.itemSelectListener = itemSelectListener;
        this.selectedIndex = selectedIndex;

        // A length mismatch is only logged, and construction carries on.
        if (icons != null && icons.length != titles.length) {
            try {
                throw new Exception("titles number can not match images count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Holds the three views of one row layout so that recycled rows skip repeated lookups.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView labelView;
        public ImageView checkView;
    }
}
