/*
 * A compound view that plays one audio source, with a start/stop toggle, an elapsed-time label, a
 * total-time label and a seek bar that only displays progress. setAudioUri has to run before the
 * first tap, because it creates the shared MediaPlayer, prepares the source to read its duration
 * and registers a completion listener that resets the UI. A tap sends message 1 to the handler,
 * which runs play(). play restarts the player and starts a Timer that, every 500 ms, sets the seek
 * bar progress in seconds and sends message 2 with formatted text for the handler to show. The
 * isPlay flag, timer, task and player are shared by the tap handler, the timer thread, the
 * completion listener and release().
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmetra.book.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ReportRecordPlayerView extends RelativeLayout {

    private String mAudioUri;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private MediaPlayer mMediaPlayer;
    /**
     * Becomes true only after play() succeeds, and returns to false on a stop tap, on completion
     * or in release(). The timer thread reads it to decide whether to post updates.
     */
    private boolean isPlay;

    private LinearLayout mContentLayout;
    private ImageView mStartIv, mStopIv;
    private TextView mCurrentTimeTv, mTotalTimeTv;
    private SeekBar mSeekBar;

    public ReportRecordPlayerView(Context context) {
        this(context, null);
    }

    public ReportRecordPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportRecordPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_report_record_player, this);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mStartIv = (ImageView) findViewById(R.id.iv_start);
        mStopIv = (ImageView) findViewById(R.id.iv_stop);
        mCurrentTimeTv = (TextView) findViewById(R.id.tv_current_time);
        mTotalTimeTv = (TextView) findViewById(R.id.tv_total_time);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        // The user cannot drag the bar, and its listener callbacks below do nothing, so progress
        // is only ever set by the timer task.
        mSeekBar.setEnabled(false);

        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts through handler message 1, so play() runs on the thread the
                // handler is bound to rather than inside the click call.
                if (!isPlay) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // Both the task and the timer are cancelled so no further progress messages
                    // arrive. A cancelled Timer cannot be scheduled again, which is why play()
                    // builds a new one each time.
                    mMediaPlayer.stop();
                    isPlay = false;
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mStartIv.setVisibility(VISIBLE);
                    mStopIv.setVisibility(GONE);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view.
     * Message 2 carries the string that the timer thread formats.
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
                    mCurrentTimeTv.setText((CharSequence) msg.obj);
                    break;
            }
        }
    };

    /**
     * Resets and reloads the source on every start, because after stop() the MediaPlayer must be
     * prepared again before start(); prepare() blocks until ready. On IOException it returns with
     * isPlay still false and the icons unchanged.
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
        // This state and the icons are set only after the try block succeeded.
        isPlay = true;
        mStartIv.setVisibility(GONE);
        mStopIv.setVisibility(VISIBLE);

        // The first run happens immediately, then every 500 ms. For example, a position of 75300
        // ms becomes 75 s, so progress is 75 and the label reads "00:01:15".
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPlay && mMediaPlayer != null) {
                    mSeekBar.setProgress(mMediaPlayer.getCurrentPosition() / 1000);

                    Message message = new Message();
                    message.what = 2;
                    message.obj = calculateTime(mMediaPlayer.getCurrentPosition() / 1000);
                    handler.sendMessage(message);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Stores the URL, creates the player once with its completion listener, then prepares the
     * source just to read its length. Dividing milliseconds by 1000 truncates: 125900 ms gives
     * 125, a seek bar max of 125 and "00:02:05". On IOException the previous max and total text
     * stay.
     */
    public void setAudioUri(final String url) {
        this.mAudioUri = url;

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Returns the view to its idle state when the track ends, mirroring the stop branch of
            // the tap handler and also zeroing the progress and label.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlay = false;
                    if (mTimerTask != null) mTimerTask.cancel();
                    if (mTimer != null) mTimer.cancel();
                    mSeekBar.setProgress(0);
                    mStartIv.setVisibility(VISIBLE);
                    mStopIv.setVisibility(GONE);
                    mCurrentTimeTv.setText("00:00:00");
                }
            });
        }

        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mAudioUri);
            mMediaPlayer.prepare();
            int duration = mMediaPlayer.getDuration() / 1000;
            mSeekBar.setMax(duration);
            mTotalTimeTv.setText(calculateTime(duration));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAudioUri() {
        return this.mAudioUri;
    }

    /**
     * Stops the player only; isPlay, the timer and the icons keep their current values.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Formats whole seconds as "00:MM:SS" with the hours field always "00". For example, 75 gives
     * minute 1 and second 15, so "00:01:15"; 9 gives "00:00:09"; 6000 gives "00:100:00", since
     * minutes are not capped.
     */
    private String calculateTime(int time) {
        if (time >= 60) {
            int minute = time / 60;
            int second = time % 60;
            if (minute >= 0 && minute < 10) {
                if (second >= 0 && second < 10) {
                    return "00:" + "0" + minute + ":" + "0" + second;
                } else {
                    return "00:" + "0" + minute + ":" + second;
                }
            } else {
                if (second >= 0 && second < 10) {
                    return "00:" + minute + ":" + "0" + second;
                } else {
                    return "00:" + minute + ":" + second;
                }
            }
        } else if (time < 60) {
            if (time >= 0 && time < 10) {
                return "00:00:0" + time;
            } else {
                return "00:00:" + time;
            }
        }
        return null;
    }

    /**
     * Returns the position in milliseconds, or 0 once release() has cleared the player or before
     * setAudioUri created it.
     */
    private long getCurrentPosition() {
        if (mMediaPlayer != null) return mMediaPlayer.getCurrentPosition();

        return 0;
    }

    /**
     * Nulling the player lets a later setAudioUri create a fresh one, and makes the timer task's
     * null check skip any run still queued.
     */
    public void release() {
        isPlay = false;
        if (mTimerTask != null) mTimerTask.cancel();
        if (mTimer != null) mTimer.cancel();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
