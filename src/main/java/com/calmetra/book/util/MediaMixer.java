/*
 * Splits a source media file into a video-only file and an audio-only file under the external
 * storage directory. It then builds a new audio track by joining slices of the original audio with
 * dub recordings, each recording optionally mixed with a background file. The joined WAV is
 * encoded, and the result is muxed with the extracted video into final.mp4. The three public steps
 * share data only through the path fields, so they must run on the same instance. No writer copies
 * the source timestamps: each one starts at zero and adds a fixed step before every sample.
 */
package com.calmetra.book.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.star.tool.util.StringUtils;
import com.calmetra.book.model.bean.course.DetailPartBean;
import com.calmetra.book.model.bean.course.DubDetailBean;
import com.calmetra.book.util.audio.AudioEditUtil;
import com.calmetra.book.util.audio.DecodeEngine;
import com.calmetra.book.util.audio.FileUtils;
import com.calmetra.book.util.audio.WavMergeUtil;
import com.calmetra.book.util.audio.bean.Audio;
import com.calmetra.book.util.audio.callback.DecodeOperateInterface;
import com.calmetra.book.util.audio.encode.AudioEncodeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a media file into a video-only and an audio-only file under /calmetra/localdub, rebuilds
 * the audio from dub clips, and muxes the result back. Call mixData first, then processAudio, then
 * mergeData: each step reads paths stored by the earlier one.
 */
public class MediaMixer {

    /**
     * Reads the source file in mixData and the extracted video in mergeData. It is released and
     * set to null at the end of each method.
     */
    private MediaExtractor mediaExtractor;

    /**
     * Reads the encoded audio named by finalAudioPath, in mergeData only.
     */
    private MediaExtractor mediaExtractor2;

    /**
     * Set by mixData to the video-only output path and read by mergeData as the video source.
     */
    private String singleVideoPath = null;

    /**
     * Set by mixData to the audio-only output path. processAudio measures its length and cuts the
     * gap slices from it.
     */
    private String originAudioPath = null;

    private float originAudioDuration = 0;

    /**
     * Set by processAudio to the encoded audio path, or to null when any piece, the merge or the
     * encoding failed.
     */
    private String finalAudioPath = null;

