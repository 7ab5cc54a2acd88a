package com.calmetra.book.util.audio;

import com.calmetra.book.util.audio.bean.Audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 在 16 位 PCM WAV 文件上剪切和混音。
 */
public class AudioEditUtil {

    /**
     * 把 audio 的文件就地剪成 [start, end] 秒这一段；超出文件长度的部分不取。
     */
    public static void cutAudio(Audio audio, float start, float end) {
        int frameSize = audio.getChannel() * audio.getBitNum() / 8;
        long from = toOffset(audio, start, frameSize);
        long to = toOffset(audio, end, frameSize);
        if (to <= from) {
            to = from;
        }
        File file = new File(audio.getPath());
        File temp = new File(audio.getPath() + ".cut");
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            OutputStream out;
            try {
                out = new FileOutputStream(temp);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                WavMergeUtil.writeHeader(out, audio.getSampleRate(), audio.getChannel(),
                        audio.getBitNum(), to - from);
                in.seek(Audio.HEADER_SIZE + from);
                byte[] buffer = new byte[8192];
                long left = to - from;
                while (left > 0) {
                    int len = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (len <= 0) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    left -= len;
                }
            } finally {
                in.close();
                out.close();
            }
            if (file.delete() && temp.renameTo(file)) {
                audio.setDataLength(to - from);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long toOffset(Audio audio, float second, int frameSize) {
        long offset = (long) (second * audio.getSampleRate()) * frameSize;
        return Math.max(0, Math.min(offset, audio.getDataLength() / frameSize * frameSize));
    }

    /**
     * 两个同格式（采样率、声道、16 位）的音频混成 destAudio 的文件：audio1 从头起，audio2 从 startTime 秒起
     * 叠加，音量各乘 volume1、volume2，超出 16 位的截断。结果长度取两者中较长的；格式同 audio1。
     */
    public static void mixAudioWithSame(Audio audio1, Audio audio2, Audio destAudio,
                                        float startTime, float volume1, float volume2) {
        int frameSize = audio1.getChannel() * audio1.getBitNum() / 8;
        long offset = (long) (startTime * audio1.getSampleRate()) * frameSize;
        long length1 = audio1.getDataLength() / 2 * 2;
        long length2 = audio2.getDataLength() / 2 * 2;
        long length = Math.max(length1, offset + length2);
        try {
            RandomAccessFile in1 = new RandomAccessFile(audio1.getPath(), "r");
            RandomAccessFile in2 = null;
            OutputStream out;
            try {
                in2 = new RandomAccessFile(audio2.getPath(), "r");
                out = new FileOutputStream(destAudio.getPath());
            } catch (IOException e) {
                in1.close();
                if (in2 != null) {
                    in2.close();
                }
                throw e;
            }
            try {
                WavMergeUtil.writeHeader(out, audio1.getSampleRate(), audio1.getChannel(),
                        audio1.getBitNum(), length);
                in1.seek(Audio.HEADER_SIZE);
                in2.seek(Audio.HEADER_SIZE);
                byte[] buffer1 = new byte[8192];
                byte[] buffer2 = new byte[8192];
                byte[] mixed = new byte[8192];
                for (long pos = 0; pos < length; pos += mixed.length) {
                    int len = (int) Math.min(mixed.length, length - pos);
                    read(in1, buffer1, pos, len, 0, length1);
                    read(in2, buffer2, pos, len, offset, length2);
                    for (int i = 0; i < len; i += 2) {
                        int sum = (int) (sample(buffer1, i) * volume1 + sample(buffer2, i) * volume2);
                        sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                        mixed[i] = (byte) sum;
                        mixed[i + 1] = (byte) (sum >> 8);
                    }
                    out.write(mixed, 0, len);
                }
            } finally {
                in1.close();
                in2.close();
                out.close();
            }
            destAudio.setSampleRate(audio1.getSampleRate());
            destAudio.setChannel(audio1.getChannel());
            destAudio.setBitNum(audio1.getBitNum());
            destAudio.setDataLength(length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读出输出中 [pos, pos + len) 这一段里属于这一路（从 start 起、长 dataLength）的字节，放在 buffer 的对应
     * 位置；不属于它的位置为 0（静音）。
     */
    private static void read(RandomAccessFile in, byte[] buffer, long pos, int len, long start,
                            long dataLength) throws IOException {
        Arrays.fill(buffer, 0, len, (byte) 0);
        long from = Math.max(pos, start);
        long to = Math.min(pos + len, start + dataLength);
        if (to > from) {
            in.seek(Audio.HEADER_SIZE + from - start);
            in.readFully(buffer, (int) (from - pos), (int) (to - from));
        }
    }

    private static int sample(byte[] b, int i) {
        return (short) ((b[i] & 0xff) | (b[i + 1] << 8));
    }
}
