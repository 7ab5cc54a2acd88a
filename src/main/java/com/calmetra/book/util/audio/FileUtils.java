/*
 * Static helpers for audio files. They check that a non-empty path names a regular file, create a
 * folder with its missing parents, and delete a file while returning false for null, missing or
 * undeletable ones. They also read a playback length by opening a MediaPlayer only to query its
 * duration.
 */
package com.calmetra.book.util.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 音频文件的存在检查、目录创建、删除和播放时长。
 */
public class FileUtils {

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static void confirmFolderExist(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * 播放时长（毫秒）；文件无法读取时为 0。
     */
    public static long getFilePlayTime(Context context, File file) {
        // MediaPlayer.create returns null when the file cannot be opened or prepared, so an
        // unreadable file gives 0 here rather than an exception.
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(file));
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        player.release();
        return duration;
    }
}
