/*
 * Holds one PCM WAV file's path and format, filled by createAudioFromFile. That method reads the
 * first 44 bytes, checks the RIFF and WAVE tags, and takes channel count, sample rate and bit
 * depth from fixed little-endian offsets. The data length is the file size minus 44, not the
 * header's own data field. getByteRate and getDuration are derived from these fields, so they mean
 * something only after the factory or the setters have filled them.
 */
package com.calmetra.book.util.audio.bean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 一个 PCM WAV 文件：路径和它的格式（采样率、声道数、位深）及数据长度。
 */
public class Audio {

    /**
     * 标准 WAV 文件头长度
     */
    public static final int HEADER_SIZE = 44;

    private String path;

    private int sampleRate;

    private int channel;

    private int bitNum;

    private long dataLength;

    /**
     * 读取 WAV 文件头；不是 RIFF/WAVE 文件时抛出 IOException。
     */
    public static Audio createAudioFromFile(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[HEADER_SIZE];
            // readFully throws EOFException, an IOException, when the file is shorter than 44
            // bytes, before the tag check runs.
            raf.readFully(header);
            if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
                throw new IOException("not a wave file: " + file);
            }
            Audio audio = new Audio();
            audio.setPath(file.getAbsolutePath());
            audio.setChannel(readShort(header, 22));
            audio.setSampleRate(readInt(header, 24));
            audio.setBitNum(readShort(header, 34));
            audio.setDataLength(raf.length() - HEADER_SIZE);
            return audio;
        } finally {
            raf.close();
        }
    }

    private static int readShort(byte[] b, int off) {
        // Masking each byte with 0xff stops sign extension, so a high byte such as 0xAC adds
        // 0xAC00 instead of a negative value.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static int readInt(byte[] b, int off) {
        // Header bytes 44 AC 00 00 give 0xAC44 | 0 << 16 = 44100.
        return readShort(b, off) | readShort(b, off + 2) << 16;
    }

    /**
     * 每秒的字节数
     */
    public int getByteRate() {
        return sampleRate * channel * bitNum / 8;
    }

    /**
     * 时长（秒）
     */
    public float getDuration() {
        // Seconds are data bytes divided by bytes per second: 1,764,000 bytes at 176400 bytes/s
        // gives 10.0. A zero byte rate, as in an unfilled object, returns 0 instead of an infinite
        // or NaN float.
        return getByteRate() == 0 ? 0 : (float) dataLength / getByteRate();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getBitNum() {
        return bitNum;
    }

    public void setBitNum(int bitNum) {
        this.bitNum = bitNum;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }
}
