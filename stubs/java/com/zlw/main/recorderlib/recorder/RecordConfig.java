package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

/**
 * Stand-in for ZlwAudioRecorder's recording settings (sample rate, AudioFormat encoding and
 * channel mask).
 */
public class RecordConfig {

    /**
     * This stub offers only WAV, whereas the library's RecordFormat also has MP3 and PCM.
     */
    public enum RecordFormat {
        WAV
    }

    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public RecordConfig setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    public int getChannelConfig() {
        return channelConfig;
    }
}
