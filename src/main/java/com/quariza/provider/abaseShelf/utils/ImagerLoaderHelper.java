package com.quariza.provider.abaseShelf.utils;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;

/**
 * The display options shared by the lists: pictures kept in memory and on disk.
 */
public class ImagerLoaderHelper {

	private static ImagerLoaderHelper instance;
	private final DisplayImageOptions options;

	private ImagerLoaderHelper() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static synchronized ImagerLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImagerLoaderHelper();
		}
		return instance;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}
}
