/*
 * Searches contacts on the server by keyword and lets the user check people in the results. Each
 * change is written straight into the ChooseSelectionManager singleton, so the picker screen sees
 * it on return. results is the list the adapter was built with, and it is only changed in place.
 * The right title item starts as cancel and turns to confirm after the first selection, but either
 * way it just finishes this screen.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePersonSearchActivity extends CommonSearchActivity implements ChoosePersonAdapter.SelectChangeListener {
    private List<Map<String, String>> results;
    private ChoosePersonAdapter adapter;
    private Gson gson;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChoosePersonSearchActivity.class);
        // An empty searchType is passed to the base search screen.
        intent.putExtra("searchType", "");
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.cancel));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);

        gson = new Gson();

        results = new ArrayList<>();
        adapter = new ChoosePersonAdapter(this, results, "{ouname}");

        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        adapter.setSelectListener(this);

        pageControl.reload();
    }

    @Override
    public void onNbRight(View rightView, int index) {
        super.onNbRight(rightView, index);
        finish();
    }

    @Override
    public void onNbSearch(String searchStr) {
        super.onNbSearch(searchStr);
        searchRecordView.setVisibility(View.GONE);

        // Only the first page, of up to 50 matches, is requested.
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchContactsWithKeyword");
        params.put("currentpageindex", "1");
        params.put("pagesize", "50");
        params.put("keyword", searchStr);

        PluginRouter.getInstance().callByName(getContext(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                List<Map<String, String>> list = gson.fromJson(data.getAsJsonArray("infolist"), (new TypeToken<List<Map<String, String>>>() {
                }).getType());
                // Cleared and refilled rather than replaced, since the adapter was built with this
                // same list object.
                results.clear();
                results.addAll(list);
                adapter.notifyDataSetChanged();
                // An empty answer shows a no-result image in the title bar, and a non-empty one
                // removes it.
                if (results.isEmpty()) {
                    pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                } else {
                    pageControl.getTitleBar().clearItems();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject object) {
                // A failed search also shows the no-result image but leaves the earlier results on
                // screen.
                pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                toast(msg);
            }
        });
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        results.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectChanged(int positon, boolean isChecked, int pageIndex) {
        // Any check or uncheck stores the current search text in the history.
        searchRecordView.addRecord(searchText);
        getNbViewHolder().rightTexts[0].setText(R.string.confirm);
        // Rows without "userguid" are ignored here, so departments in the results cannot be picked
        // from search.
        if (results.get(positon).containsKey("userguid")) {
            //选中人员
            if (isChecked) {
                ChooseSelectionManager.getInstance().addUser(results.get(positon));
                // In single-select mode the whole list is redrawn after adding, so rows checked
                // earlier show their new state.
                if (ChooseSelectionManager.getInstance().singleSelect) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ChooseSelectionManager.getInstance().removeUser(results.get(positon));
            }
        }
    }
}
