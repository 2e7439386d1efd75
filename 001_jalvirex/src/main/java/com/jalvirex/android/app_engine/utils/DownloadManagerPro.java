/*
 * Reads one download's progress from DownloadManager by id, returning downloaded bytes, total
 * bytes and status, with -1 for any value it cannot read.
 */
package com.jalvirex.android.app_engine.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 查询 DownloadManager 中下载任务的进度与状态.
 */
public class DownloadManagerPro {

    // 下载内容提供者，观察它以获知下载进度变化
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadManager mDownloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * 下载状态，任务不存在时为-1
     */
    public int getStatusById(long downloadId) {
        // Index 2 of the array is the status, a DownloadManager STATUS_ constant.
        return getBytesAndStatus(downloadId)[2];
    }

    /**
     * @return 已下载字节数、总字节数、下载状态；任务不存在时均为-1
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[] {-1, -1, -1};
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // A null cursor, or one with no row for the id, leaves all three values at -1.
        if (null == cursor) {
            return bytesAndStatus;
        }
        try {
            if (cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so a missing column, which makes getColumnIndexOrThrow throw,
            // still releases the cursor.
            cursor.close();
        }
        return bytesAndStatus;
    }
}
