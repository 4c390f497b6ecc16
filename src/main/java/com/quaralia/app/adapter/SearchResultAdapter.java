/*
 * Shows mixed search results. Maps without a "userguid" key are organisation rows with a name and
 * user count, and maps with that key are person rows with an avatar, a highlighted display name
 * and a subtitle. getItemViewType decides the kind, and onCreateViewHolder and onBindViewHolder
 * both branch on the same 0/1 value, so the holder cast during binding matches the inflated
 * layout. The keyword controls both the name highlight and whether the subtitle shows the unit
 * path or the title.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Map<String, String>> items;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * Null and empty behave differently below. Any non-null keyword switches the subtitle to the
     * unit path, but only a non-empty keyword highlights the name.
     */
    private String keyword;

    public SearchResultAdapter(Context context, List<Map<String, String>> items) {
        this(context, items, null);
    }

    /**
     * The listener can be given here. The two-argument form passes null, leaving it to
     * setOnItemClickListener.
     */
    public SearchResultAdapter(Context context, List<Map<String, String>> items, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public Map<String, String> getItem(int position) {
        if (items == null) {
            return null;
        }

        return items.get(position);
    }

    /**
     * This method only stores the keyword. Rows that are already bound keep their old highlight
     * and subtitle until the caller refreshes the adapter.
     */
    public void setKeyword(String key) {
        if (!TextUtils.equals(keyword, key)) {
            keyword = key;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means a person row and is chosen by the presence of "userguid", whatever its
        // value. Every other map is type 0.
        String note = this.items.get(position).containsKey("userguid") ? "personel" : "ou";
        return note.equals("ou") ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = items.get(position);
        // Missing keys default to empty strings, but a key that is present with a null value
        // yields null.
        String ouName = item.containsKey("ouname") ? item.get("ouname") : "";
        String userCount = item.containsKey("usercount") ? item.get("usercount") : "";
        String displayname = item.containsKey("displayname") ? item.get("displayname") : "";
        String formatResult = displayname;
        String baseouname = item.containsKey("baseouname") ? item.get("baseouname") : "";
        String title = "";
        if (item.containsKey("title")) {
            title = item.get("title");
        }
        String photourl = "";
        if (item.containsKey("photourl")) {
            photourl = item.get("photourl");
        }
        if (getItemViewType(position) == 0) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.textView.setText(ouName);
            viewHolder.tipsView.setText(userCount);
        } else {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (!TextUtils.isEmpty(keyword)) {
                // Only the first occurrence is wrapped in red font markup. With displayname
                // "abcab" and keyword "ab", the result is "<font color='red'>ab</>cab".
                // quoteReplacement keeps a "$" or "\" in the keyword from being read as a group
                // reference in the replacement.
                final String HIGH_LIGHT_HTML = "<font color='red'>" + keyword + "</>";
                // 关键字按字面匹配,不作为正则表达式
                formatResult = displayname.replaceFirst(Pattern.quote(keyword), Matcher.quoteReplacement(HIGH_LIGHT_HTML));
                // The markup is parsed into a Spanned so the TextView renders the colour instead
                // of the tags.
                Spanned result = Html.fromHtml(formatResult);
                viewHolder.titleText.setText(result);
            } else {
                viewHolder.titleText.setText(formatResult);
            }
            if (keyword != null) {
                // Base unit and unit are joined with "-" only when both are present; otherwise
                // whichever one is set is used. "A" and "B" give "A-B", "A" and "" give "A", and
                // if both are empty the title is used.
                String content = !TextUtils.isEmpty(baseouname) && !TextUtils.isEmpty(ouName) ? baseouname + "-" + ouName : baseouname + ouName;
                content = TextUtils.isEmpty(content) ? title : content;
                viewHolder.contentText.setText(content);
            } else {
                viewHolder.contentText.setText(title);
            }
            // The cast requires titleText to sit in a ConstraintLayout. A bias of 0.5 centres the
            // title when there is no subtitle, and 0.0 pins it to the top when a subtitle is
            // shown. The params are set back afterwards so the change takes effect.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.titleText.getLayoutParams();
            if (TextUtils.isEmpty(viewHolder.contentText.getText())) {
                viewHolder.contentText.setVisibility(View.GONE);
                layoutParams.verticalBias = 0.5f;
            } else {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                layoutParams.verticalBias = 0.0f;
            }
            viewHolder.titleText.setLayoutParams(layoutParams);
            // The last row shows the alternate line layout instead of the regular divider. Both
            // views are set each time because holders are recycled.
            if (position == getItemCount() - 1) {
                viewHolder.lineLayout.setVisibility(View.GONE);
                viewHolder.lastLineLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineLayout.setVisibility(View.VISIBLE);
                viewHolder.lastLineLayout.setVisibility(View.GONE);
            }
            // The session turns the photo path into a full URL. The loader receives the display
            // name together with both the image view and the text view.
            String imageUrl = AppSession.getInstance().buildUrl(photourl);
            AvatarLoader.load(viewHolder.headImage, viewHolder.headText, displayname, imageUrl);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            viewHolder = new TextViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewHolder = new PhotoViewHolder(view);
        }

        // The holder is captured so the position is read when the event happens, using its current
        // layout position instead of a value stored at bind time.
        final RecyclerView.ViewHolder finalViewHolder = viewHolder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(SearchResultAdapter.this, v, finalViewHolder.getLayoutPosition());
                }

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(SearchResultAdapter.this, v, finalViewHolder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so a click can also be
                // delivered when the finger lifts.
                return false;
            }
        });
        return viewHolder;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView tipsView;

        TextViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_text);
            this.tipsView = itemView.findViewById(R.id.tv_tips);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lineLayout;
        LinearLayout lastLineLayout;
        RoundedImageView headImage;
        TextView headText;
        TextView titleText;
        TextView contentText;
        TextView datetimeText;

        PhotoViewHolder(View itemView) {
            super(itemView);
            this.lineLayout = itemView.findViewById(R.id.ll_line);
            this.lastLineLayout = itemView.findViewById(R.id.ll_lastline);

            ConstraintLayout rootLayout = itemView.findViewById(R.id.lay_root);

            this.headImage = itemView.findViewById(R.id.iv_head);
            this.headText = itemView.findViewById(R.id.tv_head);
            ImageView overheadImage = itemView.findViewById(R.id.iv_overhead);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.contentText = itemView.findViewById(R.id.tv_content);
            this.datetimeText = itemView.findViewById(R.id.tv_datetime);
            // The date and tips views are hidden once here, and binding never shows them.
            this.datetimeText.setVisibility(View.GONE);
            TextView tipsTextView = itemView.findViewById(R.id.tv_tips);
            tipsTextView.setVisibility(View.GONE);
        }
    }
}
