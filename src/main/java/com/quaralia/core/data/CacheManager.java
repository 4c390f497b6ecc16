package com.quaralia.core.data;

import com.quaralia.core.support.PathUtil;

/**
 * 应用缓存目录的管理
 */
public class CacheManager {

	private static final CacheManager instance = new CacheManager();

	public static CacheManager getInstance() {
		return instance;
	}

	/**
	 * 清空缓存目录
	 */
	public void clear() {
		// All clearing is done by PathUtil.clearCache; nothing is kept here.
		PathUtil.clearCache();
	}
}
