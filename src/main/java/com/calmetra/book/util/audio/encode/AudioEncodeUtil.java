/*
 * Encodes a PCM WAV file to a raw AAC stream with MediaCodec. Rate and channel count come from the
 * header through Audio, and the encoder is configured for AAC LC at 128 kbit/s. One loop
 * alternately feeds PCM chunks into input buffers and drains encoded frames from output buffers.
 * adtsHeader prefixes each frame with 7 bytes, so the output is playable without a container. An
 * IOException is printed and reported as false; the codec and both streams are released in finally
 * on every exit.
 */
package com.calmetra.book.util.audio.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.calmetra.book.util.audio.bean.Audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 用平台的 AAC 编码器（MediaCodec）把 16 位 PCM WAV 编成带 ADTS 头的 AAC 文件；失败时返回 false。
 */
public class AudioEncodeUtil {

    /**
     * Both dequeue calls wait at most 10 ms, so the loop keeps alternating between feeding and
     * draining rather than blocking on one side.
     */
    private static final long TIMEOUT_US = 10000;

    private static final int BIT_RATE = 128000;

    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    public static boolean convertWav2Acc(String wavPath, String accPath) {
        MediaCodec codec = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            Audio audio = Audio.createAudioFromFile(new File(wavPath));
            int sampleRate = audio.getSampleRate();
            int channel = audio.getChannel();
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate, channel);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            in = new FileInputStream(wavPath);
            // Skips the 44-byte header so only sample data reaches the encoder.
            in.skip(Audio.HEADER_SIZE);
            out = new FileOutputStream(accPath);
            long bytesRead = 0;
            byte[] pcm = new byte[4096];
            // Reused for every frame; it grows to the largest encoded frame seen and never
            // shrinks.
            byte[] frame = new byte[0];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // The loop ends only when an output buffer carries END_OF_STREAM, which the encoder
            // emits after the empty end-of-stream input queued below.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        inBuffer.clear();
                        // The read is capped by both the 4096-byte array and the input buffer's
                        // free space, so put cannot overflow the buffer.
                        int len = in.read(pcm, 0, Math.min(pcm.length, inBuffer.remaining()));
                        // Presentation time comes from bytes consumed so far: at 176400 bytes per
                        // second, 88200 bytes read gives 500000 µs.
                        long timeUs = bytesRead * 1000000L / audio.getByteRate();
                        // read returns -1 at end of file. An empty buffer flagged END_OF_STREAM is
                        // then queued once, and feeding stops.
                        if (len <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, timeUs,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            inBuffer.put(pcm, 0, len);
                            codec.queueInputBuffer(inIndex, 0, len, timeUs, 0);
                            bytesRead += len;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // 编码器的配置数据（CSD）不写进 ADTS 流
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                        if (frame.length < info.size) {
                            frame = new byte[info.size];
                        }
                        // The valid encoded bytes start at info.offset, not necessarily at
                        // position 0.
                        outBuffer.position(info.offset);
                        outBuffer.get(frame, 0, info.size);
                        // The ADTS packet length includes the 7 header bytes, hence info.size + 7.
                        out.write(adtsHeader(info.size + 7, sampleRate, channel));
                        out.write(frame, 0, info.size);
                    }
                    // Every dequeued output buffer is handed back, config and empty ones included,
                    // so the encoder can reuse it.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (codec != null) {
                codec.release();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 7 字节的 ADTS 头（AAC LC，无 CRC），packetLength 含头本身。
     */
    private static byte[] adtsHeader(int packetLength, int sampleRate, int channel) {
        // Index 4, 44100 Hz in SAMPLE_RATES, is the fallback when the rate is not in the table.
        int freqIndex = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                freqIndex = i;
                break;
            }
        }
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        byte[] header = new byte[7];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF9;
        // With LC (value 2), 44100 Hz and 2 channels: (1 << 6) + (4 << 2) + (2 >> 2) = 80. The
        // channel count is split, with its high bit here and its low two bits in the next byte.
        header[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channel >> 2));
        // The 13-bit packet length spans three bytes. For 378 with 2 channels, this byte is (2 &
        // 3) << 6 + (378 >> 11) = 128, byte 4 is (378 & 0x7FF) >> 3 = 47, and byte 5 is ((378 & 7)
        // << 5) + 0x1F = 95.
        header[3] = (byte) (((channel & 3) << 6) + (packetLength >> 11));
        header[4] = (byte) ((packetLength & 0x7FF) >> 3);
        header[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        header[6] = (byte) 0xFC;
        return header;
    }
}
