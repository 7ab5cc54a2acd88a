/*
 * Runs MediaMixer on a 6 s video and a dub of timed lines, then reads back the WAV and AAC files
 * it writes under calmetra/localdub. Every sound is 16-bit mono PCM at 8000 Hz and holds a
 * constant value, so each second of output can be checked with one sample. setUp registers codecs
 * that copy input to output for raw audio decoding and AAC encoding. tearDown removes them, along
 * with the registered tracks, so each test starts with none. The test calls mixData before
 * processAudio.
 */
package com.calmetra.book.util

import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import com.calmetra.book.model.bean.course.DubDetailBean
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The dub's sound track: the video's own sound where nobody dubs, and the background music mixed
 * with the child's recording on each dubbed line, in order and at the lines' times.
 * The platform's codecs are stood in for by pass-through ones (PCM in, PCM out).
 */
@RunWith(RobolectricTestRunner::class)
class MediaMixerTest {
    /**
     * The sample rate shared by every sound in the test, in samples per second.
     */
    private val rate = 8000
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The directory where the test places the extracted video sound and reads the mixer's merged
     * files.
     */
    private val dir get() = File(Environment.getExternalStorageDirectory(), "calmetra/localdub")

    private fun pcm(seconds: Int, value: Int): ByteArray {
        // Two bytes per 16-bit sample. For example, pcm(2, 200) allocates 2 × 8000 × 2 = 32000
        // bytes.
        val b = ByteBuffer.allocate(seconds * rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        repeat(seconds * rate) { b.putShort(value.toShort()) }
        return b.array()
    }

    private fun wav(name: String, data: ByteArray): String {
        val file = File(app.cacheDir, name)
        file.outputStream().use {
            // The header is written by the app's own WAV helper, with this rate, 1 and 16, and the
            // data length. The samples follow it directly.
            com.calmetra.book.util.audio.WavMergeUtil.writeHeader(it, rate, 1, 16, data.size.toLong())
            it.write(data)
        }
        return file.absolutePath
    }

    /**
     * A raw-PCM audio format at the test rate with one channel, used for the extracted sound
     * track.
     */
    private fun rawAudio() = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, 1)

    @Before
    fun setUp() {
        ContextHolder.init(app)
        // External storage is reported as mounted so that dir can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Both buffers are 64 KiB. The codec just copies each input buffer to the output, so
        // decoded and encoded audio equal the PCM given.
        val passThrough = ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, passThrough)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough)
    }

    @After
    fun tearDown() {
        ShadowMediaCodec.clearCodecs()
        // Clears the registered codecs and tracks so they do not leak into other tests.
        ShadowMediaExtractor.reset()
    }

    @Test
    fun dubbedLinesReplaceTheOriginalSoundAtTheirTimes() {
        // a 6 s video; its sound, 1000 throughout, as the extracted sound file holds it (the stand-in
        // extractor selects one track at a time, so the video is given with its picture track alone)
        val video = File(app.cacheDir, "dub.mp4").apply { writeBytes(ByteArray(16)) }.absolutePath
        val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16)
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25)
        // The video is registered with its picture track only: a 16×16 AVC track at 25 frames per
        // second with 100 bytes of data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), videoFormat, ByteArray(100))
        val originAudio = File(dir, "audio.mp4")
        // audio.mp4 is registered as 6 s of raw samples, all 1000.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(originAudio.absolutePath), rawAudio(), pcm(6, 1000))
        // A player asked about audio.mp4 reports 6000 ms, which matches the 6 s of samples.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(originAudio)), ShadowMediaPlayer.MediaInfo(6000, 0))

        val music = wav("music.wav", pcm(6, 300))
        val line1 = wav("line1.wav", pcm(2, 200))
        val line2 = wav("line2.wav", pcm(1, 100))
        val dub = Gson().fromJson(
            """{"Dubs":[{"DurationStart":"1","DurationEnd":"3"},{"DurationStart":"4","DurationEnd":"5"}]}""",
            DubDetailBean::class.java
        )
        dub.dubs[0].recordPath = line1
        dub.dubs[1].recordPath = line2

        val mixer = MediaMixer()
        mixer.mixData(video)
        mixer.processAudio(dub, music)

        val merged = File(dir, "merge_wave.wav").readBytes()
        // Skips the 44-byte header of a canonical PCM WAV file and reads the rest as little-endian
        // 16-bit samples.
        val samples = ByteBuffer.wrap(merged, 44, merged.size - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // Takes the sample in the middle of second s, away from any boundary. For example, s = 4
        // gives index 4 × 8000 + 4000 = 36000.
        val second = { s: Int -> samples.get(s * rate + rate / 2).toInt() }
        // The output is exactly as long as the video: 6 × 8000 = 48000 samples.
        assertEquals(6 * rate, samples.remaining())
        assertEquals(listOf(1000, 500, 500, 1000, 400, 1000), (0 until 6).map(second))

        // lines back to back: the original's sound still follows the last one to the end
        val backToBackDub = Gson().fromJson(
            """{"Dubs":[{"DurationStart":"1","DurationEnd":"3"},{"DurationStart":"3","DurationEnd":"4"}]}""",
            DubDetailBean::class.java
        )
        backToBackDub.dubs[0].recordPath = line1
        backToBackDub.dubs[1].recordPath = line2
        // The same mixer is run again, and this run replaces merge_wave.wav.
        mixer.processAudio(backToBackDub, music)
        val backToBack = File(dir, "merge_wave.wav").readBytes()
        val samples2 = ByteBuffer.wrap(backToBack, 44, backToBack.size - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertEquals(6 * rate, samples2.remaining())
        assertEquals(listOf(1000, 500, 500, 400, 1000, 1000), (0 until 6).map { samples2.get(it * rate + rate / 2).toInt() })

        val aac = File(dir, "merge_wave.aac").readBytes()
        // The codec copies the PCM straight through, so the AAC file's framing makes it larger
        // than the PCM data alone.
        assertTrue(aac.size > merged.size - 44)
        // Every AAC frame in ADTS format starts with the 12-bit sync word 0xFFF. These two checks
        // read it from the first two bytes.
        assertEquals(0xFF, aac[0].toInt() and 0xFF)
        assertEquals(0xF0, aac[1].toInt() and 0xF0)
    }
}
