package com.quabevik.appstore.util.download;

import android.content.Context;

import com.litesuits.orm.db.assit.WhereBuilder;
import com.quabevik.appstore.global.AppContext;
import com.quabevik.appstore.util.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.ex.DbException;

/**
 * The later version's downloads: one task at a time, each fetched from its address (going on from
 * the part already on the phone with a Range request, answered 206), kept in the database so that
 * the tasks and their progress are there after a restart. The part is kept under the save path
 * with ".tmp" added and takes the save path's name once it is complete, so a file under the save
 * path is always a finished one.
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final Context app;
	private final List<DownloadInfo> downloadInfoList;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** Told of each change of a task's state or progress (on the download's thread). */
	public interface Callback {
		void onChanged(DownloadInfo info);
	}

	/** The manager of the running application; its tasks are read from the database when it starts. */
	public static synchronized DownloadManager getInstance() {
		if (instance == null || instance.app != AppContext.getInstance()) {
			instance = new DownloadManager(AppContext.getInstance());
		}
		return instance;
	}

	private DownloadManager(Context app) {
		this.app = app;
		downloadInfoList = DatabaseManager.getLiteOrm().query(DownloadInfo.class);
		// Nothing runs after a restart: a task that was under way waits to be resumed.
		for (DownloadInfo info : downloadInfoList) {
			if (info.getState() == DownloadState.STARTED || info.getState() == DownloadState.WAITING) {
				info.setState(DownloadState.STOPPED);
			}
		}
	}

	/** Every task, finished ones (the history) included, in the order they were added. */
	public synchronized List<DownloadInfo> getDownloadInfoList() {
		return new ArrayList<DownloadInfo>(downloadInfoList);
	}

	/** The task of a file name, or null. */
	public synchronized DownloadInfo getDownloadInfo(String fileName) {
		for (DownloadInfo info : downloadInfoList) {
			if (info.getFileName().equals(fileName)) {
				return info;
			}
		}
		return null;
	}

	/** Whether a download button's label says that its task is under way (a tap then pauses it). */
	public boolean isDownloadingText(String text) {
		return "下载中".equals(text) || "等待中".equals(text);
	}

	/**
	 * Queues the download of a file: a new task, or the file name's task again, going on from what
	 * it has. A task already queued or running is left as it is.
	 */
	public synchronized void addNewDownload(String fileName, String fileType, String screenType,
			String packageName, String iconUrl, String url, String label, String fileSavePath,
			boolean autoResume, boolean autoRename, final Callback callback) throws DbException {
		DownloadInfo info = getDownloadInfo(fileName);
		if (info == null) {
			info = new DownloadInfo();
			info.setFileName(fileName);
			info.setFileType(fileType);
			info.setScreenType(screenType);
			info.setPackageName(packageName);
			info.setIconUrl(iconUrl);
			info.setUrl(url);
			info.setLabel(label);
			info.setFileSavePath(fileSavePath);
			info.setAutoResume(autoResume);
			info.setAutoRename(autoRename);
			downloadInfoList.add(info);
		} else if (info.getState() == DownloadState.WAITING || info.getState() == DownloadState.STARTED) {
			return;
		}
		info.setState(DownloadState.WAITING);
		save(info);
		final DownloadInfo task = info;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, callback);
			}
		});
	}

	/** Pauses a queued or running task; its part stays on the phone. */
	public synchronized void stopDownload(DownloadInfo info) {
		if (info.getState() == DownloadState.WAITING || info.getState() == DownloadState.STARTED) {
			info.setState(DownloadState.STOPPED);
			saveQuietly(info);
		}
	}

	/** Stops a task and forgets it (the file stays). */
	public synchronized void removeDownload(DownloadInfo info) {
		stopDownload(info);
		downloadInfoList.remove(info);
		DatabaseManager.getLiteOrm().delete(WhereBuilder.create(DownloadInfo.class).equals("id", info.getId()));
	}

	private void download(DownloadInfo info, Callback callback) {
		synchronized (this) {
			if (info.getState() != DownloadState.WAITING) {
				return;
			}
			info.setState(DownloadState.STARTED);
			saveQuietly(info);
		}
		changed(info, callback);
		File file = new File(info.getFileSavePath());
		File part = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			long done = info.isAutoResume() && part.exists() ? part.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(10000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + info.getUrl());
			}
			info.setFileLength(done + conn.getContentLengthLong());
			info.setProgressBytes(done);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part, done > 0);
			try {
				long start = System.currentTimeMillis(), got = 0;
				byte[] buffer = new byte[8192];
				for (int n; info.getState() == DownloadState.STARTED && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					got += n;
					info.setProgressBytes(done + got);
					info.setDownloadSpeed(got / Math.max(1, System.currentTimeMillis() - start));
					changed(info, callback);
				}
			} finally {
				out.close();
				in.close();
			}
			synchronized (this) {
				if (info.getState() == DownloadState.STARTED) {
					info.setState(info.getProgressBytes() >= info.getFileLength() && part.renameTo(file)
							? DownloadState.FINISHED : DownloadState.ERROR);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			info.setState(DownloadState.ERROR);
		}
		info.setDownloadSpeed(0);
		saveQuietly(info);
		changed(info, callback);
	}

	private static void changed(DownloadInfo info, Callback callback) {
		if (callback != null) {
			callback.onChanged(info);
		}
	}

	private static void save(DownloadInfo info) throws DbException {
		try {
			long id = DatabaseManager.save(info);
			if (id < 0) {
				throw new DbException("the task of " + info.getFileName() + " was not saved");
			}
			info.setId(id);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static void saveQuietly(DownloadInfo info) {
		try {
			save(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
