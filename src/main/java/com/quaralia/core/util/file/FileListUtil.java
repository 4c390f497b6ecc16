package com.quaralia.core.util.file;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列出目录内容：隐藏文件除外，目录在前，按名称排序
 */
public class FileListUtil {

	public static List<File> listFiles(String path) {
		List<File> list = new ArrayList<>();
		if (TextUtils.isEmpty(path)) {
			return list;
		}
		File[] files = new File(path).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			// Names starting with "." are hidden by convention and skipped.
			if (!file.getName().startsWith(".")) {
				list.add(file);
			}
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Directories come first, then case-insensitive name order, e.g. a folder "b"
				// before the file "A.txt".
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return list;
	}
}
