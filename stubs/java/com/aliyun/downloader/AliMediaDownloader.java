package com.aliyun.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.VodService;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.VidAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Aliyun player SDK's media downloader (no registry serves the SDK). It fetches
 * the play URL of the video id from the VOD service (see VodService), downloads the media into
 * the save folder as "video id.mp4", and reports progress, then completion or the error, on the
 * main thread.
 */
public class AliMediaDownloader {

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnProgressListener {
        void onDownloadingProgress(int percent);

        void onProcessingProgress(int percent);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String saveDir;
    private VidAuth source;
    private String filePath;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnProgressListener onProgressListener;

    AliMediaDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * The media has one track, so item 0 is the only one.
     */
    public void selectItem(int index) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public void updateSource(VidAuth source) {
        this.source = source;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Starts the download at once on a new thread, with no preparing step first. Only
     * onDownloadingProgress is ever called here, never onProcessingProgress.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(saveDir, source.getVid() + ".mp4");
                    download(VodService.playUrl(context, source.getVid(), "mp4"), file);
                    filePath = file.getAbsolutePath();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onCompletionListener != null) {
                                onCompletionListener.onCompletion();
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onErrorListener != null) {
                                onErrorListener.onError(new ErrorInfo(String.valueOf(e.getMessage())));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Drops the listeners, so nothing more is reported once the downloader is let go.
     */
    public void release() {
        onErrorListener = null;
        onCompletionListener = null;
        onProgressListener = null;
    }

    private void download(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            long total = connection.getContentLength();
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != reported) {
                    reported = percent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onProgressListener != null) {
                                onProgressListener.onDownloadingProgress(percent);
                            }
                        }
                    });
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
