package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun VOD upload SDK's client (no registry serves it). The VOD cloud is the
 * app's backend stand-in here: files are uploaded one at a time in the order added; for each,
 * onUploadStarted lets the app set the upload auth and address, and the file is then sent with an
 * HTTP PUT to that address, which must be an http(s) URL (the UploadAddress the backend answered
 * for the video id). The outcome comes back on the main thread: onUploadProgress and
 * onUploadSucceed, or onUploadFailed. Upload auths never expire here.
 */
public class VODUploadClientImpl {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private int next;
    private boolean uploading;
    private String uploadAddress;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void start() {
        if (!uploading) {
            uploadNext();
        }
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public void resumeWithAuth(String uploadAuth) {
    }

    private void uploadNext() {
        if (next >= files.size()) {
            uploading = false;
            return;
        }
        uploading = true;
        final UploadFileInfo info = files.get(next++);
        uploadAddress = null;
        callback.onUploadStarted(info);
        final String address = uploadAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long size = put(new File(info.getFilePath()), address);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadProgress(info, size, size);
                            callback.onUploadSucceed(info);
                            uploadNext();
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadFailed(info, "UploadFailed", String.valueOf(e.getMessage()));
                            uploadNext();
                        }
                    });
                }
            }
        }).start();
    }

    private static long put(File file, String address) throws IOException {
        if (address == null || !address.startsWith("http")) {
            throw new IOException("no upload address for " + file);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("upload of " + file + " answered HTTP " + code);
            }
            return file.length();
        } finally {
            connection.disconnect();
        }
    }
}
