/*
 * Runs the contact search page. start clears any error and shows the module list only when the
 * model's tag is -1. search queries users through the model and shows the results. When the result
 * list is empty, search also puts a no-result marker in the title bar, and a later non-empty
 * result clears it.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;

import com.quaralia.app.c.ModuleDataSource;
import com.quaralia.app.c.ModuleManageView;
import com.quaralia.app.c.TitleView;
import com.quaralia.app.home.ContactSearch;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

public class UserSearchPresenterImpl implements TitleView {
    private PageControl page;
    private ModuleManageView view;
    private ModuleDataSource model;

    public UserSearchPresenterImpl(PageControl page, ModuleManageView view) {
        this.page = page;
        this.view = view;
        // The model is built from the intent that started the activity, which is where its tag and
        // modules come from.
        model = new ContactSearch(page.getActivity().getIntent());
    }

    @Override
    public void start() {
        view.showError(null);
        if (model.getTag() == -1) {
            view.showModules(model.getModules());
        }
    }

    @Override
    public void search(String keyword) {
        view.setLoading(false);
        model.searchUsers(page.getContext(), keyword, new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                // An empty list is still passed to the view so earlier results are cleared, and
                // the title bar then shows the no-result marker.
                if (model.getUserList().isEmpty()) {
                    view.showList(model.getUserList());
                    page.getTitleBar().setRightItem(R.mipmap.img_person_none_bg,page.getContext().getString(R.string.search_no_result));
                } else {
                    // Clearing the title bar removes a no-result marker left by an earlier empty
                    // search.
                    page.getTitleBar().clearItems();
                    view.showList(model.getUserList());
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                page.toast(errorMsg);
                // On failure the list shown is not updated; the marker is added only when the
                // model's list is empty.
                if (model.getUserList().isEmpty()) {
                    page.getTitleBar().setRightItem(R.mipmap.img_person_none_bg,page.getContext().getString(R.string.search_no_result));
                }
            }
        });
    }
}
