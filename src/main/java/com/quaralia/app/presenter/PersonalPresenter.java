/*
 * Builds the personal page: a header with the user's display name, unit name and photo, then
 * groups of clickable rows taken from the model. Each group becomes a vertical LinearLayout framed
 * by full-width dividers, with left-indented dividers between its rows. Each row's button is
 * tagged with the item's ITEM_TAG, or with its text when the tag is empty. onClick compares that
 * tag with localized titles to decide which screen to open, and unmatched tags do nothing.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quaralia.app.c.GroupProvider;
import com.quaralia.app.c.SectionView;
import com.quaralia.app.c.TextGroupView;
import com.quaralia.app.home.MinePresenter;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

/**
 * 个人设置列表
 */
public class PersonalPresenter implements SectionView, OnClickListener
{

    private PageControl view;
    private GroupProvider model;
    /**
     * Left inset, in pixels, of the dividers between rows.
     */
    private int marginLr;
    /**
     * Bottom margin, in pixels, below each group.
     */
    private int itemSpacing;
    
    private TextGroupView listView;

    public PersonalPresenter(PageControl view,TextGroupView listView)
    {
        this.view = view;
        this.listView = listView;
        model = new MinePresenter(view.getContext());
        marginLr = view.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_personal_item_marginlr);
        itemSpacing = view.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing);
    }

    private void addCardGroup(LinearLayout layout, List<Map<String, String>> itemList)
    {
    	// A null or empty group adds nothing to the layout, not even its dividers.
    	if(itemList==null||itemList.isEmpty()){
    		return;
    	}
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        LinearLayout contentLayout = new LinearLayout(view.getContext());
        LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(0, 0, 0, itemSpacing);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);
        // Child order for 3 rows: top divider, row, divider, row, divider, row, bottom divider,
        // which makes 7 children.
        contentLayout.addView(createDivider(true));
        for(int i = 0, size = itemList.size(); i < size; i++)
        {
            Map<String, String> item = itemList.get(i);
            // Inflated with a null parent, so layout params on the item layout's root are not
            // applied.
            View cardItem = inflater.inflate(R.layout.wpl_card_item_adapter, null);
            if(i!=0){
            	contentLayout.addView(createDivider(false));
            }
            ImageView icon = (ImageView) cardItem.findViewById(android.support.v4.R.id.icon);
            icon.setVisibility(View.VISIBLE);
            // ITEM_ICON must hold a drawable resource id as a decimal string. A missing or
            // non-numeric value makes parseInt throw.
            icon.setImageResource(Integer.parseInt(item.get("ITEM_ICON")));
            TextView tvText = (TextView) cardItem.findViewById(R.id.tv_text);
            tvText.setText(item.get("ITEM_TEXT"));

            if(!TextUtils.isEmpty(item.get("")))
            {
                TextView tips = (TextView) cardItem.findViewById(R.id.tv_tips);
                tips.setText(item.get(""));
            }

            View rlBtn = cardItem.findViewById(R.id.rl_btn);
            // Falling back to ITEM_TEXT lets rows without a tag be matched in onClick by their
            // displayed text.
            if(!TextUtils.isEmpty(item.get("ITEM_TAG"))){
            	rlBtn.setTag(item.get("ITEM_TAG"));
            }else{
            	rlBtn.setTag(item.get("ITEM_TEXT"));
            }
            // One presenter instance is the click listener for every row.
            rlBtn.setOnClickListener(this);
            rlBtn.setBackgroundResource(R.drawable.frm_click_listitem_bg);

            contentLayout.addView(cardItem);
        }
        contentLayout.addView(createDivider(true));
        layout.addView(contentLayout);
    }

    @Override
    public void showSections(LinearLayout containerView, List<List<Map<String,String>>> modelList) 
    {	
		if(modelList!=null){
			for(List<Map<String,String>> model : modelList)
	        {       
	            addCardGroup(containerView, model);       
	        }
		}
    }

    @Override
    public void onClick(View v)
    {
        // A tag matches only if it equals one of these string resources in the current locale.
        String tag = (String) v.getTag();
        if (TextUtils.equals(tag, view.getContext().getString(R.string.set_myfile)))
        {
            FileManageActivity.go(view.getContext());
        }
        else if (TextUtils.equals(tag, view.getContext().getString(R.string.set_account_save)))
        {
        	SecuritySettingActivity.go(view.getContext());
        }
        else if (TextUtils.equals(tag, view.getContext().getString(R.string.feedback_title)))
        {
        	// The feedback page address is read from preferences under "feedback_url".
        	EJSWebLoader.go(view.getContext(), PreferenceUtil.getString("feedback_url"));
        }
        else if (TextUtils.equals(tag, view.getContext().getString(R.string.about_title)))
        {
            AboutActivity.go(view.getContext());
        }
        else if (TextUtils.equals(tag, view.getContext().getString(R.string.set_title)))
        {
            SettingActivity.go(view.getContext());
        }
    }

    @Override
    public void start()
    {
        String name = AppSession.getInstance().getUserInfo().optString("displayname");
		String office = AppSession.getInstance().getUserInfo().optString("ouname");
		String photo = AppSession.getInstance().getUserPhotoUrl();
		listView.showText(name, office, photo);
        listView.showGroups(model.getGroups());
    }
    
    private View createDivider(boolean isFather)
    {
        LinearLayout divider = new LinearLayout(view.getContext());
        // Each divider is 1 pixel high and spans the full width.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // Dividers between rows are indented on the left by marginLr. Group borders keep the full
        // width.
        if(!isFather)
        	params.setMargins(marginLr, 0, 0, 0);
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.line);
        return divider;
    }

}
