package com.quabevik.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quabevik.Tool.open_file;
import com.quabevik.appstore.global.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version's apk (extras "url" and "name", the version name) into the download
 * folder, then opens it with the package installer, as the old MainActivity's update did.
 */
public class UpdateApkservice extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getStringExtra("url") == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		final File apk = new File(StoragePaths.DOWNLOAD_DIR, "VRStore-app" + intent.getStringExtra("name") + ".apk");
		final int id = startId;
		new Thread(new Runnable() {
			public void run() {
				try {
					apk.getParentFile().mkdirs();
					try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					}
					startActivity(open_file.openFile(apk.getPath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(id);
			}
		}).start();
		return START_NOT_STICKY;
	}
}
