package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Part of the ZlwAudioRecorder stand-in (also used by the iFlytek evaluator stand-in): records the
 * microphone through AudioRecord into a PCM WAV file. It reads no faster than the clock runs, as
 * a microphone delivers, so a host whose AudioRecord answers at once (Robolectric) still gets a
 * recording as long as the time that passed up to the stop.
 */
public class WavRecorder {

    private final File file;
    private final int sampleRate;
    private final int channelConfig;
    private final int encoding;
    private volatile boolean recording;
    private Thread thread;

    public WavRecorder(File file, int sampleRate, int channelConfig, int encoding) {
        this.file = file;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
    }

    /**
     * Starts recording; false when the microphone cannot be opened or the file cannot be written.
     */
    public boolean start() {
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        if (minBuffer <= 0) {
            return false;
        }
        final AudioRecord record;
        final RandomAccessFile out;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, minBuffer * 2);
        } catch (RuntimeException e) {
            return false;
        }
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            file.getParentFile().mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]);
        } catch (IOException e) {
            record.release();
            return false;
        }
        final int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        final int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        recording = true;
        record.startRecording();
        final long started = SystemClock.elapsedRealtime();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int frame = channels * bytesPerSample;
                long bytesPerSecond = (long) sampleRate * frame;
                byte[] buffer = new byte[minBuffer];
                long written = 0;
                try {
                    while (true) {
                        // once stopped, what the clock has run up to the stop is still read, then no more
                        boolean last = !recording;
                        long due = (SystemClock.elapsedRealtime() - started) * bytesPerSecond / 1000 - written;
                        due -= due % frame;
                        int n = due > 0 ? record.read(buffer, 0, (int) Math.min(buffer.length, due)) : 0;
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            written += n;
                        } else if (last) {
                            break;
                        } else {
                            Thread.sleep(10);
                        }
                    }
                    out.seek(0);
                    out.write(header(written, channels, bytesPerSample));
                } catch (IOException | InterruptedException e) {
                    recording = false;
                } finally {
                    record.stop();
                    record.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        thread.start();
        return true;
    }

    /**
     * Stops recording and returns the finished WAV file.
     */
    public File stop() {
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return file;
    }

    private byte[] header(long dataLength, int channels, int bytesPerSample) {
        byte[] h = new byte[44];
        putString(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataLength));
        putString(h, 8, "WAVE");
        putString(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * channels * bytesPerSample);
        putShort(h, 32, channels * bytesPerSample);
        putShort(h, 34, bytesPerSample * 8);
        putString(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putString(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
