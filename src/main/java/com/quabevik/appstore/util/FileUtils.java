package com.quabevik.appstore.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files on the phone: existence, sizes, extensions, videos and the video folders.
 */
public class FileUtils {

	private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "m4v", "ts" };

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isVideo(File file) {
		String ext = getFileExtension(file.getName()).toLowerCase(Locale.US);
		for (String video : VIDEO_EXTENSIONS) {
			if (video.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/** The files under dir (and its folders) whose names end with suffix. */
	public static List<File> findFiles(String dir, String suffix) {
		List<File> found = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					found.addAll(findFiles(file.getPath(), suffix));
				} else if (file.getName().toLowerCase(Locale.US).endsWith(suffix)) {
					found.add(file);
				}
			}
		}
		return found;
	}

	/** A byte count as B, KB, MB or GB. */
	public static String formatFileSize(long size) {
		DecimalFormat format = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** The folder under StoragePaths.VIDEO_ROOT of a screen type (doublescreen 0 to 3). */
	public static String getDirByScreenType(String doublescreen) {
		if ("1".equals(doublescreen)) {
			return "3D/";
		} else if ("2".equals(doublescreen)) {
			return "360IMAX/";
		} else if ("3".equals(doublescreen)) {
			return "360VR/";
		}
		return "IMAX/";
	}

	/** The part of a file name after its last dot, or "" when it has none. */
	public static String getFileExtension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
	}
}
