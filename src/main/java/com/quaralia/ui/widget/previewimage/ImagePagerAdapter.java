/*
 * Supplies one ViewPager page per path in a list shared by reference with its owner. Each page
 * inflates an item layout, loads the path into its ImageView through Glide, and treats a tap on
 * the image as a back press on the hosting activity. Placeholder and error drawables are read from
 * PhotoPagerActivity's static ids each time a page is built. Since getItemPosition reports
 * POSITION_NONE, notifyDataSetChanged makes the pager drop and rebuild every page from the list's
 * current contents.
 */
package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<String> photoPaths = new ArrayList<>();
	private RequestManager requestManager;

	public ImagePagerAdapter(RequestManager requestManager, List<String> paths) {
		this.photoPaths = paths;
		this.requestManager = requestManager;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View itemView = (View) object;
		container.removeView(itemView);
		// Cancels the Glide request tied to the removed page, so a load still in flight does not
		// finish on a view no longer shown.
		requestManager.clear(itemView);
	}

	@Override
	public int getCount() {
		return photoPaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Context context = container.getContext();
		View itemView = LayoutInflater.from(context).inflate(R.layout.frm_preview_item_pager, container, false);
		ImageView iv_pager = (ImageView) itemView.findViewById(R.id.iv_pager);
		String photoPath = photoPaths.get(position);
		Uri uri = photoPath.startsWith("http") ? Uri.parse(photoPath) : FileUtil.getFileUri(new File(photoPath));

		// When this check fails no request is made and the page stays blank, though it is still
		// added and clickable.
		if (ContextUtil.isValid(context)) {
			RequestOptions options = new RequestOptions();
			options.dontAnimate().dontTransform().override(800, 800).placeholder(PhotoPagerActivity.loadingResId).error(PhotoPagerActivity.loadFailResId);
			// These options become the default for the whole shared RequestManager, so every later
			// load through it uses them, not just this page.
			requestManager.setDefaultRequestOptions(options);
			RequestBuilder<Drawable> builder = requestManager.load(uri);
			builder.thumbnail(0.1f);

			builder.into(iv_pager);
		}

		iv_pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					((Activity) context).onBackPressed();
				}
			}
		});

		container.addView(itemView);

		return itemView;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every existing page to be recreated on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
