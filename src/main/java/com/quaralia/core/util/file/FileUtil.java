package com.quaralia.core.util.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.quaralia.core.application.AppContextHolder;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具：类型图标、大小格式化、打开、发送、复制、删除等
 */
public class FileUtil {

	/** FileProvider 的 authority，与清单中声明的一致 */
	public static String fileProviderAuthority = "com.quaralia.workplatform.zb.hnzhjy.cs.fileprovider";

	/** 扩展名分组，每组对应一个图标 img_file_&lt;组名&gt; */
	private static final String[][] FILE_TYPES = {
			{"doc", "doc", "docx", "wps", "rtf"},
			{"xls", "xls", "xlsx", "et", "csv"},
			{"ppt", "ppt", "pptx", "dps"},
			{"pdf", "pdf"},
			{"txt", "txt", "log"},
			{"image", "jpg", "jpeg", "png", "gif", "bmp", "webp"},
			{"audio", "mp3", "wav", "amr", "aac", "m4a"},
			{"video", "mp4", "3gp", "avi", "mov", "mkv", "rmvb"},
			{"zip", "zip", "rar", "7z", "tar", "gz"}};

	/**
	 * Returns the lower-cased text after the last dot: "Report.Final.PDF" gives "pdf", ".bashrc"
	 * gives "bashrc", and no dot gives "".
	 */
	private static String getExtension(String name) {
		if (TextUtils.isEmpty(name) || !name.contains(".")) {
			return "";
		}
		return name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * 按文件名的扩展名取类型图标，未知类型返回 0
	 */
	public static int getFileIcon(Context context, String name) {
		String ext = getExtension(name);
		for (String[] group : FILE_TYPES) {
			// group[0] is the icon suffix, not an extension, so matching starts at index 1; "docx"
			// maps to img_file_doc. A missing drawable also yields 0.
			for (int i = 1; i < group.length; i++) {
				if (group[i].equals(ext)) {
					return context.getResources().getIdentifier("img_file_" + group[0], "drawable",
							context.getPackageName());
				}
			}
		}
		return 0;
	}

	public static int getFileIconRes(Context context, String name) {
		return getFileIcon(context, name);
	}

	/**
	 * Binary units with two decimals: 1536 gives "1.50KB", while sizes below 1024, including
	 * negative ones, print as whole bytes, e.g. "512B".
	 */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}

	public static String formatFileSize(long size) {
		return formatSize(size);
	}

	public static String getMimeType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
		return TextUtils.isEmpty(type) ? "*/*" : type;
	}

	public static Uri getFileUri(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(AppContextHolder.getContext(), fileProviderAuthority, file);
		}
		return Uri.fromFile(file);
	}

	public static Intent getFileChooserIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/**
	 * 用系统中能打开该类型的应用打开文件，没有可用应用时返回 false
	 */
	public static boolean openFile(Activity activity, File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getFileUri(file), getMimeType(file));
		// The read grant lets the receiving app open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void sendFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
		intent.setType(getMimeType(file));
		// NEW_TASK is required because the context need not be an Activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, file.getName()));
	}

	public static void copyFile(String srcPath, String destPath) throws IOException {
		File dest = new File(destPath);
		// Parent directories are created first; an existing destination file is overwritten.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(srcPath);
		try {
			writeStream(in, dest);
		} finally {
			in.close();
		}
	}

	private static void writeStream(InputStream in, File dest) throws IOException {
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles returns null for a plain file, which ends the recursion. A directory is
		// emptied first, because delete() fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void delete(File file) {
		deleteFile(file);
	}

	public static long getFolderSize(File file) {
		// Counts 0 for null or missing paths; the total is the sum of regular file lengths only.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void appendLine(String path, String line) {
		try {
			// Opens in append mode and closes after each line, so every call adds exactly one
			// line.
			FileWriter writer = new FileWriter(path, true);
			writer.write(line + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String encodeFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int len;
			// read may return fewer bytes than asked for, so it repeats until the buffer is full
			// or the stream ends.
			while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
				off += len;
			}
			in.close();
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void saveBase64ToFile(String base64, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// The whole payload is decoded in memory before anything is written.
			out.write(Base64.decode(base64, Base64.DEFAULT));
		} finally {
			out.close();
		}
	}

	/**
	 * 选择文件返回的路径：单个文件为路径，多个文件为路径的 JSON 数组
	 */
	public static String getRealPath(Context context, Intent data) {
		ClipData clip = data.getClipData();
		// Several picked items give a JSON array of paths; one item gives a plain path; nothing
		// gives "".
		if (clip != null && clip.getItemCount() > 1) {
			JSONArray paths = new JSONArray();
			for (int i = 0; i < clip.getItemCount(); i++) {
				paths.put(getPath(context, clip.getItemAt(i).getUri()));
			}
			return paths.toString();
		}
		Uri uri = data.getData();
		// With no data URI, a single ClipData item is used instead.
		if (uri == null && clip != null && clip.getItemCount() == 1) {
			uri = clip.getItemAt(0).getUri();
		}
		return uri == null ? "" : getPath(context, uri);
	}

	public static String getPathFromResult(Activity activity, Intent data) {
		return getRealPath(activity, data);
	}

	private static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the provider for a local file path. Exceptions and empty results fall through
			// to copying the content.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (!TextUtils.isEmpty(path)) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 没有本地路径时复制到应用缓存目录
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return "";
			}
			// Only the last segment's file name is kept, so the copy stays inside the cache
			// directory. A later pick with the same name overwrites the earlier copy.
			File dest = new File(context.getCacheDir(), uri.getLastPathSegment() == null ? "file"
					: new File(uri.getLastPathSegment()).getName());
			try {
				writeStream(in, dest);
			} finally {
				in.close();
			}
			return dest.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
