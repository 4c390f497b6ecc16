/*
 * Supplies Matisse's picker with image loading through Glide. The two thumbnail methods are
 * identical: a square center crop of resize pixels with a placeholder, decoded as a bitmap. Full
 * images use fit-center scaled to the given bounds at high priority. loadGifImage asks Glide for
 * an animated GifDrawable at the same priority, without any crop or fit transform.
 */
package com.quaralia.core.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 *图片加载引擎
 */

public class GlideImageEngine implements ImageEngine {

	/**
	 * @param placeholder 默认图
	 */
	@Override
	public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {

		RequestOptions requestOptions = RequestOptions.centerCropTransform().placeholder(placeholder)
				.override(resize, resize);
		// asBitmap decodes a single frame, so an animated source shows as a still image here.
		RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
		requestBuilder.load(uri);
		requestBuilder.apply(requestOptions);
		requestBuilder.into(imageView);

	}

	@Override
	public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
		RequestOptions requestOptions = RequestOptions.centerCropTransform().placeholder(placeholder)
				.override(resize, resize);
		RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
		requestBuilder.load(uri);
		requestBuilder.apply(requestOptions);
		requestBuilder.into(imageView);
	}

	@Override
	public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
		// fitCenter keeps the whole image visible within resizeX by resizeY, unlike the
		// thumbnails' crop.
		RequestOptions requestOptions = RequestOptions.fitCenterTransform()
				.override(resizeX, resizeY)
				.priority(Priority.HIGH);

		RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri);
		requestBuilder.apply(requestOptions);
		requestBuilder.into(imageView);
	}

	@Override
	public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
		RequestOptions requestOptions = RequestOptions.priorityOf(Priority.HIGH)
				.override(resizeX, resizeY);
		// asGif expects GIF data; Glide reports a load failure for other formats.
		RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif();
		requestBuilder.load(uri);
		requestBuilder.apply(requestOptions);
		requestBuilder.into(imageView);
	}
}
