/*
 * Groups the storage directory File fields for one DownloadManager; every directory starts as
 * null.
 */
package com.obdevan.live.download;

import java.io.File;

/**
 * DownloadManager 使用的存储目录
 */
class StorageDirs {

	final DownloadManager manager;
	File sdcardDir = null;
	File obdevanDir = null;
	File hqgwDir = null;
	File advertisingDir = null;
	File cacheDir = null;

	StorageDirs(DownloadManager manager) {
		this.manager = manager;
	}
}
