package com.zlw.main.recorderlib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.WavRecorder;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for ZlwAudioRecorder's recorder (no registry serves it): records the microphone into a
 * WAV file in the record folder (WavRecorder) and, on stop, hands the file to the result listener
 * on the main thread. When the microphone cannot be opened nothing is recorded and no result
 * comes.
 */
public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig recordConfig = new RecordConfig();
    private String recordDir;
    private RecordResultListener recordResultListener;
    private WavRecorder recorder;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        if (recordDir == null) {
            recordDir = new File(application.getCacheDir(), "Record").getAbsolutePath();
        }
    }

    /**
     * WAV is the only format this recorder writes.
     */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.recordResultListener = listener;
    }

    public void start() {
        if (recorder != null) {
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ".wav";
        WavRecorder wavRecorder = new WavRecorder(new File(recordDir, name), recordConfig.getSampleRate(),
                recordConfig.getChannelConfig(), recordConfig.getEncodingConfig());
        if (wavRecorder.start()) {
            recorder = wavRecorder;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        final File file = recorder.stop();
        recorder = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordResultListener != null) {
                    recordResultListener.onResult(file);
                }
            }
        });
    }
}
