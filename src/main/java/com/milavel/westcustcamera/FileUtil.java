/*
 * Hands out new jpg and mp4 files in the app's external files directory. init must set that
 * directory before any file is made.
 */
package com.milavel.westcustcamera;

import android.content.Context;

import java.io.File;

/**
 * 照片和视频文件：放在应用自己的文件目录，不需要存储权限
 */
public class FileUtil {
    private static File dir;
    // Keeps two files made in the same millisecond apart.
    private static int count;

    public static void init(Context context) {
        dir = context.getExternalFilesDir(null);
    }

    public static File newJpgFile() {
        return newFile(".jpg");
    }

    public static File newMp4File() {
        return newFile(".mp4");
    }

    private static File newFile(String suffix) {
        // Names are the current milliseconds, an underscore, then a counter shared by both kinds.
        return new File(dir, System.currentTimeMillis() + "_" + count++ + suffix);
    }
}
