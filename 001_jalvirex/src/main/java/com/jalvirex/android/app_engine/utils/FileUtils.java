/*
 * File helpers on java.io streams: asset and file copies, zip extraction and recursive deletion.
 * Copies go through copy, which closes its input in finally, and write, which creates missing
 * parent folders and overwrites the destination.
 */
package com.jalvirex.android.app_engine.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * 复制assets下的文件到目标路径
     */
    public static void copyAssetFile(Context context, String assetFileName, String destFilePath) throws IOException {
        copy(context.getAssets().open(assetFileName), new File(destFilePath));
    }

    public static void copyFile(String sourceFilePath, String destFilePath) throws IOException {
        copy(new FileInputStream(sourceFilePath), new File(destFilePath));
    }

    /**
     * 解压到目标文件夹，保留压缩包内的目录
     */
    public static void unzipFile(File zipFile, String destDirPath) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            // Each pass reads one entry; write consumes only that entry's data, since the zip
            // stream reports end at each entry's end, and leaves the stream open for the next.
            while (null != (entry = in.getNextEntry())) {
                // Entry names may include folders, e.g. img/a.png under dest becomes
                // dest/img/a.png.
                File file = new File(destDirPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    write(in, file);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * 删除文件或文件夹（连同其内容）
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or missing path, so recursion stops there; delete
        // results are not checked.
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, File destFile) throws IOException {
        try {
            write(in, destFile);
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, File destFile) throws IOException {
        destFile.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
        }
    }
}
