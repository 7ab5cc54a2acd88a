/*
 * Toggles the shared CourseAudioPlayer when a broadcast carries the play/pause extra. Any intent
 * with a non-empty action qualifies, so the extra alone decides: a playing player is paused,
 * otherwise started.
 */
package com.calmetra.book.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class AudioControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (null != intent && !TextUtils.isEmpty(intent.action)) {
            if (TextUtils.equals(intent.getStringExtra(EXTRA), EXTRA_PLAY_PAUSE)) {
                if (CourseAudioPlayer.isPlaying()) {
                    CourseAudioPlayer.pause()
                }else{
                    CourseAudioPlayer.start()
                }
            }
        }
    }

    companion object{
        val EXTRA = "extra"

        /**
         * Action that AudioPlayService registers this receiver for and that the notification's
         * play/pause button broadcasts.
         */
        val AUDIO_CONTROL_BAR = "com.calmetra.book.service.AUDIO_CONTROL_BAR"
        val EXTRA_PLAY_PAUSE = "play_pause"
    }
}
