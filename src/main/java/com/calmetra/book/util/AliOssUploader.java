package com.calmetra.book.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.calmetra.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 阿里云 OSS 上传：图片、视频、头像、朗读录音，依次上传，回调在子线程
 */
public class AliOssUploader {
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";
    private static final String BUCKET_NAME = "book-upload";
    private static AliOssUploader sInstance;
    private final OSS mOss;
    private OnUploadListener mListener;

    private AliOssUploader(Context context) {
        // endpoint 与接口同一地址
        mOss = new OSSClient(context, context.getString(R.string.api_base_url),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
    }

    public static synchronized AliOssUploader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliOssUploader(context.getApplicationContext());
        }
        return sInstance;
    }

    public AliOssUploader setOnUploadListener(OnUploadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * @param type "img" 或 "video"，作为文件目录
     */
    public void uploadItem(String path, String type) {
        uploadItems(Collections.singletonList(path), type);
    }

    public void uploadItems(final List<String> paths, final String type) {
        // 监听在调用时取出，之后再设置的监听不影响这次上传
        final OnUploadListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> remoteUrls = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    int dot = path.lastIndexOf('.');
                    String objectKey = type + "/" + UUID.randomUUID() + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
                    PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, objectKey, path);
                    final int item = i;
                    request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            listener.onProgress(totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 100, item);
                        }
                    });
                    try {
                        mOss.putObject(request);
                    } catch (ClientException | ServiceException e) {
                        listener.onFailure(e.getMessage());
                        return;
                    }
                    remoteUrls.add(mOss.presignPublicObjectURL(BUCKET_NAME, objectKey));
                }
                listener.onSuccess(remoteUrls);
            }
        }).start();
    }

    public interface OnUploadListener {
        void onProgress(int progressPercent, int progressItem);

        void onSuccess(List<String> remoteUrls);

        void onFailure(String msg);
    }
}
