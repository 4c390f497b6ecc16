/*
 * Hosts the ViewPager of images and owns the path list its adapter reads. onCreate fills the list
 * from the "PATHS" and "ARG_CURRENT_ITEM" arguments and builds the adapter with a Glide manager
 * bound to this fragment. onCreateView then attaches that adapter. setPhotos uses viewPager, so it
 * must be called only after the view exists.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePagerFragment extends Fragment {

    private ViewPager viewPager;

    private ImagePagerAdapter adapter;
    private ArrayList<String>  photoPaths;
    private int                currentItem = 0;

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPhotos(List<String> paths, int position) {
        // Clears and refills the existing list rather than assigning a new one, because the
        // adapter holds this same list object.
        photoPaths.clear();
        photoPaths.addAll(paths);
        this.currentItem = position;
        viewPager.setCurrentItem(position);
        // Combined with the adapter's POSITION_NONE, this rebuilds every page from the refreshed
        // list.
        viewPager.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPaths = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] paths = bundle.getStringArray("PATHS");
            photoPaths.clear();
            if (paths != null) {
                // Replacing the list is fine here only because the adapter is created afterwards
                // and receives this final list.
                photoPaths = new ArrayList<>(Arrays.asList(paths));
            }
            // Falls back to 0 when the argument is absent.
            currentItem = bundle.getInt("ARG_CURRENT_ITEM");
        }

        adapter = new ImagePagerAdapter(com.bumptech.glide.Glide.with(this), photoPaths);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_picker_fragment_image_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive, so nearby images are not
        // reloaded while swiping.
        viewPager.setOffscreenPageLimit(5);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        photoPaths.clear();
        // After this, getPhotos returns null.
        photoPaths = null;
        if (viewPager != null) viewPager.setAdapter(null);
    }

    public ArrayList<String> getPhotos() {
        return photoPaths;
    }

}
