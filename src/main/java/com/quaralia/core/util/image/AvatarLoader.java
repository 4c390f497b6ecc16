package com.quaralia.core.util.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 头像：有图片地址时加载图片，没有或加载失败时在文字控件上显示姓名的后两个字
 */
public class AvatarLoader {

	public static void load(final ImageView imageView, final TextView textView, String name, String url) {
		// Keeps only the last two characters of the name, e.g. "张小明" becomes "小明". A null or empty
		// name gives an empty label.
		final String shortName = TextUtils.isEmpty(name) ? "" : name.length() > 2 ? name.substring(name.length() - 2) : name;
		// With no URL, or before ImageLoader is initialised, the text label is shown and no load
		// is started.
		if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
			showText(imageView, textView, shortName);
			return;
		}
		// The image is shown before loading begins. The listener switches back to the text label
		// if loading fails or returns no bitmap.
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showText(imageView, textView, shortName);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					showText(imageView, textView, shortName);
				}
			}
		});
	}

	/**
	 * The two views are always switched together, so exactly one of them is visible.
	 */
	private static void showText(ImageView imageView, TextView textView, String shortName) {
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		textView.setText(shortName);
	}
}
