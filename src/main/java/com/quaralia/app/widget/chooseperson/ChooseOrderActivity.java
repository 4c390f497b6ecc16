/*
 * Shows the current selection held by ChooseSelectionManager: chosen organisations from ouList in
 * one list, and chosen users from userList in a second list that can be reordered by dragging
 * through ItemTouchHelper. The navigation bar's right text clears both lists after a confirm
 * dialog. refreshVisibility works out from the two list sizes which sections and hints appear.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.ui.widget.recycler.ImageScrollListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ChooseOrderActivity extends FrmBaseActivity {

    RecyclerView ouRv;
    LinearLayout ouLl;
    RecyclerView selectRv;
    TextView tvRemind;
    View remindLine;

    private ChooseOrderAdapter selectAdapter;
    private SelectedOuAdapter ouAdapter;

    public static void go(Context context) {
        Intent intent = new Intent(context, ChooseOrderActivity.class);
        context.startActivity(intent);
    }


    private void initView() {
        // The first right text slot is turned into the clear button handled in onNbRight.
        getNbViewHolder().rightTexts[0].setText(getString(R.string.clear));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        ouRv.setLayoutManager(new LinearLayoutManager(this));
        ouRv.setAdapter(ouAdapter);
        selectRv.addOnScrollListener(new ImageScrollListener());
        selectRv.setHasFixedSize(true);
        selectRv.setNestedScrollingEnabled(false);
        selectRv.setLayoutManager(new LinearLayoutManager(this));
        selectRv.setAdapter(selectAdapter);
        // The drag callback is given the same userList that selectAdapter shows, together with the
        // adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ChoosePersonDragCallback(ChooseSelectionManager.getInstance().userList, selectAdapter));
        itemTouchHelper.attachToRecyclerView(selectRv);
        refreshVisibility();
        pageControl.finishInit();
    }

    private void initAdapters() {
        selectAdapter = new ChooseOrderAdapter(this, ChooseSelectionManager.getInstance().userList);
        ouAdapter = new SelectedOuAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_order_activity);
        setTitle(getString(R.string.choose_person_checked));
        // The adapters must exist before initView, which attaches them to the lists and hands
        // selectAdapter to the drag callback.
        initAdapters();
        initView();
    }

    @Override
    public void onNbRight(View rView, int id) {
        super.onNbRight(rView, id);
        DialogHelper.showConfirmCancelDialog(this, getString(R.string.confirm), getString(R.string.choose_person_confrim_clear),
                true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ouList is emptied directly besides clear(), and then the sections and
                        // both adapters are refreshed.
                        ChooseSelectionManager.getInstance().ouList.clear();
                        ChooseSelectionManager.getInstance().clear();
                        refreshVisibility();
                        selectAdapter.notifyDataSetChanged();
                        ouAdapter.notifyDataSetChanged();
                    }
                }, null);
    }

    /**
     * Examples: 2 organisations and 0 users show ouLl and hide the reminder; 0 organisations and 3
     * users hide ouLl and show the reminder; 0 and 0 hide both sections and show the empty image.
     */
    public void refreshVisibility() {
        if (ChooseSelectionManager.getInstance().ouList.size() > 0) {
            ouLl.setVisibility(View.VISIBLE);
        } else {
            ouLl.setVisibility(View.GONE);
        }
        if (ChooseSelectionManager.getInstance().ouList.size() > 0 && ChooseSelectionManager.getInstance().userList.size() <= 0) {
            tvRemind.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
        } else {
            tvRemind.setVisibility(View.VISIBLE);
            remindLine.setVisibility(View.VISIBLE);
        }
        // Runs last, so when both lists are empty it hides the reminder whatever the branch above
        // set. Nothing in this method removes the empty item once it is shown.
        if (ChooseSelectionManager.getInstance().ouList.size() <= 0 && ChooseSelectionManager.getInstance().userList.size() <= 0) {
            tvRemind.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
            pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.choose_person_empty));
        }

    }
}
