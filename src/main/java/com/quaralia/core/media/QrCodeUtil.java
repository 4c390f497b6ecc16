package com.quaralia.core.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码识别与生成（zxing）
 */
public class QrCodeUtil {

	public static String decodeQrFromPath(String path) {
		return decode(BitmapFactory.decodeFile(path));
	}

	/**
	 * Drops a data-URI prefix by keeping only the text after the first comma. Malformed Base64
	 * throws IllegalArgumentException out of this method.
	 */
	public static String decodeBase64Qr(String base64) {
		if (base64.contains(",")) {
			base64 = base64.substring(base64.indexOf(",") + 1);
		}
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		return decode(BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	/**
	 * Returns "" both for an unreadable image and when no code is found, so callers cannot tell
	 * these apart.
	 */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// One int per pixel: a 1000x1000 image needs 1,000,000 ints, about 4 MB.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER spends more time searching in exchange for finding harder codes.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 生成码图，返回 JPEG 的 Base64 文本
	 */
	public static String encodeQrString(String content, BarcodeFormat format, int width, int height)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout: module (x, y) goes to index y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is JPEG, and the returned text has no line breaks and no data-URI prefix.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
