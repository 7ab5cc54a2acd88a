/*
 * Hosts audio playback as a bindable service. onCreate initialises CourseAudioPlayer and
 * AudioNotifier with this instance, then registers AudioControlReceiver for the control-bar action
 * on the application context. onDestroy unregisters it.
 */
package com.calmetra.book.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder

class AudioPlayService : Service() {

    private lateinit var receiver: AudioControlReceiver

    override fun onBind(intent: Intent?): IBinder {
        return AudioPlayBinder(this)
    }

    /**
     * Lets bound clients reach the service instance directly.
     */
    class AudioPlayBinder(val service: AudioPlayService) : Binder()

    override fun onCreate() {
        super.onCreate()
        CourseAudioPlayer.init(this)
        AudioNotifier.init(this)
        registerReceivers(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 注册相关广播
     */
    private fun registerReceivers(contextIn: Context) {
        // Registration uses the application context so that onDestroy can unregister through that
        // same context.
        val context: Context = contextIn.applicationContext
        receiver = AudioControlReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AudioControlReceiver.AUDIO_CONTROL_BAR)
        context.registerReceiver(receiver, intentFilter)
    }

    /**
     * 反注册广播
     */
    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered. The exception is only
        // printed, so destruction still completes.
        try {
            applicationContext.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
