package com.aliyun.player.alivcplayerexpand.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayerImpl;
import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.TimeFormater;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

/**
 * Stand-in for the Aliyun player UI module's player view (no registry serves it). It draws no
 * picture (see AliPlayerImpl, which it plays with): a black area with the title, a status line
 * and a control bar built in code (play/pause, position, "more", play list, full screen). A tap
 * on the area hides or shows the bars. Setting a source prepares it, and with auto-play on it
 * starts once prepared. No cast device can be found here, so cast play does nothing.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    public interface OnPlayStateChangeListener {
        void onStateChange(int playerState);
    }

    private final AliPlayerImpl player;
    private final TextView titleView;
    private final TextView statusView;
    private final LinearLayout controlBar;
    private final TextView playButton;
    private final TextView positionView;
    private PlayerConfig playerConfig = new PlayerConfig();
    private boolean titleBarCanShow = true;
    private boolean controlsShown = true;
    private boolean autoPlay;
    private int screenBrightness;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnRenderingStartListener onFirstFrameStartListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private OnPlayStateChangeListener onPlayStateChangeListener;
    private OnOrientationChangeListener orientationChangeListener;
    private ControlView.OnShowMoreClickListener onShowMoreClickListener;
    private ControlView.OnOpenPlayListListener onOpenPlayListListener;
    private ControlView.OnControlViewHideListener onControlViewHideListener;
    private ControlView.OnControlViewShowListener onControlViewShowListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        titleView = text(context, "", pad);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(titleView, titleParams);

        statusView = text(context, "", pad);
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.addRule(CENTER_IN_PARENT);
        addView(statusView, statusParams);

        controlBar = new LinearLayout(context);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = text(context, "播放", pad);
        playButton.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        positionView = text(context, TimeFormater.formatMs(0), pad);
        TextView moreButton = text(context, "更多", pad);
        moreButton.setOnClickListener(v -> {
            if (onShowMoreClickListener != null) {
                onShowMoreClickListener.showMore();
            }
        });
        TextView listButton = text(context, "列表", pad);
        listButton.setOnClickListener(v -> {
            if (onOpenPlayListListener != null) {
                onOpenPlayListListener.onOpen();
            }
        });
        TextView screenButton = text(context, "全屏", pad);
        screenButton.setOnClickListener(v -> {
            boolean fromPort = screenMode == AliyunScreenMode.Small;
            screenMode = fromPort ? AliyunScreenMode.Full : AliyunScreenMode.Small;
            screenButton.setText(fromPort ? "退出全屏" : "全屏");
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(fromPort
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (orientationChangeListener != null) {
                orientationChangeListener.orientationChange(fromPort, screenMode);
            }
        });
        controlBar.addView(playButton);
        controlBar.addView(positionView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        controlBar.addView(moreButton);
        controlBar.addView(listButton);
        controlBar.addView(screenButton);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlBar, barParams);
        setOnClickListener(v -> showControls(!controlsShown));

        player = new AliPlayerImpl(context);
        player.setOnPreparedListener(() -> {
            statusView.setText("");
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        player.setOnRenderingStartListener(() -> {
            if (onFirstFrameStartListener != null) {
                onFirstFrameStartListener.onRenderingStart();
            }
        });
        player.setOnCompletionListener(() -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        player.setOnInfoListener(info -> showPosition());
        player.setOnErrorListener(error -> statusView.setText("播放失败：" + error.getMsg()));
        player.setOnStateChangedListener(state -> {
            playButton.setText(state == IPlayer.started ? "暂停" : "播放");
            showPosition();
            if (onPlayStateChangeListener != null) {
                onPlayStateChangeListener.onStateChange(state);
            }
        });
        showControls(true);
    }

    private static TextView text(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void showPosition() {
        positionView.setText(TimeFormater.formatMs(player.getCurrentPosition()) + "/"
                + TimeFormater.formatMs(player.getDuration()));
    }

    private void showControls(boolean show) {
        controlsShown = show;
        controlBar.setVisibility(show ? VISIBLE : GONE);
        titleView.setVisibility(show && titleBarCanShow ? VISIBLE : GONE);
        if (show && onControlViewShowListener != null) {
            onControlViewShowListener.onControlViewShow();
        } else if (!show && onControlViewHideListener != null) {
            onControlViewHideListener.onControlViewHide();
        }
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setTitleBarCanShow(boolean canShow) {
        this.titleBarCanShow = canShow;
        titleView.setVisibility(canShow && controlsShown ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTheme(Theme theme) {
        if (theme == Theme.Orange) {
            playButton.setTextColor(Color.rgb(0xFF, 0x8C, 0x00));
        }
    }

    /**
     * The app's own control-bar hook of its version of the module; the bar built here serves as
     * it, so there is nothing to change.
     */
    public void setCustomerControlView() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAuthInfo(VidAuth vidAuth) {
        player.setDataSource(vidAuth);
        prepare();
    }

    public void setLocalSource(UrlSource urlSource) {
        player.setDataSource(urlSource);
        prepare();
    }

    private void prepare() {
        statusView.setText("加载中");
        player.prepare();
        if (autoPlay) {
            player.start();
        }
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        this.onFirstFrameStartListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        this.onPlayStateChangeListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        this.orientationChangeListener = listener;
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        this.onShowMoreClickListener = listener;
    }

    public void setOnOpenPlayListClickListener(ControlView.OnOpenPlayListListener listener) {
        this.onOpenPlayListListener = listener;
    }

    public void setOnControlViewHideListener(ControlView.OnControlViewHideListener listener) {
        this.onControlViewHideListener = listener;
    }

    public void setOnControlViewShowListener(ControlView.OnControlViewShowListener listener) {
        this.onControlViewShowListener = listener;
    }

    /**
     * The view has no brightness gesture here, so the listener is never called.
     */
    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setScreenBrightness(int brightness) {
        this.screenBrightness = brightness;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public MediaInfo getMediaInfo() {
        return player.getMediaInfo();
    }

    public void selectTrack(TrackInfo trackInfo) {
        player.selectTrack(trackInfo);
    }

    public float getCurrentSpeed() {
        return player.getSpeed();
    }

    public void changeSpeed(SpeedValue speedValue) {
        player.setSpeed(speedValue.getSpeed());
    }

    public float getCurrentVolume() {
        return player.getVolume();
    }

    public void setCurrentVolume(float volume) {
        player.setVolume(volume);
    }

    public IPlayer.ScaleMode getScaleMode() {
        return player.getScaleMode();
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        player.setScaleMode(scaleMode);
    }

    public boolean isLoop() {
        return player.isLoop();
    }

    public void setLoop(boolean loop) {
        player.setLoop(loop);
    }

    /**
     * No cast device can be found here, so there is nothing to cast to.
     */
    public void screenCostPlay() {
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(int position) {
        player.seekTo(position);
        showPosition();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player.getState() == IPlayer.started;
    }

    public boolean isPause() {
        return player.getState() == IPlayer.paused;
    }

    public void onStop() {
        player.pause();
    }

    public void onDestroy() {
        player.release();
    }
}
