/*
 * Shows a full-screen image viewer. onCreate reads the paths, the start index, the transition
 * animations and the loading and failure drawable ids from Intent extras, then hands the paths to
 * the ImagePagerFragment declared in its layout. A label shows "current/total" and refreshes while
 * the pager scrolls. The two drawable ids are static so ImagePagerAdapter can read them, and they
 * are set before setPhotos builds any pages. A tap on an image reaches onBackPressed, which
 * finishes with the chosen animations.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.ui.R;

import java.util.List;

public class PhotoPagerActivity extends AppCompatActivity {

    private ImagePagerFragment photoFragment;
    private TextView           indexText;

    /**
     * Defaults only; onCreate replaces both with any values passed in the Intent.
     */
    private int exitAnim  = R.anim.frm_slide_out_to_right;
    private int enterAnim = R.anim.frm_slide_in_from_left;
    
    // 预览图片的加载图片
    protected static int loadingResId  = R.mipmap.frm_pic_loading;
    // 加载失败
    protected static int loadFailResId = R.mipmap.frm_pic_load_fail;

    @Override
    public void finish() {
        super.finish();
        // Must follow finish() so this animation pair is used for closing the activity.
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*** 设置全屏显示 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.frm_preview_activity);

        // ImagePreview sets only "photos", so when launched through it the start index and all
        // resource ids below take these defaults.
        int currentItem = getIntent().getIntExtra("current_item", 0);
        this.enterAnim = getIntent().getIntExtra("exit_anim_slide_in", R.anim.frm_slide_in_from_left);
        this.exitAnim = getIntent().getIntExtra("exit_anim_slide_out", R.anim.frm_slide_out_to_right);
        loadingResId = getIntent().getIntExtra("loading", R.mipmap.frm_pic_loading);
        loadFailResId = getIntent().getIntExtra("loadFail", R.mipmap.frm_pic_load_fail);

        List<String> photos = getIntent().getStringArrayListExtra("photos");

        if (this.photoFragment == null) {
            // The fragment is declared in the layout, so it can be found once setContentView has
            // run.
            this.photoFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }

        this.photoFragment.setPhotos(photos, currentItem);

        indexText = (TextView) findViewById(R.id.tv_content);

        // The index label shows only when there is more than one photo.
        if (photos.size() > 1) {
        	findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        }
        else {
        	findViewById(R.id.tv_content).setVisibility(View.GONE);
        }

        if (indexText != null) updatePageIndex();
        photoFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly during a drag, so the label keeps in step as the current item
                // changes.
                updatePageIndex();
            }
        });
    }

    public void updatePageIndex() {
        if (indexText != null) {
            // getCurrentItem is zero-based, so item 0 of 3 paths displays 1 and 3 through the
            // format string.
            indexText.setText(getString(R.string.__picker_image_index, photoFragment.getViewPager().getCurrentItem() + 1, photoFragment.getPhotos().size()));
        }
    }

}
