package com.quabevik.appstore.util.download;

/**
 * Where a download task stands.
 */
public enum DownloadState {
	WAITING, STARTED, STOPPED, FINISHED, ERROR
}
