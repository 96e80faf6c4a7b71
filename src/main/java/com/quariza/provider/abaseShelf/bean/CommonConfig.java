/*
 * Shared constants: a timeout of 5, cache sizes of 50 and 60 MiB, and cache folder names.
 */
package com.quariza.provider.abaseShelf.bean;

import java.io.File;

public class CommonConfig {
	public static final int TIMEOUT = 5;
	public static final int CACHE_SIZE = 1024 * 1024 * 50;
	public static final int CACHE_MAX_SIZE = 1024 * 1024 * 60;
	public static String CACHE_DIR = "com.quariza.cache";
	public static String CROP_PICS = "crop_pics";
	/**
	 * Built once at class load, so later changes to CACHE_DIR or CROP_PICS do not update it.
	 */
	public static String ABSOLUTE_CROP_PICS_PATH = CACHE_DIR + File.separator
			+ CROP_PICS;
}
