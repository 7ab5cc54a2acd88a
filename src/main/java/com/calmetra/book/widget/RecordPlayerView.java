/*
 * Provides a self-contained audio row view in which a tap on the content area toggles playback of
 * mAudioUri, while a countdown and a progress bar measured in seconds follow the position. The
 * owner calls setAudioUri to create and prepare the player and to show the total length, and calls
 * release when finished. A start tap goes through message 1 on handler to play(), which then
 * schedules a Timer that posts the remaining time every second as message 2. A stop, by tap or at
 * completion, goes through showStopped, which cancels the timer and restores the icons; isPlay
 * records which way the next tap toggles.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.book.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecordPlayerView extends RelativeLayout {
    private MediaPlayer mMediaPlayer;
    private LinearLayout mContentLayout;
    private ImageView mStartIv;
    private ImageView mStopIv;
    private TextView mAudioTime;
    private ProgressBar mProgressBar;
    private String mAudioUri;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set by play() only after a successful start and cleared by showStopped.
     */
    private boolean isPlay;

    public RecordPlayerView(Context context) {
        this(context, null);
    }

    public RecordPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RecordPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root places the layout's views directly under it, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_record_player, this);
        this.mContentLayout = findViewById(R.id.ll_content);
        this.mStartIv = findViewById(R.id.iv_start);
        this.mStopIv = findViewById(R.id.iv_stop);
        this.mAudioTime = findViewById(R.id.tv_total);
        this.mProgressBar = findViewById(R.id.pb_progress);
        // Field initialisers run before this constructor body, so handler is already assigned when
        // the listener uses it.
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlay) {
                    // A start is queued as message 1 on handler, and play() runs when that thread
                    // handles the message.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // A stop leaves the player unprepared, which is why play() resets and prepares
                    // again on the next start.
                    mMediaPlayer.stop();
                    showStopped();
                }
            }
        });
    }

    /**
     * The Handler binds to the Looper of the thread that constructs the view, normally the main
     * thread, so text updates posted from the timer are applied there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    play();
                    break;
                case 2:
                    mAudioTime.setText((CharSequence) msg.obj);
                    break;
            }
        }
    };

    /**
     * Halts the timer and restores the start icon, after a stop or at the end of the audio.
     */
    private void showStopped() {
        isPlay = false;
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
        mStartIv.setVisibility(VISIBLE);
        mStopIv.setVisibility(GONE);
    }

    /**
     * Re-prepares from mAudioUri on every start because a stop leaves the player unprepared.
     * setAudioUri must have created the player. If prepare fails, the failure is logged and the UI
     * stays stopped.
     */
    private void play() {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mAudioUri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        isPlay = true;
        mStartIv.setVisibility(GONE);
        mStopIv.setVisibility(VISIBLE);

        // A new Timer is built for each start, because showStopped cancels the previous one and a
        // cancelled Timer cannot be reused.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Reading the field once into a local means a concurrent release() that nulls it
                // cannot cause a null dereference between the check and the calls below.
                MediaPlayer player = mMediaPlayer;
                if (null == player) {
                    return;
                }
                // Progress is in whole seconds, matching the maximum that setAudioUri sets from
                // the duration in seconds.
                mProgressBar.setProgress(player.getCurrentPosition() / 1000);
                // For a duration of 60500 ms and a position of 12700 ms, the remaining time is 60
                // - 12 = 48 seconds, shown as "00:48".
                Message message = new Message();
                message.what = 2;
                // 需要秒为单位
                message.obj = calculateTime(player.getDuration() / 1000
                        - player.getCurrentPosition() / 1000);
                handler.sendMessage(message);
            }
        };
        // The first tick runs immediately, then once a second.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * The first call creates the player and hooks completion to showStopped; later calls reuse it.
     * Preparing here only serves to read the duration, and play() prepares again before starting.
     */
    public void setAudioUri(String audioUri) {
        this.mAudioUri = audioUri;
        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showStopped();
                }
            });
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mAudioUri);
            mMediaPlayer.prepare();
            // Integer division truncates, so 125900 ms gives 125 s: the bar's maximum becomes 125
            // and the label shows "02:05".
            int duration = mMediaPlayer.getDuration() / 1000;
            mProgressBar.setMax(duration);
            mAudioTime.setText(calculateTime(duration));
        } catch (IOException e) {
            // On failure the player stays created but unprepared, the bar and label keep their
            // previous values, and play() will try to prepare again.
            e.printStackTrace();
        }
    }

    public String getAudioUri() {
        return mAudioUri;
    }

    /**
     * Only stops the player; isPlay, the timer and the icons are left as they are.
     */
    public void stop() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Pads minutes and seconds to two digits: 9 gives "00:09", 61 gives "01:01" and 3600 gives
     * "60:00". Minutes above 99 grow to three digits.
     */
    private String calculateTime(long duration) {
        StringBuilder stringBuilder = new StringBuilder();
        int time;
        if (duration >= 60) {
            int minutes = (int) (duration / 60);
            int seconds = (int) (duration % 60);
            //分钟在0-9
            if (0 <= minutes && minutes < 10) {
                stringBuilder.append("0").append(minutes).append(":");
                //秒在0-9
                if (0 <= seconds && seconds < 10) {
                    stringBuilder.append("0").append(seconds);
                } else {
                    //秒在10-59
                    stringBuilder.append(seconds);
                }
            } else {
                //分钟大于等于10
                if (0 <= seconds && seconds < 10) {
                    stringBuilder.append(minutes).append(":").append("0").append(seconds);
                } else {
                    stringBuilder.append(minutes).append(":").append(seconds);
                }
            }
            return stringBuilder.toString();
        } else if (duration < 60) {
            time = (int) duration;
            if (0 <= time && time < 10) {
                stringBuilder.append(("00:0")).append(time);
            } else {
                stringBuilder.append(("00:")).append(time);
            }
        } else {
            return null;
        }
        return stringBuilder.toString();
    }

    private long getCurrentPosition() {
        long currentPosition = 0;
        if (null != mMediaPlayer) {
            currentPosition = mMediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    private SimpleDateFormat mSdf = new SimpleDateFormat("mm:ss", Locale.US);

    /**
     * Frees and nulls the player, so a later setAudioUri builds a fresh one, and cancels the timer
     * so no further ticks are scheduled.
     */
    public void release() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
    }
}
