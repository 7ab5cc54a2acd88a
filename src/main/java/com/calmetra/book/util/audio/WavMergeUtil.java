/*
 * Concatenates WAV files by writing one fresh 44-byte header and then streaming each input's bytes
 * after its own first 44. The format fields come from the first input through
 * Audio.createAudioFromFile. The data length is summed from file sizes before any byte is written,
 * so the header is final when written and never patched. writeHeader fills the header
 * little-endian through putString, putShort and putInt, and skipFully steps past each input
 * header.
 */
package com.calmetra.book.util.audio;

import com.calmetra.book.util.audio.bean.Audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * WAV 拼接：按顺序把各文件的 PCM 数据接在一起，文件头取第一个文件的格式。
 */
public class WavMergeUtil {

    /**
     * 各文件须是同一格式的 PCM WAV。
     */
    public static void mergeWav(List<File> inputs, File output) throws IOException {
        if (inputs == null || inputs.isEmpty()) {
            throw new IOException("nothing to merge");
        }
        Audio format = Audio.createAudioFromFile(inputs.get(0));
        long dataLength = 0;
        for (File file : inputs) {
            // Each file contributes its size minus 44; inputs of 1,000,044 and 500,044 bytes give
            // a data length of 1,500,000.
            dataLength += file.length() - Audio.HEADER_SIZE;
        }
        OutputStream out = new FileOutputStream(output);
        try {
            writeHeader(out, format.getSampleRate(), format.getChannel(), format.getBitNum(), dataLength);
            byte[] buffer = new byte[8192];
            for (File file : inputs) {
                InputStream in = new FileInputStream(file);
                try {
                    // skip may move fewer bytes than asked, so skipFully loops until all 44 header
                    // bytes are consumed.
                    skipFully(in, Audio.HEADER_SIZE);
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * 写 44 字节的 PCM WAV 文件头
     */
    public static void writeHeader(OutputStream out, int sampleRate, int channel, int bitNum,
                                   long dataLength) throws IOException {
        // For 44100 Hz, 2 channels, 16 bits: 44100*2*16/8 = 176400 bytes per second, and the block
        // size at offset 32 is 2*16/8 = 4.
        int byteRate = sampleRate * channel * bitNum / 8;
        byte[] header = new byte[Audio.HEADER_SIZE];
        putString(header, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        putInt(header, 4, (int) (dataLength + 36));
        putString(header, 8, "WAVE");
        putString(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channel);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channel * bitNum / 8);
        putShort(header, 34, bitNum);
        putString(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        out.write(header);
    }

    private static void putString(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    /**
     * Low 16 bits first, then the high 16; 176400 (0x0002B110) is stored as 10 B1 02 00.
     */
    private static void putInt(byte[] b, int off, int v) {
        putShort(b, off, v);
        putShort(b, off + 2, v >> 16);
    }

    static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            // A skip of zero or less counts as end of file, so an input shorter than 44 bytes
            // makes the merge fail with an IOException.
            if (skipped <= 0) {
                throw new IOException("unexpected end of file");
            }
            n -= skipped;
        }
    }
}
