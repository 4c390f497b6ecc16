/*
 * Lists units and people in one RecyclerView for picking, with two row types chosen by whether a
 * map has a "userguid" or "sequenceid" key. At bind time, checked state is read from the shared
 * ChooseSelectionManager. Taps only flip the row checkboxes and a local selectedCount and report
 * the change through SelectChangeListener; recording the choice is left to that listener. Tapping
 * a unit row's body goes to the ItemClickListener, while tapping its checkbox area toggles the
 * unit. In single-select mode the adapter remembers the last tapped person checkbox and unchecks
 * it when another person is checked.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class ChoosePersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Map<String, String>> mDataList;
    private ItemClickListener itemClickListener;
    /**
     * The two-argument constructor keeps this default, so subtitles show only the title. A null
     * format passed to the three-argument constructor hides subtitles entirely.
     */
    private String titleFormat = "{title}";
    private boolean showOuSelect = true;
    /**
     * A running count changed only by taps in this adapter. It starts at zero rather than at the
     * manager's selection size and is passed to SelectChangeListener on each change.
     */
    private int selectedCount = 0;
    /**
     * Checkbox of the most recently tapped person row. It is read only in single-select mode, to
     * uncheck the previous pick when a new one is checked.
     */
    private CheckBox singleCheckBox;

    /**
     * @param contentFormat item中文字描述格式，目前支持{baseouname},{ouname},{title}，作用是格式化描述
     */
    public ChoosePersonAdapter(Context context, List<Map<String, String>> list, String contentFormat) {
        this.mDataList = list;
        this.context = context;
        this.titleFormat = contentFormat;
    }

    public ChoosePersonAdapter(Context context, List<Map<String, String>> list) {
        this.mDataList = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Map<String, String> stringStringMap = mDataList.get(position);
        // Type 1 is a person row and 0 a unit row. A map with either key counts as a person, even
        // one with a sequenceid but no userguid.
        if (stringStringMap.containsKey("userguid") || stringStringMap.containsKey("sequenceid")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> stringStringMap = mDataList.get(position);
        // The holder class picks the branch. The extra type check below binds unit data only while
        // the row is still type 0.
        if (holder instanceof OuViewHolder) {
            OuViewHolder ouViewHolder = (OuViewHolder) holder;
            if (getItemViewType(position) == 0) {
                ouViewHolder.nameView.setText(stringStringMap.get("ouname"));
                ouViewHolder.countView.setText(stringStringMap.get("usercount"));
                // A unit shows as picked when its ouguid is in the manager's ouList, and picked
                // units get grey names.
                ouViewHolder.checkBox.setChecked(ChooseSelectionManager.getInstance().containsOu(stringStringMap.get("ouguid")));
                if (ouViewHolder.checkBox.isChecked()) {
                    ouViewHolder.nameView.setTextColor(Color.LTGRAY);
                } else {
                    ouViewHolder.nameView.setTextColor(Color.BLACK);
                }
                // The select area is hidden in single-select mode or after setShowOuSelect(false).
                // This branch only ever sets it to GONE.
                if (ChooseSelectionManager.getInstance().singleSelect || !showOuSelect) {
                    ouViewHolder.layout.setVisibility(View.GONE);
                }
            }
        } else {
            PersonViewHolder personViewHolder = (PersonViewHolder) holder;
            personViewHolder.nameView.setText(stringStringMap.get("displayname"));

            // The checked state comes from the manager by userguid. A row whose userguid or
            // sequenceid is blocked is then forced unchecked and disabled. INVISIBLE, unlike GONE,
            // keeps the box's space in the layout.
            personViewHolder.checkBox.setChecked(ChooseSelectionManager.getInstance().containsUser(stringStringMap.get("userguid")));
            if (ChooseSelectionManager.getInstance().isUnableSelectAny(stringStringMap.get("userguid"), stringStringMap.get("sequenceid"))) {
                personViewHolder.checkBox.setChecked(false);
                personViewHolder.checkBox.setEnabled(false);
                personViewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                personViewHolder.checkBox.setEnabled(true);
                personViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            //根据描述格式再次格式化描述
            if (titleFormat == null) {
                personViewHolder.titleView.setVisibility(View.GONE);
            } else {
                // A missing key becomes an empty string. Example: with the format
                // "{baseouname}-{title}", no baseouname and the title "Clerk", this gives
                // "-Clerk", which the trim below turns into "Clerk".
                String content = titleFormat
                        .replace("{baseouname}", stringStringMap.get("baseouname") == null ? "" : stringStringMap.get("baseouname"))
                        .replace("{ouname}", stringStringMap.get("ouname") == null ? "" : stringStringMap.get("ouname"))
                        .replace("{title}", stringStringMap.get("title") == null ? "" : stringStringMap.get("title"));

                //替换后可能会存在多余字符，移除首尾的“-”
                if (content.startsWith("-")) {
                    // One dash is stripped at each end per bind. For example, "--Clerk" becomes
                    // "-Clerk".
                    content = content.substring(1);
                }
                if (content.endsWith("-")) {
                    content = content.substring(0, content.length() - 1);
                }
                // If nothing is left, the raw title is used. If that is also absent, the subtitle
                // view is hidden below.
                if (TextUtils.isEmpty(content)) {
                    content = stringStringMap.get("title") != null ? stringStringMap.get("title") : "";
                }
                personViewHolder.titleView.setText(content);
                if (TextUtils.isEmpty(content)) {
                    personViewHolder.titleView.setVisibility(View.GONE);
                } else {
                    personViewHolder.titleView.setVisibility(View.VISIBLE);
                }
            }
            // As in the order list, the last row uses the last-row divider. Both views are set
            // each time because holders are recycled.
            if (position == getItemCount() - 1) {
                personViewHolder.lineView.setVisibility(View.GONE);
                personViewHolder.lastLineView.setVisibility(View.VISIBLE);
            } else {
                personViewHolder.lineView.setVisibility(View.VISIBLE);
                personViewHolder.lastLineView.setVisibility(View.GONE);
            }
            // subtitleView is passed as the avatar's text view, together with the display name and
            // the URL built from photourl.
            AvatarLoader.load(personViewHolder.avatarView,personViewHolder.subtitleView,stringStringMap.get("displayname"), AppSession.getInstance().buildUrl(stringStringMap.get("photourl")));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Listeners are attached once per holder at creation. boundHolder lets them read the
        // holder's layout position at tap time.
        if (0 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, viewGroup, false);
            viewHolder = new OuViewHolder(view);
            final RecyclerView.ViewHolder boundHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) {
                        return;
                    }
                    // A unit whose checkbox is checked cannot be opened; the body tap is dropped
                    // before reaching the ItemClickListener.
                    if (((OuViewHolder) boundHolder).checkBox.isChecked()) {
                        return;
                    }
                    itemClickListener.onItemClick(ChoosePersonAdapter.this, v, boundHolder.getLayoutPosition());
                }
            });
            ((OuViewHolder) viewHolder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a SelectChangeListener the tap does nothing at all, so the box,
                    // colour and count stay as drawn.
                    if (selectListener == null) {
                        return;
                    }
                    // Box, text colour and count are flipped by hand to match what
                    // onBindViewHolder draws for the new state. Example: with count 2, tapping an
                    // unchecked unit makes it 3 and reports onSelectChanged(position, true, 3).
                    boolean checked = ((OuViewHolder) boundHolder).checkBox.isChecked();
                    if (!checked) {
                        selectedCount++;
                        ((OuViewHolder) boundHolder).nameView.setTextColor(Color.LTGRAY);
                    } else {
                        selectedCount--;
                        ((OuViewHolder) boundHolder).nameView.setTextColor(Color.BLACK);
                    }
                    ((OuViewHolder) boundHolder).checkBox.setChecked(!checked);
                    selectListener.onSelectChanged(boundHolder.getLayoutPosition(), !checked, selectedCount);

                }
            });
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, viewGroup, false);
            viewHolder = new PersonViewHolder(view);
            final RecyclerView.ViewHolder boundHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = ((PersonViewHolder) boundHolder).checkBox;
                    // Disabled boxes belong to blocked users, so taps on their rows are ignored
                    // entirely.
                    if (!checkBox.isEnabled()) {
                        return;
                    }
                    boolean checked = checkBox.isChecked();
                    if (checked) {
                        checkBox.setChecked(false);
                        selectedCount--;
                    } else {
                        checkBox.setChecked(true);
                        selectedCount++;
                        // In single-select mode, checking a box unchecks the remembered one and
                        // takes the count back down if that box was still checked. Example: A is
                        // checked (count 1); tapping B raises the count to 2, then unchecking A
                        // brings it back to 1.
                        if (ChooseSelectionManager.getInstance().singleSelect && singleCheckBox != null) {
                            if (singleCheckBox.isChecked()) {
                                selectedCount--;
                            }
                            singleCheckBox.setChecked(false);
                        }
                    }

                    // Set on every tap, checked or unchecked, so it always refers to the most
                    // recently tapped person box.
                    singleCheckBox = checkBox;

                    if (selectListener != null) {
                        // !checked is the state just set on the box. Unlike unit taps, a person
                        // tap still toggles without a listener; it is just not reported.
                        selectListener.onSelectChanged(boundHolder.getLayoutPosition(), !checked, selectedCount);
                    }
                }
            });
            ((PersonViewHolder) viewHolder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo the box's own toggle and handle the tap as a row tap.
                    CheckBox checkBox = ((PersonViewHolder) boundHolder).checkBox;
                    // A CheckBox has already toggled itself when this listener runs. Flipping it
                    // back lets the row click make the only change; otherwise the row handler
                    // would flip it again and the box would end where it started.
                    checkBox.setChecked(!checkBox.isChecked());
                    // performClick runs the row listener above, so the enabled check,
                    // single-select handling and callback all apply to direct box taps.
                    boundHolder.itemView.performClick();
                }
            });
        }
        return viewHolder;
    }

    /**
     * Read at bind time, so it affects unit rows bound after the call.
     */
    public void setShowOuSelect(boolean showOuSelect) {
        this.showOuSelect = showOuSelect;
    }

    public void setSelectListener(SelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Optional. While it is null, taps on a unit's select area are ignored and person taps toggle
     * silently.
     */
    private SelectChangeListener selectListener;

    /**
     * Returns the backing map itself, so a caller's edits show on the next bind.
     */
    public Map<String, String> getItem(int position) {
        return mDataList.get(position);
    }

    public interface SelectChangeListener {
        /**
         * position is the holder's layout position at tap time, newState the box's new checked
         * state, and selectedCount this adapter's running count after the change.
         */
        void onSelectChanged(int position, boolean newState, int selectedCount);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class PersonViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public TextView nameView, subtitleView;
        public ImageView lineView, lastLineView;
        public CheckBox checkBox;
        public TextView titleView;

        private PersonViewHolder(View view) {
            super(view);
            avatarView = (RoundedImageView) view.findViewById(R.id.choose_iv);
            nameView = (TextView) view.findViewById(R.id.choose_person_tv);
            subtitleView = (TextView) view.findViewById(R.id.choose_tv);
            checkBox = (CheckBox) view.findViewById(R.id.choose_person_cb);
            lineView = (ImageView) view.findViewById(R.id.choose_person_line);
            lastLineView = (ImageView) view.findViewById(R.id.choose_person_lastline);
            titleView = (TextView) view.findViewById(R.id.choose_person_title_tv);
        }
    }

    /**
     * layout is the tappable area around the unit checkbox. It has its own listener, separate from
     * the row body's.
     */
    private class OuViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, countView;
        public CheckBox checkBox;
        public LinearLayout layout;

        private OuViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.choose_person_ou_tv);
            countView = (TextView) view.findViewById(R.id.choose_tv_count);
            checkBox = (CheckBox) view.findViewById(R.id.choose_person_ou_cb);
            layout = (LinearLayout) view.findViewById(R.id.ll_choose_person_ou_cb);
        }
    }

}
