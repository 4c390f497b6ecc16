/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per image URL. The views are
 * all created up front and kept in an array, so the pager adds and removes the same view object
 * for a position each time. Every time a page is instantiated its image is loaded again through
 * the shared Universal Image Loader instance and its click listener is reset to report the page
 * index.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图Adapter.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private OnImageClickListener listener;
    private ImageView[] imageViews;
    private String[] imageUrls;

    /**
     * 构造函数.
     *
     * @param context   上下文对象
     * @param imageUrls 图片URL
     */
    public ImagePagerAdapter(Context context, String[] imageUrls) {
        this.imageUrls = imageUrls;
        // One view per URL, created once; imageUrls must not be null, and an empty array gives a
        // pager with no pages.
        imageViews = new ImageView[imageUrls.length];
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = image;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in the array, so instantiating the position again adds
        // the same object back.
        container.removeView(imageViews[position]);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = imageViews[position];
        // Inserted at index 0 of the container rather than appended.
        container.addView(imageView, 0);
        // Loads the image on every instantiation, not only the first.
        ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(v, position);
                }

            }
        });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // The page key returned by instantiateItem is the ImageView itself, so identity comparison
        // is enough.
        return view == arg1;
    }

    /**
     * 设置监听.
     *
     * @param listener 监听器对象
     */
    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * 监听接口.
     */
    public interface OnImageClickListener {
        /**
         * 点击触发.
         *
         * @param view  被点击的视图
         * @param index 索引位
         */
        void onImageClick(View view, int index);
    }

}
