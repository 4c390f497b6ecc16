/*
 * Hosts a search page that shows saved search keywords until a search runs and then swaps to a
 * result list. The search type and a speech flag travel in the intent built by createIntent, and
 * onCreate reads them after the layout is set up, so initView must run before
 * initSearchFromIntent. Tapping a saved keyword fills the search bar, a search hides the keywords
 * and shows the results, and clearing the search reverses that.
 */
package com.quaralia.ui.component.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.SearchNavBarImpl;

public class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {
    /**
     * The speech flag is stored as the string "1" or "0", not as a boolean, because
     * initSearchFromIntent compares it with TextUtils.equals against "1".
     */
    public static Intent createIntent(String searchType, boolean showSpeech) {
        Intent intent = new Intent();
        intent.putExtra("searchType", searchType);
        intent.putExtra("showSpeech", showSpeech ? "1" : "0");
        return intent;
    }

    public String searchText;
    public SearchRecordView searchRecordView;
    public RecyclerView resultList;

    public void initView(){
        setLayout(R.layout.frm_common_search_activity);
        searchRecordView=(SearchRecordView) findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        resultList=(RecyclerView) findViewById(R.id.rv_result);
        findViewById(R.id.footer);

    }

    @Override
    public void onRecordSelected(String keyword) {
        searchText=keyword;
        if(pageControl.getNbView() instanceof SearchNavBarImpl){
            SearchNavBarImpl searchBar =(SearchNavBarImpl)pageControl.getNbView();
            searchBar.showSearchInput();
            searchBar.searchEdit.setText(keyword);
            // Puts the cursor after the last character, so typing continues the filled-in keyword.
            searchBar.searchEdit.setSelection(keyword.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the intent before super.onCreate so the value is already present while the
        // base activity's onCreate runs.
        getIntent().putExtra("pageStyle",2);
        super.onCreate(savedInstanceState);
        initView();
        initSearchFromIntent();
    }

    @Override
    public void onNbSearch(String content) {
        super.onNbSearch(content);
        searchText=content;
        resultList.setVisibility(View.VISIBLE);
        searchRecordView.setVisibility(View.GONE);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        searchText="";
        resultList.setVisibility(View.GONE);
        searchRecordView.showRecords();
        pageControl.getTitleBar().clearItems();
    }

    public void initSearchFromIntent(){
        String searchType=getIntent().getStringExtra("searchType");
        if(searchRecordView!=null){
            searchRecordView.setSearchType(searchType);
            searchRecordView.loadRecords();
        }
        // The voice button click is posted 200 ms later rather than run at once; callOnClick
        // exists only from API level 15, hence the version check.
        if(TextUtils.equals("1", getIntent().getStringExtra("showSpeech"))){
            if(pageControl.getNbView() instanceof SearchNavBarImpl){
                 ((SearchNavBarImpl) pageControl.getNbView()).voiceButton.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         if (Build.VERSION.SDK_INT >= 15) {
                             ((SearchNavBarImpl) pageControl.getNbView()).voiceButton.callOnClick();
                         }
                     }
                 },200);
            }
        }
    }
}
