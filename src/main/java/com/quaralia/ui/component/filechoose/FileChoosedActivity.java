/*
 * Lists the files currently selected in FileChooseManager and offers a right-hand button that
 * clears the whole selection. The list is a copy taken when the screen is created, so it does not
 * follow later changes to the selection made elsewhere.
 */
package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.filechoose.page.FileListAdapter;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选文件列表页面
 */
public class FileChoosedActivity extends FrmBaseActivity {
    private RecyclerView recyclerView;
    private List<File> selectedFiles = new ArrayList<>();
    private FileListAdapter selectedAdapter;

    /**
     * Started without a request code; the calling screen picks up any change when it resumes.
     */
    public static void startSelectedFiles(Activity context){
        Intent intent = new Intent(context, FileChoosedActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        setTitle(R.string.file_selected_title);
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(R.string.file_clear);
        recyclerView = (RecyclerView) findViewById(R.id.choose_file_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clearing first means the adapter shows exactly the manager's files at this moment, with
        // nothing left from before.
        selectedFiles.clear();
        selectedFiles.addAll(FileChooseManager.getInstance().getCurrentFiles());
        selectedAdapter = new FileListAdapter(getContext(), selectedFiles);
        recyclerView.setAdapter(selectedAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_filechoose_local_fragment);
        initView();
    }

    @Override
    public void onNbRight(View v, int i) {
        super.onNbRight(v, i);
        if (i == 0) {
            // After reset the snapshot in selectedFiles is emptied too, then the adapter is notified.
            FileChooseManager.getInstance().reset();
            selectedFiles.clear();
            selectedAdapter.notifyDataSetChanged();
            // 显示空布局
            pageControl.getTitleBar().setRightItem(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.file_choose_empty));

        }
    }
}
