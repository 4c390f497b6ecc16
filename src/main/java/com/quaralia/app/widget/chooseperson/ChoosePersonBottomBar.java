/*
 * Drives the bottom action bar used by picker screens: a confirm button showing the selection
 * count, an edit link to the order screen, and an optional select-all row. It reads and changes
 * the ChooseSelectionManager singleton and calls refresh after each change so the count and the
 * select-all row follow it. Select-all only reports clicks to its listener, which decides what to
 * select. Confirm loads department users through the manager and then closes the host activity
 * with RESULT_OK.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.Map;

public class ChoosePersonBottomBar implements View.OnClickListener {

    public PageControl pageControl;
    public View bar;
    public DrawableText confirmBtn;
    public LinearLayout allLl;
    public LinearLayout editLl;
    public CheckBox allCb;

    /**
     * Read by updateAllState together with the manager's singleSelect flag; both must allow
     * select-all for the row to show.
     */
    private boolean allowSelectAll = true;

    private OnCheckAllListener listener;

    public interface OnCheckAllListener{
        // 全选点击监听
        void onCheckAll(boolean isCheckedAll);
    }

    public ChoosePersonBottomBar(PageControl pageControl, View bottomBar, OnCheckAllListener listener){
        this.pageControl = pageControl;
        this.bar = bottomBar;
        this.listener = listener;

        initViews();
    }

    /**
     * Called from the constructor after bar and pageControl are set, which the lookups and the
     * posted runnable need.
     */
    public void initViews(){
        allCb = (CheckBox)bar.findViewById(R.id.choose_person_all_cb);
        allLl = (LinearLayout)bar.findViewById(R.id.ll_chooseall);
        editLl = (LinearLayout)bar.findViewById(R.id.choose_person_edit_ll);
        confirmBtn = (DrawableText)bar.findViewById(R.id.choose_person_confirm_dt);

        confirmBtn.setClickAnimation(true);

        editLl.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        allLl.setOnClickListener(this);

        /*
        当bar不为空 并且处于pagecontrol中的时候
        需要改变响应的内部RelativeLayout的布局参数
        使得整个原来的view整体放置在pagecontrol剩余部分的靠下位置，不会被bar覆盖
         */
        bar.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the bar is laid out, when getHeight is no longer zero. The height is
                // added to baseWater's existing bottom margin, so a 48 px bar and a 0 margin give
                // 48. Calling initViews again would add it a second time.
                int barHeight = bar.getHeight();
                RelativeLayout.LayoutParams baseWaterLayoutParams = (RelativeLayout.LayoutParams) pageControl.findViewById(R.id.baseWater).getLayoutParams();
                baseWaterLayoutParams.setMargins(baseWaterLayoutParams.leftMargin, baseWaterLayoutParams.topMargin, baseWaterLayoutParams.rightMargin, baseWaterLayoutParams.bottomMargin + barHeight);

            }
        });
    }

    /**
     * Rows carrying a "userguid" key are treated as people, and all other rows as departments.
     */
    public void setItemSelected(Map<String, String> data, boolean isSelected, RecyclerView.Adapter adapter){
        if(data.containsKey("userguid")){
            selectPerson(data, isSelected);
        }else{
            selectOu(data, isSelected, adapter);
        }
    }

    /**
     * With 3 selected items, the label reads the confirm text followed by "(3)". The edit link
     * shows only while something is selected.
     */
    public void updateConfirmButton(){
        int size = ChooseSelectionManager.getInstance().getSelectedCount();
        if(size > 0){
            editLl.setVisibility(View.VISIBLE);
            confirmBtn.setText(pageControl.getContext().getString(R.string.confirm) + "(" + size + ")");
        }else{
            editLl.setVisibility(View.GONE);
            confirmBtn.setText(pageControl.getContext().getString(R.string.confirm));
        }
    }

    /**
     * Unchecks the box on every call, so a refresh after any selection change drops an earlier
     * select-all tick.
     */
    public void updateAllState(){
        if (!ChooseSelectionManager.getInstance().singleSelect && allowSelectAll) {
            // 支持全选
            allLl.setVisibility(View.VISIBLE);
        } else {
            allLl.setVisibility(View.INVISIBLE);
        }
        allCb.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        // Returns early so an edit click never reaches the checks below.
        if(view == editLl){
            ChooseOrderActivity.go(pageControl.getContext());
            return;
        }

        if(view == allLl){
            // The row toggles the checkbox itself, so the checkbox already shows the new state
            // when the listener is told.
            allCb.setChecked(!allCb.isChecked());
            if(listener != null){
                listener.onCheckAll(allCb.isChecked());
            }
        }

        if(view == confirmBtn){
            pageControl.showLoading();
            ChooseSelectionManager.getInstance().loadNextOuUsers(pageControl.getContext(), new ResponseCallback<String>() {
                @Override
                public void onResponse(String data) {
                    pageControl.hideLoading();
                    // Returns the host's own launch intent as the result data; the selection
                    // itself stays in the manager.
                    pageControl.getActivity().setResult(Activity.RESULT_OK, pageControl.getActivity().getIntent());
                    pageControl.getActivity().finish();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject object) {
                    pageControl.hideLoading();
                    pageControl.toast(TextUtils.isEmpty(msg) ? pageControl.getContext().getString(R.string.org_user_data_error) : msg);
                }
            });
        }
    }

    /**
     * Unlike updateAllowSelectAll, this only stores the flag, and the row changes on the next
     * refresh.
     */
    public void setAllowSelectAll(boolean allowSelectAll) {
        this.allowSelectAll = allowSelectAll;
    }

    /**
     * Both selectPerson and selectOu end here, so the button label and select-all state always
     * follow the manager.
     */
    public void refresh() {
        updateConfirmButton();
        updateAllState();
    }

    // 人员勾选逻辑
    public void selectPerson(Map<String, String> data, boolean isSelected){
        if (isSelected) {
            ChooseSelectionManager.getInstance().addUser(data);
        } else {
            ChooseSelectionManager.getInstance().removeUser(data);
        }
        refresh();
    }

    // 部门全选
    public void selectOu(Map<String, String> data, boolean isSelected, RecyclerView.Adapter adapter){
        if(isSelected){
            ChooseSelectionManager.getInstance().addOu(data);
        }else{
            ChooseSelectionManager.getInstance().removeOu(data);
        }
        refresh();
    }

    public void updateAllowSelectAll(boolean allowSelectAll) {
        this.allowSelectAll = allowSelectAll;
        updateConfirmButton();
        updateAllState();
    }
}
