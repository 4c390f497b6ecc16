package com.quaralia.core.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quaralia.core.support.PathUtil;
import com.quaralia.core.util.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照与从相册选图，返回后把图片压缩到图片目录
 */
public class ImageCaptureHelper {

	public interface ImageCallback {
		void onResult(String path);
	}

	private int quality = 80;
	private int maxSize = 1280;
	/**
	 * Path from the last capture intent, held only in memory; compressCapture reads it, so one
	 * capture at a time per helper.
	 */
	private String capturePath;

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	private Intent captureIntent(int cameraFacing) {
		capturePath = PathUtil.getImageDirectory() + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to capturePath, so the result intent is not needed for
		// captures.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(new File(capturePath)));
		// Not a platform constant; camera apps may ignore it.
		intent.putExtra("android.intent.extras.CAMERA_FACING", cameraFacing);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	private static Intent pickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * @param cameraFacing 0 后置，1 前置
	 */
	public void capturePhoto(Fragment fragment, int requestCode, int cameraFacing) {
		fragment.startActivityForResult(captureIntent(cameraFacing), requestCode);
	}

	public void takePhoto(Fragment fragment, int requestCode) {
		capturePhoto(fragment, requestCode, 0);
	}

	public void takePhoto(Activity activity, int requestCode) {
		activity.startActivityForResult(captureIntent(0), requestCode);
	}

	public void pickPhoto(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(pickIntent(), requestCode);
	}

	public void pickPhoto(Activity activity, int requestCode) {
		activity.startActivityForResult(pickIntent(), requestCode);
	}

	public void compressCapture(ImageCallback callback) {
		callback.onResult(compress(capturePath));
	}

	public void compressFromIntent(Context context, Intent data, ImageCallback callback) {
		// A null result intent gives an empty string without touching any file.
		callback.onResult(data == null ? "" : compress(FileUtil.getRealPath(context, data)));
	}

	/**
	 * 长边缩到 maxSize 以内并按 quality 存为 JPEG，返回新文件路径；失败返回空串
	 */
	private String compress(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return "";
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds-only decode fills outWidth and outHeight without allocating pixels; on failure
		// they are -1, the loop is skipped and the full decode returns null.
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Doubles the sample size while halving again still reaches maxSize: 4000x3000 with
		// maxSize 1280 stops at 2 and decodes 2000x1500. maxSize is expected to be positive.
		while (longSide / (opts.inSampleSize * 2) >= maxSize) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return "";
		}
		// Exact scale on the long side: 1280/2000 = 0.64 gives 1280x960; images already within
		// maxSize are kept as they are.
		float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		// Written under a new c_ name; the source file is left in place.
		String out = PathUtil.getImageDirectory() + "c_" + System.currentTimeMillis() + ".jpg";
		try {
			FileOutputStream fos = new FileOutputStream(out);
			// quality is the JPEG quality, 0 to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
