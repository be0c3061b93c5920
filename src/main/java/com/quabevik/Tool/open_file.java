package com.quabevik.Tool;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Builds the intent that opens a downloaded file with the app for its type: an .apk goes to
 * the package installer.
 */
public class open_file {

	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		String end = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type;
		if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
			if (type == null) {
				type = "*/*";
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
