/*
 * Lists organisation units or a full item list depending on an integer type read from the fragment
 * arguments: types 0 and 1 browse from a seeded selected entry, and type 2 requests every item at
 * once. The presenter passes itself as the callback to each model request, so all results come
 * back through onResponse and onFailure. These redraw the view, stop refreshing and set an empty
 * indicator on the title bar.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.DataView;
import com.quaralia.app.c.DetailView;
import com.quaralia.app.c.SearchResultView;
import com.quaralia.app.home.ContactListModel;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class OrgListPresenter implements DetailView, ResponseCallback {
    private SearchResultView view;
    private DataView model;
    private PageControl control;
    /**
     * Holds 0, 1 or 2 from the fragment's type argument, defaulting to 0; it selects the seed in
     * start(), the request in refreshView and validate, and what onResponse shows.
     */
    private int type;

    public OrgListPresenter(PageControl pageControl, SearchResultView view) {
        this.control = pageControl;
        this.view = view;
        this.model = new ContactListModel(pageControl.getContext());
        type = pageControl.getFragment().getArguments().getInt("type", 0);
    }

    @Override
    public void showDetail(Map<String, String> item) {
        if (item == null) {
            return;
        }
        // Null items are ignored here; refreshView is the path that can still submit null, when
        // the selected list is empty.
        model.submit(item, this);
    }

    @Override
    public void refreshView() {
        if (type == 2) {
            model.requestAll(this);
        } else {
            Map<String, String> item = null;
            // Types 0 and 1 request the last selected entry again, e.g. with the top unit and then
            // a child unit selected, the child is submitted.
            if (!model.getSelected().isEmpty()) {
                item = model.getSelected().get(model.getSelected().size() - 1);
            }
            model.submit(item, this);
        }
    }

    @Override
    public void start() {
        if (type == 0) {
            // Type 0 seeds the selected list with an entry named by the top-unit string, and type
            // 1 with the user's own unit from the session; type 2 adds nothing and loads in
            // validate.
            Map<String, String> entity = new HashMap<>();
            entity.put("ouguid", "");
            entity.put("ouname", control.getContext().getString(R.string.org_topou));
            model.getSelected().add(entity);
        } else if (type == 1) {
            Map<String, String> entity = new HashMap<>();
            entity.put("ouguid", AppSession.getInstance().getUserInfo().optString("ouguid"));
            entity.put("ouname", AppSession.getInstance().getUserInfo().optString("ouname"));
            model.getSelected().add(entity);
        }
    }

    @Override
    public void validate() {
        if (type == 2) {
            model.requestAll(this);
        }
    }

    @Override
    public void onResponse(Object object) {
        // Results arriving after the activity has begun finishing are dropped, so no views are
        // touched and refreshing is not stopped.
        if (control.getActivity().isFinishing()) {
            return;
        }
        // updateEmptyView returns true only when items exist; then types 0 and 1 show the selected
        // path with the items and type 2 only the items, while empty types 0 and 1 still show the
        // selected path.
        if (updateEmptyView()) {
            if (type == 0 || type == 1) {
                view.showSearchResult(model.getSelected(), model.getItems());
            } else if (type == 2) {
                view.showSuggestions(model.getItems());
            }
        } else {
            if (type == 0 || type == 1) {
                view.showHistoryList(model.getSelected());
            }
        }
        view.stopRefreshing();
    }

    @Override
    public void setPosition(int position) {
        DialogHelper.showTitledListDialog(control.getContext(), "", true, new String[]{control.getContext().getString(R.string.delete),
                control.getContext().getString(R.string.contact_show_detail)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Option 0 passes the position to model.requestPage with this presenter as the
                    // callback; option 1 opens the contact detail for the item's userguid.
                    model.requestPage(position, OrgListPresenter.this);
                } else if (which == 1) {
                    ContactDetailActivity.go(control.getContext(), model.getItems().get(position).get("userguid"));
                }
            }
        });
    }

    @Override
    public void onFailure(int code, @Nullable String error, @Nullable JsonObject object) {
        view.stopRefreshing();
        // Failures still update the empty indicator, then toast the error text, or a default
        // message when that text is empty.
        updateEmptyView();
        control.toast(TextUtils.isEmpty(error) ? control.getContext().getString(R.string.toast_data_get_error) : error);
    }

    private boolean updateEmptyView() {
        if ((type == 0 || type == 1) && model.getItems().isEmpty()) {
            control.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
            return false;
        } else if (type == 2 && model.getItems().isEmpty()) {
            control.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_recent_empty));
            return false;
        } else {
            control.getTitleBar().clearItems();
            return true;
        }
    }
}
