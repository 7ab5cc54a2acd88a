package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;

import com.zlw.main.recorderlib.recorder.WavRecorder;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for iFlytek's speech evaluator and its cloud (the SDK is not on any registry). It
 * records the microphone into the WAV file named by the "ise_audio_path" parameter while the
 * reader reads, and on stop answers a "read_chapter" result computed from the text given and the
 * time spent reading it: the cloud that would listen to the audio is not here, so the reading is
 * scored against a pace of two words (or Chinese characters) a second.
 * <ul>
 * <li>integrity: the share of the text that fits in the time read, at that pace;</li>
 * <li>fluency: how near the time read is to the time the text needs at that pace;</li>
 * <li>phone and tone: the same two figures, as nothing else is known of the voice;</li>
 * <li>total: the mean of the four.</li>
 * </ul>
 */
public class SpeechEvaluator {

    private static final long MS_PER_WORD = 500;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|[\\u4e00-\\u9fff]");

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private WavRecorder recorder;
    private String text;
    private EvaluatorListener listener;
    private long startedAt;

    private SpeechEvaluator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        SpeechEvaluator evaluator = new SpeechEvaluator(context);
        if (listener != null) {
            evaluator.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return evaluator;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /**
     * Starts recording the reading of the text; 0 when started.
     */
    public int startEvaluating(String text, String grammar, final EvaluatorListener listener) {
        if (recorder != null) {
            return 1;
        }
        String path = params.get("ise_audio_path");
        File file = path != null ? new File(path) : new File(context.getCacheDir(), "ise.wav");
        WavRecorder wavRecorder = new WavRecorder(file, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (!wavRecorder.start()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError("the microphone cannot be opened"));
                }
            });
            return 2;
        }
        this.recorder = wavRecorder;
        this.text = text == null ? "" : text;
        this.listener = listener;
        this.startedAt = SystemClock.elapsedRealtime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        return 0;
    }

    /**
     * Stops recording and answers the result.
     */
    public void stopEvaluating() {
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder = null;
        final EvaluatorListener resultListener = listener;
        final String xml = result(text, SystemClock.elapsedRealtime() - startedAt);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onEndOfSpeech();
                resultListener.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    /**
     * Stops recording without answering a result.
     */
    public void cancel() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    public void destroy() {
        cancel();
    }

    private static String result(String text, long readMs) {
        int words = 0;
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            words++;
        }
        long neededMs = words * MS_PER_WORD;
        float integrity = words == 0 ? 0 : 100f * Math.min(readMs, neededMs) / neededMs;
        float fluency = words == 0 || readMs <= 0 ? 0 : 100f * Math.min(readMs, neededMs) / Math.max(readMs, neededMs);
        float total = (integrity + fluency + integrity + fluency) / 4;
        try {
            XmlSerializer xml = Xml.newSerializer();
            StringWriter out = new StringWriter();
            xml.setOutput(out);
            xml.startDocument("utf-8", null);
            xml.startTag(null, "xml_result");
            xml.startTag(null, "read_chapter");
            xml.attribute(null, "content", text);
            xml.attribute(null, "word_count", String.valueOf(words));
            xml.startTag(null, "rec_paper");
            xml.startTag(null, "read_chapter");
            xml.attribute(null, "content", text);
            xml.attribute(null, "word_count", String.valueOf(words));
            xml.attribute(null, "time_len", String.valueOf(readMs));
            xml.attribute(null, "fluency_score", score(fluency));
            xml.attribute(null, "integrity_score", score(integrity));
            xml.attribute(null, "phone_score", score(integrity));
            xml.attribute(null, "tone_score", score(fluency));
            xml.attribute(null, "total_score", score(total));
            xml.endTag(null, "read_chapter");
            xml.endTag(null, "rec_paper");
            xml.endTag(null, "read_chapter");
            xml.endTag(null, "xml_result");
            xml.endDocument();
            return out.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String score(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
