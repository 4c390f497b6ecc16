package com.quaralia.core.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.d.a_2;

/**
 *图片加载引擎
 */

public class GlideImageEngine implements a_2 {

	/**
	 * @param placeholder 默认图
	 */
	@Override
	public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {

		b.b.a.r.d_2 requestOptions = b.b.a.r.d_2.M().a(placeholder)
				.a(resize, resize);
		b.b.a.i_2<Bitmap> requestBuilder = b.b.a.c_2.e(context).c();
		requestBuilder.a(uri);
		requestBuilder.a(requestOptions);
		requestBuilder.a(imageView);

	}

	@Override
	public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
		b.b.a.r.d_2 requestOptions = b.b.a.r.d_2.M().a(placeholder)
				.a(resize, resize);
		b.b.a.i_2<Bitmap> requestBuilder = b.b.a.c_2.e(context).c();
		requestBuilder.a(uri);
		requestBuilder.a(requestOptions);
		requestBuilder.a(imageView);
	}

	@Override
	public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
		b.b.a.r.d_2 requestOptions = b.b.a.r.d_2.N()
				.a(resizeX, resizeY)
				.a(b.b.a.g_2.HIGH);

		b.b.a.i_2<Drawable> requestBuilder = b.b.a.c_2.e(context).a(uri);
		requestBuilder.a(requestOptions);
		requestBuilder.a(imageView);
	}

	@Override
	public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
		b.b.a.r.d_2 requestOptions = b.b.a.r.d_2.b(b.b.a.g_2.HIGH)
				.a(resizeX, resizeY);
		b.b.a.i_2<b.b.a.n.q.g.c_2> requestBuilder = b.b.a.c_2.e(context).e();
		requestBuilder.a(uri);
		requestBuilder.a(requestOptions);
		requestBuilder.a(imageView);
	}
}
