package com.quabevik.appstore.global;

import android.os.Environment;

/**
 * Where the later version keeps its files on the phone's storage.
 */
public class StoragePaths {

	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/Quabevik/";
	/** Downloaded games and apps. */
	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
	/** Downloaded videos, one folder a screen type under it (FileUtils.getDirByScreenType). */
	public static final String VIDEO_ROOT = ROOT_DIR + "video/";
	public static final String VIDEO_DIR = VIDEO_ROOT;
	/** The phone's own movie folder. */
	public static final String EXTRA_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/"
			+ Environment.DIRECTORY_MOVIES + "/";
}
