/*
 * Shows previously saved search keywords for one search type as tappable chips wrapped into rows,
 * with a button that deletes them all. The keywords come from SearchDbUtil by type and are held in
 * records; showRecords rebuilds the rows from that list, and a tapped chip is passed to the
 * registered listener. Views are inflated first in the constructor because loading records at once
 * draws into recordContainer. Without a search type, every load, add, clear and show call does
 * nothing.
 */
package com.quaralia.ui.component.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.db.SearchDbUtil;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.ui.R;

import java.util.List;

public class SearchRecordView extends LinearLayout {

    public SearchRecordListener listener;
    public String searchType;
    public List<String> records;
    /**
     * Width used to decide when a row of chips is full, taken from KeyboardUtil.getScreenWidth
     * once at construction.
     */
    public int availableWidth;
    public ImageView clearButton;
    public LinearLayout recordContainer;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchRecordView);
        // The type can come from this XML attribute or later from setSearchType; a null attribute
        // leaves the view inert until a type is set and loadRecords is called.
        searchType = ta.getString(R.styleable.SearchRecordView_searchType);
        ta.recycle();
        availableWidth = KeyboardUtil.getScreenWidth(getContext());
        loadRecords();
    }

    public void addRecord(String key) {
        if (searchType != null) {
            // A key that is already first is skipped; otherwise it is saved and moved to the
            // front, so records [b, a] with key a become [a, b] without a duplicate. The chips are
            // not redrawn here.
            if (records.isEmpty() || !records.get(0).equals(key)) {
                SearchDbUtil.saveRecord(key, searchType);
                records.remove(key);
                records.add(0, key);
            }
        }
    }

    public void clearRecords() {
        if (searchType != null) {
            //只有删除成功，才清空
            long deleteRet = SearchDbUtil.deleteRecords(searchType);
            if (deleteRet > 0) {
                records.clear();
            }
            // The view is hidden whether or not the delete removed any rows.
            setVisibility(View.GONE);
        }
    }

    public void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.frm_search_record_view, this);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        recordContainer = (LinearLayout) findViewById(R.id.ll_container);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRecords();
            }
        });
    }

    public void showRecords() {
        if (searchType != null) {
            if (records != null && !records.isEmpty()) {
                recordContainer.removeAllViews();
                // UNSPECIFIED lets each chip and row report its natural width, which is what the
                // wrap check compares.
                int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                for (String key : records) {
                    LinearLayout lastChild = null;
                    if (recordContainer.getChildCount() > 0) {
                        lastChild = (LinearLayout) recordContainer.getChildAt(recordContainer.getChildCount() - 1);
                        lastChild.measure(measureSpec, measureSpec);
                    }
                    TextView tagView = createRecordView(key);
                    tagView.measure(measureSpec, measureSpec);

                    LinearLayout parentView = null;
                    if (lastChild == null) {
                        parentView = new LinearLayout(getContext());
                        parentView.setOrientation(HORIZONTAL);
                        parentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        recordContainer.addView(parentView);
                    } else if (tagView.getMeasuredWidth() + lastChild.getMeasuredWidth() > availableWidth - 40) {
                        parentView = new LinearLayout(getContext());
                        parentView.setOrientation(HORIZONTAL);
                        parentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        recordContainer.addView(parentView);
                    } else {
                        parentView = lastChild;
                    }
                    parentView.addView(tagView);
                }
                setVisibility(VISIBLE);
            } else {
                // An empty or null list hides the whole view, the title and clear button included.
                setVisibility(GONE);
            }
        }
    }

    public void loadRecords() {
        if (searchType != null) {
            records = SearchDbUtil.getRecords(searchType);
            showRecords();
        }
    }

    public void setSearchRecordListener(SearchRecordListener listener) {
        this.listener = listener;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public TextView createRecordView(String record) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins and padding are in raw pixels, while setTextSize(16) is in scaled pixels.
        layoutParams.setMargins(0, 0, 10, 10);
        TextView recordView = new TextView(getContext());
        recordView.setBackgroundResource(R.drawable.frm_searchbar_bg);
        recordView.setSingleLine();
        recordView.setEllipsize(TextUtils.TruncateAt.END);
        recordView.setText(record);
        recordView.setTextColor(getContext().getResources().getColor(R.color.text_black));
        recordView.setTextSize(16);
        recordView.setPadding(15, 10, 15, 10);
        recordView.setLayoutParams(layoutParams);
        recordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read back from the tapped view and trimmed before it reaches the
                // listener; with no listener set, the tap does nothing.
                String record = ((TextView) v).getText().toString().trim();
                if (listener != null) {
                    listener.onRecordSelected(record);
                }
            }
        });
        return recordView;
    }

    public interface SearchRecordListener {
        void onRecordSelected(String record);
    }
}
