/*
 * Holds one download task as a LiteOrm row in table "download", together with its live progress.
 * DownloadManager creates it and saves it after each state change, and its download thread updates
 * the progress and speed while screens read them. The state is kept as the enum's name string and
 * converted in getState and setState, and the percent done comes from the two byte counts.
 */
package com.quabevik.appstore.util.download;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * One download task as the database keeps it: what is fetched from where to where, and how far it
 * has got.
 */
@Table("download")
public class DownloadInfo {

	/**
	 * Stays 0 until the first save; DownloadManager stores the id that save returns here, and
	 * removeDownload deletes the row by this id.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private long id;
	private String fileName;
	private String fileType;
	private String screenType;
	private String packageName;
	private String iconUrl;
	private String url;
	private String label;
	/**
	 * Path of the finished file; the partial data sits beside it with ".tmp" appended until it is
	 * complete.
	 */
	private String fileSavePath;
	/**
	 * When true, DownloadManager continues an existing part file with a Range request instead of
	 * starting over.
	 */
	private boolean autoResume;
	private boolean autoRename;
	/** A DownloadState's name. */
	private volatile String state = DownloadState.WAITING.name();
	/** Bytes on the phone so far, and of the whole file (0 while unknown). */
	private long progressBytes;
	private long fileLength;
	/** kb/s of the running transfer. */
	private transient long downloadSpeed;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public DownloadState getState() {
		// valueOf throws IllegalArgumentException if the stored string is not the name of a
		// constant.
		return DownloadState.valueOf(state);
	}

	public void setState(DownloadState state) {
		this.state = state.name();
	}

	public long getProgressBytes() {
		return progressBytes;
	}

	public void setProgressBytes(long progressBytes) {
		this.progressBytes = progressBytes;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	/** Percent done, 0 to 100. */
	public int getProgress() {
		// Multiplying before dividing keeps precision: 512000 of 2048000 bytes gives 51200000 /
		// 2048000 = 25. A length of 0 or below returns 0 instead of dividing.
		return fileLength > 0 ? (int) (progressBytes * 100 / fileLength) : 0;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(long downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
}
