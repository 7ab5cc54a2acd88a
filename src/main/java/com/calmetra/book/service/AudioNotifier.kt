/*
 * Shows the single playback notification for AudioPlayService and keeps it current. init must run
 * first, since it sets the service and notification manager that every other call uses. showPlay
 * makes the service foreground with a "playing" notification, and showPause leaves foreground and
 * posts a "paused" one. Each build creates fresh RemoteViews and records them as the latest, while
 * the cover bitmap arrives later from Glide. When it arrives, the notification is reposted only if
 * those views are still the latest.
 */
package com.calmetra.book.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calmetra.book.R
import com.calmetra.book.model.bean.common.AudioSimpleInfo
import com.calmetra.book.ui.course.activity.CourseAudioActivity

object AudioNotifier {

    /**
     * One fixed id, so every notify or startForeground replaces the previous notification instead
     * of adding another.
     */
    private const val NOTIFICATION_ID = 79203

    private lateinit var mNotificationManager: NotificationManager

    private lateinit var mAudioPlayService: AudioPlayService

    /**
     * The views from the most recent build. The Glide callback compares against this to tell
     * whether its cover is still wanted.
     */
    private var mLatestViews: RemoteViews? = null

    /**
     * Reposted by the Glide callback after the cover bitmap is set on the latest views.
     */
    private var mLatestNotification: Notification? = null

    /**
     * Must be called before showPlay, showPause or cancelAll, which read these lateinit fields.
     */
    fun init(audioPlayService: AudioPlayService) {
        mAudioPlayService = audioPlayService
        mNotificationManager = audioPlayService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun showPlay(audioInfo: AudioSimpleInfo) {
        mAudioPlayService.startForeground(
            NOTIFICATION_ID,
            buildNotification(mAudioPlayService, audioInfo, true)
        )
    }

    /**
     * stopForeground(false) drops foreground status but keeps the notification shown, and the
     * notify then replaces it with the paused layout and icon.
     */
    fun showPause(audioInfo: AudioSimpleInfo) {
        mAudioPlayService.stopForeground(false)
        mNotificationManager.notify(NOTIFICATION_ID, buildNotification(mAudioPlayService, audioInfo, false))
    }

    /**
     * Clearing the latest references first makes any cover load still in flight skip its repost,
     * so the notification is not brought back after cancellation.
     */
    fun cancelAll() {
        mLatestViews = null
        mLatestNotification = null
        mNotificationManager.cancelAll()
    }

    private fun buildNotification(context: Context, audioInfo: AudioSimpleInfo, isPlaying: Boolean): Notification {
        val resultIntent = Intent(context, CourseAudioActivity::class.java)
        resultIntent.action = Intent.ACTION_VIEW
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val resultPendingIntent = PendingIntent.getActivity(
            context, 0, resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Channels exist only from API 26 (O). Creating the same channel id again on later builds
        // leaves the existing channel in place.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("my_service", "My Background Service")
        } else {
            // If earlier version channelId is not used
            ""
        }

        val remoteViews = getRemoteViews(context, audioInfo, isPlaying)
        val notification = NotificationCompat.Builder(context, channelId)
            .setContentIntent(resultPendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCustomContentView(remoteViews)
            .build()
        // Recorded after build so a later cover callback can repost exactly this notification. A
        // newer build overwrites both fields.
        mLatestViews = remoteViews
        mLatestNotification = notification
        return notification
    }

    private fun getRemoteViews(context: Context, audioInfo: AudioSimpleInfo, isPlaying: Boolean): RemoteViews {
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.notification_audio
        )
        // The load is asynchronous, so this method returns the views without the cover. The bitmap
        // is applied when onResourceReady fires, possibly after other builds.
        Glide.with(mAudioPlayService)
            .asBitmap()
            .load(audioInfo.audioCover)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    remoteViews.setImageViewBitmap(R.id.iv_audio_cover,resource)
                    val notification = mLatestNotification
                    // Identity check: if showPlay/showPause built newer views meanwhile, or
                    // cancelAll cleared them, this stale cover is dropped instead of reposting an
                    // outdated notification.
                    if (remoteViews === mLatestViews && notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification)
                    }
                }
            })
        remoteViews.setTextViewText(R.id.tv_title, audioInfo.courseName)
        remoteViews.setTextViewText(R.id.tv_subtitle, audioInfo.coursePartName)

        // Tapping the button sends this action with the play/pause extra, which
        // AudioControlReceiver turns into a toggle of the player.
        val intent = Intent(AudioControlReceiver.AUDIO_CONTROL_BAR)
        intent.putExtra(AudioControlReceiver.EXTRA, AudioControlReceiver.EXTRA_PLAY_PAUSE)
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        remoteViews.setImageViewResource(R.id.iv_play_pause, getPlayIconRes(isPlaying))
        remoteViews.setOnClickPendingIntent(R.id.iv_play_pause, pendingIntent)
        return remoteViews
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        mNotificationManager.createNotificationChannel(chan)
        return channelId
    }

    @DrawableRes
    private fun getPlayIconRes(isPlaying: Boolean): Int {
        // While playing, the button shows the stop icon; when paused, it shows the play icon.
        return if (isPlaying) {
            R.mipmap.ic_small_record_stop
        } else {
            R.mipmap.ic_top_play
        }
    }
}