    public void mixData(String filePath) {
        // When external storage is not mounted, localPath stays null, and string concatenation
        // makes every path below start with the text "null".
        String localPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            localPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        String singlePath = localPath + "/calmetra/localdub";
        String singleVideo = localPath + "/calmetra/localdub/video.mp4";
        String singleAudio = localPath + "/calmetra/localdub/audio.mp4";
        // Both paths are stored before any file work, so they are set even if extraction fails
        // later.
        singleVideoPath = singleVideo;
        originAudioPath = singleAudio;
        File singleFile = new File(singlePath);
        if (!singleFile.exists()) {
            singleFile.mkdirs();
        }
        File singleVideoFile = new File(singleVideo);
        File singleAudioFile = new File(singleAudio);
        // Each output is deleted and recreated empty so nothing from an earlier run stays in it.
        // An IOException here is only printed, and extraction still goes ahead.
        try {
            if (singleVideoFile.exists()) {
                singleVideoFile.delete();
            }
            singleVideoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (singleAudioFile.exists()) {
                singleAudioFile.delete();
            }
            singleAudioFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(filePath);
            System.out.println("==========getTrackCount()==================="
                    + mediaExtractor.getTrackCount());
            // Each audio track is copied to singleAudio and each video track to singleVideo.
            // Tracks of any other type are skipped.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("audio")) {
                    // One 1 MiB buffer is reused for every sample of this track.
                    ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024);
                    mediaExtractor.selectTrack(i);
                    // Reads one sample and advances once, only to measure the gap between the
                    // first two sample times. For example, times 0 and 23219 µs give a step of
                    // 23219 µs. Math.abs makes the step positive whichever way the two times are
                    // ordered.
                    mediaExtractor.readSampleData(inputBuffer, 0);
                    long presentationTimeUs = mediaExtractor.getSampleTime();
                    mediaExtractor.advance();
                    long presentationTimeUs2 = mediaExtractor.getSampleTime();
                    long frameRate = Math.abs(presentationTimeUs2
                            - presentationTimeUs);
                    mediaExtractor.unselectTrack(i);
                    mediaExtractor.selectTrack(i);
                    System.out.println("==============frameRate111=============="
                            + frameRate);

                    // The audio output uses the 3GPP container.
                    MediaMuxer mediaMuxer = new MediaMuxer(singleAudio,
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP);
                    int track = mediaMuxer.addTrack(format);
                    mediaMuxer.start();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // Times start at zero, and the step is added before each write, so the first
                    // sample is stamped one step in: 23219, 46438 and so on. Despite its name,
                    // frameRate holds a duration in microseconds.
                    info.presentationTimeUs = 0;
                    try {
                        int sampleSize = 0;
                        // The loop ends when readSampleData returns -1 at the end of the track. A
                        // sample of size zero would also end it.
                        while ((sampleSize = mediaExtractor.readSampleData(
                                inputBuffer, 0)) > 0) {
                            info.offset = 0;
                            info.size = sampleSize;
                            info.flags = mediaExtractor.getSampleFlags();
                            info.presentationTimeUs += frameRate;
                            mediaMuxer.writeSampleData(track, inputBuffer, info);
                            mediaExtractor.advance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // stop can throw IllegalStateException. Catching it here lets release still
                    // run.
                    try {
                        mediaMuxer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mediaMuxer.release();
                }

                // Feed only selected track.
                if (mime.startsWith("video")) {
                    mediaExtractor.selectTrack(i);
                    // KEY_FRAME_RATE is read as whole frames per second. At 25 fps each sample
                    // advances 1000000 / 25 = 40000 µs.
                    int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    System.out.println("==============frameRate222=============="
                            + (1000000 / frameRate));
                    MediaMuxer mediaMuxer = new MediaMuxer(singleVideo,
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    int track = mediaMuxer.addTrack(format);
                    mediaMuxer.start();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.presentationTimeUs = 0;
                    ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024);
                    try {
                        int sampleSize = 0;
                        while ((sampleSize = mediaExtractor.readSampleData(
                                inputBuffer, 0)) > 0) {
                            info.offset = 0;
                            info.size = sampleSize;
                            info.flags = mediaExtractor.getSampleFlags();
                            info.presentationTimeUs += 1000 * 1000 / frameRate;
                            mediaMuxer.writeSampleData(track, inputBuffer, info);
                            mediaExtractor.advance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the audio branch, this stop call is not wrapped, so an
                    // IllegalStateException leaves the method after the finally block releases the
                    // extractor.
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
            mediaExtractor = null;
        }
    }

    /**
     * audio Handle
     * 
     * @param detailBean
     */
    public void processAudio(DubDetailBean detailBean, String filePath) {
        // The play time divided by 1000 becomes the end of the last gap slice. The dub start and
        // end times are compared against it in that same unit.
        float delayTime = FileUtils.getFilePlayTime(ContextHolder.getContext(),
                new File(originAudioPath)) / 1000;
        // Ordered list of WAV pieces to join: gap slices from the original audio, alternating with
        // the dub clips.
        List<String> needMixs = new ArrayList<String>();

        // A gap slice is inserted before a clip only when the clip does not start where the
        // previous clip ended, or at 0 for the first clip. Example: clips 0–3 and 5–8 on a 10 s
        // track give the list clip1, slice 3–5, clip2, slice 8–10.
        for (int i = 0; i < detailBean.getDubs().size(); i++) {
            DetailPartBean partBean = detailBean.getDubs().get(i);
            // Times are stored as strings and parsed here. A value that is not a number throws
            // NumberFormatException out of this method.
            float st = Float.parseFloat(partBean.getDurationStart());
            float ed = Float.parseFloat(partBean.getDurationEnd());
            if (i == 0) {
                if (st == 0) {
                    // With no background path, the raw recording is used. Otherwise the background
                    // between st and ed is mixed with the recording.
                    if (StringUtils.isEmpty(filePath)) {
                        needMixs.add(partBean.getRecordPath());
                    } else {
                        String mixPath = mixAudio(filePath,
                                partBean.getRecordPath(),
                                Float.parseFloat(partBean.getDurationStart()),
                                Float.parseFloat(partBean.getDurationEnd()));
                        needMixs.add(mixPath);
                    }

                } else {
                    String cutPath = cutAudio(originAudioPath, 0, st);
                    needMixs.add(cutPath);
                    if (StringUtils.isEmpty(filePath)) {
                        needMixs.add(partBean.getRecordPath());
                    } else {
                        needMixs.add(mixAudio(filePath, partBean.getRecordPath(),
                                Float.parseFloat(partBean.getDurationStart()),
                                Float.parseFloat(partBean.getDurationEnd())));
                    }
                }
            } else {
                float lastEnd = Float.parseFloat(detailBean.getDubs()
                        .get(i - 1).getDurationEnd());
                // This is exact float equality, so clips that only nearly touch still get a gap
                // slice between them.
                if (lastEnd == st) {
                    if (StringUtils.isEmpty(filePath)) {
                        needMixs.add(partBean.getRecordPath());
                    } else {
                        String mixPath = mixAudio(filePath,
                                partBean.getRecordPath(),
                                Float.parseFloat(partBean.getDurationStart()),
                                Float.parseFloat(partBean.getDurationEnd()));
                        needMixs.add(mixPath);
                    }
                } else {
                    needMixs.add(cutAudio(originAudioPath, lastEnd, st));
                    if (StringUtils.isEmpty(filePath)) {
                        needMixs.add(partBean.getRecordPath());
                    } else {
                        String mixPath = mixAudio(filePath,
                                partBean.getRecordPath(),
                                Float.parseFloat(partBean.getDurationStart()),
                                Float.parseFloat(partBean.getDurationEnd()));
                        needMixs.add(mixPath);
                    }
                }
            }
            // After the last clip, the rest of the original up to its end.
            if (i == detailBean.getDubs().size() - 1 && ed != delayTime) {
                needMixs.add(cutAudio(originAudioPath, ed, delayTime));
            }
        }
        List<File> pathes = new ArrayList<File>();
        // Any piece that came back as a null path abandons the whole result and leaves
        // finalAudioPath null.
        for (String audioPath : needMixs) {
            if (audioPath == null) {
                finalAudioPath = null;
                return;
            }
            File file = new File(audioPath);
            pathes.add(file);
        }
        String localPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            localPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        String wavePath = localPath + "/calmetra/localdub/merge_wave.wav";
        File waveFile = new File(wavePath);
        try {
            // The pieces are passed in list order, and the joined WAV is written to
            // merge_wave.wav.
            WavMergeUtil.mergeWav(pathes, waveFile);
        } catch (IOException e) {
            e.printStackTrace();
            finalAudioPath = null;
            return;
        }
        String acc = localPath + "/calmetra/localdub/merge_wave.aac";
        // finalAudioPath is set only when the merge above and the encoding succeeded.
        finalAudioPath = AudioEncodeUtil.convertWav2Acc(wavePath, acc) ? acc : null;
    }

    /**
     * cut
     * 
     * @param path
     * @param st
     * @param ed
     */
    private String cutAudio(String path, float st, float ed) {
        // Decodes the whole source to a WAV named after the range, for example 3.0_5.0.wav for st
        // 3 and ed 5. That file is then passed to AudioEditUtil.cutAudio together with the range.
        String localPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            localPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        String outPath = localPath + "/calmetra/localdub/" + st + "_" + ed
                + ".wav";
        decodeAudio(path, outPath);
        // The existence check right after decodeAudio is the only thing that decides the null
        // return.
        boolean isExists = FileUtils.checkFileExist(outPath);
        if (!isExists) {
            return null;
        }
        String inPath = outPath;
        Audio audio = getAudioFromPath(outPath);
        if (audio != null) {
            AudioEditUtil.cutAudio(audio, st, ed);
        }

        // The path is returned even when the file could not be read as an Audio and no cut was
        // applied.
        return inPath;
    }

    /**
     * mix
     * 
     * @param musicPath
     * @param recordPath
     * @param st
     * @param ed
     */
    private String mixAudio(String musicPath, String recordPath, float st,
            float ed) {
        // Decodes the background to bg_sound_<st>_<ed>.wav and cuts it to the clip range. That
        // result and the recording are then decoded again to fixed names and mixed into a new WAV.
        String localPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            localPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        String musicOutPath = localPath + "/calmetra/localdub/bg_sound_" + st
                + "_" + ed + ".wav";
        decodeAudio(musicPath, musicOutPath);
        boolean isExists = FileUtils.checkFileExist(musicOutPath);
        if (!isExists) {
            return null;
        }

        Audio audio = getAudioFromPath(musicOutPath);
        if (audio != null) {
            AudioEditUtil.cutAudio(audio, st, ed);
        }
        // These two fixed names are overwritten on every call, so calls to this method must not
        // overlap.
        String musicMixPath = localPath + "/calmetra/localdub/bg_sound_mix.wav";
        String recordMixPath = localPath + "/calmetra/localdub/record_mix.wav";
        decodeAudio(musicOutPath, musicMixPath);
        decodeAudio(recordPath, recordMixPath);

        Audio audioMusic = getAudioFromPath(musicMixPath);
        Audio audioRecord = getAudioFromPath(recordMixPath);
        Audio destAudio = new Audio();
        // The millisecond time prefix gives each call its own output file, even when two calls use
        // the same range.
        String destPath = localPath + "/calmetra/localdub/"
                + System.currentTimeMillis() + "mix_" + st + "_" + ed + ".wav";
        File destFile = new File(destPath);
        destAudio.setPath(destPath);
        if (audioMusic != null && audioRecord != null) {
            AudioEditUtil.mixAudioWithSame(audioMusic, audioRecord, destAudio,
                    0, 1, 1);
        }

        // Null when either input could not be read or the mix failed, which leaves the length
        // unset.
        return destAudio.getDataLength() > 0 ? destPath : null;
    }

    /**
     * decode audio
     * 
     * @param path
     */
    private void decodeAudio(String path, String outp) {
        // Deletes any earlier output and makes sure its folder exists before decoding. The
        // callbacks are empty, so success or failure is not reported back. Callers check for the
        // output file instead.
        File file = new File(path);
        if (FileUtils.checkFileExist(outp)) {
            FileUtils.deleteFile(new File(outp));
        }
        File fo = new File(outp);
        FileUtils.confirmFolderExist(fo.getParent());
        DecodeEngine.getInstance().convertMusicFileToWaveFile(path, outp,
                new DecodeOperateInterface() {

                    @Override
                    public void decodeSuccess() {

                    }

                    @Override
                    public void decodeFail() {

                    }

                    @Override
                    public void updateDecodeProgress(int progress) {

                    }
                });
    }

    /**
     * get audio
     * 
     * @param path
     * @return
     */
    private Audio getAudioFromPath(String path) {
        // Returns null for a missing file or when parsing throws. The exception is printed, not
        // rethrown.
        boolean isExists = FileUtils.checkFileExist(path);
        if (!isExists) {
            return null;
        }
        Audio audio = null;
        try {
            audio = Audio.createAudioFromFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audio;
    }

    /**
     * merge ：audio + video
     */
    public String mergeData() {
        // Builds final.mp4 from the video in singleVideoPath and the audio in finalAudioPath, in
        // the state mixData and processAudio left them.
        String localPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            localPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        String finalPath = localPath + "/calmetra/localdub/final.mp4";
        String singleVideo = singleVideoPath;
        String singleAudio = finalAudioPath;
        File finalVideoFile = new File(finalPath);
        try {
            if (finalVideoFile.exists()) {
                finalVideoFile.delete();
            }
            finalVideoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null only when the muxer cannot be created. After that it returns finalPath even
        // if a later step failed.
        MediaMuxer mediaMuxer = null;
        try {
            mediaMuxer = new MediaMuxer(finalPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Track ids and step sizes stay 0 when no track of that kind is found.
        int audioTrack = 0;
        int videoTrack = 0;
        int videoIndex = -1;
        int audioIndex = -1;
        int videoFrameRate = 0;
        long audioFrameRate = 0;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(singleVideo);
            System.out.println("==========getTrackCount()==================="
                    + mediaExtractor.getTrackCount());
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Feed only selected track.
                if (mime.startsWith("video")) {
                    videoIndex = i;
                    mediaExtractor.selectTrack(videoIndex);
                    int frameRate = format
                            .getInteger(MediaFormat.KEY_FRAME_RATE);
                    videoFrameRate = frameRate;
                    System.out
                            .println("==============frameRate222=============="
                                    + (1000000 / frameRate) + "");
                    // Tracks are only added at this point. MediaMuxer needs every track added
                    // before start, so samples are written only after both sources have been
                    // scanned.
                    videoTrack = mediaMuxer.addTrack(format);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaExtractor2 = new MediaExtractor();
            mediaExtractor2.setDataSource(singleAudio);
            System.out.println("==========getTrackCount()==================="
                    + mediaExtractor2.getTrackCount());
            for (int i = 0; i < mediaExtractor2.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor2.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("audio")) {
                    audioIndex = i;

                    ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024);
                    mediaExtractor2.selectTrack(audioIndex);
                    // Same two-sample measurement as in mixData: the gap between the first two
                    // audio sample times becomes the per-sample step.
                    mediaExtractor2.readSampleData(inputBuffer, 0);
                    long presentationTimeUs = mediaExtractor2.getSampleTime();
                    mediaExtractor2.advance();
                    long presentationTimeUs2 = mediaExtractor2.getSampleTime();
                    long frameRate = Math.abs(presentationTimeUs2
                            - presentationTimeUs);
                    audioFrameRate = frameRate;
                    mediaExtractor2.unselectTrack(audioIndex);
                    mediaExtractor2.selectTrack(audioIndex);
                    System.out.println("==============frameRate111=============="
                            + frameRate);
                    audioTrack = mediaMuxer.addTrack(format);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // start is called even if one of the sources failed to open, in which case its track was
        // never added.
        mediaMuxer.start();
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = 0;
            ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024);

            int sampleSize = 0;
            // All video samples are written first, then all audio samples, and each stream's times
            // start again from zero. At 30 fps each video sample moves 1000000 / 30 = 33333 µs
            // (integer division).
            while ((sampleSize = mediaExtractor.readSampleData(inputBuffer, 0)) > 0) {
                info.offset = 0;
                info.size = sampleSize;
                info.flags = mediaExtractor.getSampleFlags();
                info.presentationTimeUs += 1000 * 1000 / videoFrameRate;
                mediaMuxer.writeSampleData(videoTrack, inputBuffer, info);
                mediaExtractor.advance();
            }

            // The audio loop reuses the same buffer and adds the measured gap to each sample. For
            // example, a gap of 21333 µs stamps 21333, 42666, and so on.
            MediaCodec.BufferInfo info2 = new MediaCodec.BufferInfo();
            info2.presentationTimeUs = 0;
            while ((sampleSize = mediaExtractor2.readSampleData(inputBuffer, 0)) > 0) {
                info2.offset = 0;
                info2.size = sampleSize;
                info2.flags = mediaExtractor2.getSampleFlags();
                info2.presentationTimeUs += audioFrameRate;
                mediaMuxer.writeSampleData(audioTrack, inputBuffer, info2);
                mediaExtractor2.advance();
            }

            // The extractors are released before the muxer is stopped. A failure in any of these
            // calls skips the ones after it, except the muxer release below.
            mediaExtractor.release();
            mediaExtractor = null;
            mediaExtractor2.release();
            mediaExtractor2 = null;
            mediaMuxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaMuxer.release();
        }
        return finalPath;
    }
}
