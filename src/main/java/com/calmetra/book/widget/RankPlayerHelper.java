/*
 * Plays one audio URI at a time through a single shared MediaPlayer and mirrors its state onto the
 * last bound PlayerViewBean: start/stop icons, a countdown text and a playing flag. Callers bind a
 * view, call setAudioUri to prepare the source and show its length, then call play. A Timer thread
 * then posts the remaining time every 500 ms as message 2 to a Handler that updates the views.
 * Completion, stop and release each free the player and cancel the timer, so setAudioUri must run
 * again before the next play.
 */
package com.calmetra.book.widget;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RankPlayerHelper {
    /**
     * Created lazily by getInstance and never cleared, so the last bound view and player stay
     * referenced until they are replaced or released.
     */
    private static RankPlayerHelper mInstance;
    private MediaPlayer mMediaPlayer;
    private PlayerViewBean mPlayerViewBean;
    private String mAudioUri;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private RankPlayerHelper() {
    }

    /**
     * The first call also initialises the handler field, so it must run on a thread that has a
     * Looper, normally the main thread.
     */
    public static RankPlayerHelper getInstance() {
        if (null == mInstance) {
            mInstance = new RankPlayerHelper();
        }
        return mInstance;
    }

    public void bindView(PlayerViewBean playerViewBean) {
        this.mPlayerViewBean = playerViewBean;
    }

    /**
     * Returns with no effect when there is no player: before setAudioUri, after an IOException
     * there, or after completion, stop or release nulled it. Requires bindView to have been
     * called.
     */
    public void play() {
        if (null == mMediaPlayer) {
            return;
        }
        mMediaPlayer.start();
        mPlayerViewBean.getStartIv().setVisibility(View.GONE);
        mPlayerViewBean.getStopIv().setVisibility(View.VISIBLE);
        mPlayerViewBean.setPlay(true);
        // Ticks run on the Timer's own thread, so the views are touched only through handler,
        // never from the task.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Exceptions from the player are swallowed, for example once release() has nulled
                // it between ticks, so the timer thread does not die on an uncaught exception.
                try {
                    // Remaining time is a difference of whole seconds: a duration of 125900 ms and
                    // a position of 3400 ms give 125 - 3 = 122, formatted "02:02".
                    Message message = new Message();
                    message.what = 2;
                    // 需要秒为单位
                    message.obj = calculateTime(mMediaPlayer.getDuration() / 1000
                            - mMediaPlayer.getCurrentPosition() / 1000);
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        };
        // There is no initial delay, so the countdown appears at once and then every 500 ms.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * handleMessage runs on that thread.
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
                    // Shows the countdown only while the start icon's Integer tag equals the
                    // bean's current position and the text is not "00:00". A mismatch or a
                    // finished countdown puts the icons back to idle and restores the total time.
                    if ((Integer) mPlayerViewBean.getStartIv().getTag() == mPlayerViewBean.getCurrentPosition() &&
                            (null == msg.obj || !msg.obj.equals("00:00"))) {
                        mPlayerViewBean.getAudioTime().setText((CharSequence) msg.obj);
                        mPlayerViewBean.getStartIv().setVisibility(View.GONE);
                        mPlayerViewBean.getStopIv().setVisibility(View.VISIBLE);
                    } else {
                        mPlayerViewBean.getStartIv().setVisibility(View.VISIBLE);
                        mPlayerViewBean.getStopIv().setVisibility(View.GONE);
                        mPlayerViewBean.getAudioTime().setText(mPlayerViewBean.getTotalTime());
                    }
                    break;
            }
        }
    };


    /**
     * Creates the player and its completion listener only on the first call and reuses them
     * afterwards; reset() returns the player to idle so a new data source can be set.
     */
    public void setAudioUri(String audioUri) {
        this.mAudioUri = audioUri;
        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of playback the bound view returns to idle and the player is
                    // freed, so play() does nothing until setAudioUri prepares a source again.
                    mPlayerViewBean.getStartIv().setVisibility(View.VISIBLE);
                    mPlayerViewBean.getStopIv().setVisibility(View.GONE);
                    mPlayerViewBean.getAudioTime().setText(mPlayerViewBean.getTotalTime());
                    mPlayerViewBean.setPlay(false);
                    release();
                }
            });
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mAudioUri);
            // prepare() blocks until ready, so getDuration is valid next; the integer division
            // drops milliseconds, so 95800 ms shows as "01:35".
            mMediaPlayer.prepare();
            int duration = mMediaPlayer.getDuration() / 1000;
            mPlayerViewBean.getAudioTime().setText(calculateTime(duration));
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source the player is freed and nulled, which makes the next play() return
            // early.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public String getAudioUri() {
        return mAudioUri;
    }

    /**
     * Requires bindView; the view is reset to idle even when there is no player to stop.
     */
    public void stop() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            release();
        }
        mPlayerViewBean.getStartIv().setVisibility(View.VISIBLE);
        mPlayerViewBean.getStopIv().setVisibility(View.GONE);
        mPlayerViewBean.getAudioTime().setText(mPlayerViewBean.getTotalTime());
        mPlayerViewBean.setPlay(false);
    }

    /**
     * Formats whole seconds as minutes:seconds and pads each part to two digits: 7 gives "00:07",
     * 45 gives "00:45", 125 gives "02:05" and 605 gives "10:05". Minutes are not capped, so 6000
     * gives "100:00".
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

    /**
     * Stops the player before releasing it, then cancels the task and the timer; a cancelled Timer
     * cannot be rescheduled, which is why play() builds a new one each time.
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
