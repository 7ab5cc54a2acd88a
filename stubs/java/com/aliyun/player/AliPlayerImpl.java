package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Part of the Aliyun player SDK stand-in: the player behind AliPlayer and AliyunVodPlayerView. It
 * decodes and renders nothing. It keeps the state and the position, which runs with the clock at
 * the chosen speed while playing, and tells its listeners on the main thread as the SDK does:
 * prepared once the source is known (a video id is first turned into its URL by the VOD service,
 * see VodService, and its media lists the video's track and its mp3 track), the first frame on
 * the first start, the position every 200 ms (CurrentPosition), and completion when the position
 * reaches the duration that the media's metadata gives (media of unknown duration plays on until
 * paused or stopped).
 */
public class AliPlayerImpl implements AliPlayer {

    private static final long TICK_MS = 200;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnStateChangedListener onStateChangedListener;
    private UrlSource urlSource;
    private VidAuth vidAuth;
    private int generation;
    private int state = idle;
    private boolean startWhenPrepared;
    private boolean firstFrameRendered;
    private MediaInfo mediaInfo;
    private long duration;
    private long position;
    private long lastTick;
    private float speed = 1f;
    private float volume = 1f;
    private boolean mute;
    private boolean loop;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != started) {
                return;
            }
            advance();
            if (!loop && duration > 0 && position >= duration) {
                setState(completion);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
                return;
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
            }
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    public AliPlayerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        this.onRenderingStartListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    @Override
    public void setDataSource(UrlSource source) {
        reset();
        this.urlSource = source;
    }

    public void setDataSource(VidAuth source) {
        reset();
        this.vidAuth = source;
    }

    private void reset() {
        generation++;
        mainHandler.removeCallbacks(tick);
        urlSource = null;
        vidAuth = null;
        mediaInfo = null;
        state = idle;
        startWhenPrepared = false;
        firstFrameRendered = false;
        duration = 0;
        position = 0;
    }

    @Override
    public void prepare() {
        final int token = generation;
        final String url = urlSource != null ? urlSource.getUri() : null;
        final String vid = vidAuth != null ? vidAuth.getVid() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String playUrl = url;
                String error = null;
                long ms = 0;
                try {
                    if (playUrl == null && vid != null) {
                        playUrl = VodService.playUrl(context, vid, "mp4");
                    }
                    if (playUrl == null) {
                        throw new IOException("no source");
                    }
                    ms = durationOf(playUrl);
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final List<TrackInfo> tracks = new ArrayList<>();
                if (error == null) {
                    tracks.add(new TrackInfo(formatOf(playUrl)));
                    if (url == null) {
                        // A video id lists one track per format the VOD service serves: its audio too.
                        try {
                            tracks.add(new TrackInfo(formatOf(VodService.playUrl(context, vid, "mp3"))));
                        } catch (IOException ignored) {
                        }
                    }
                }
                final String preparedError = error;
                final long preparedDuration = ms;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == generation) {
                            prepared(tracks, preparedDuration, preparedError);
                        }
                    }
                });
            }
        }).start();
    }

    private void prepared(List<TrackInfo> tracks, long ms, String errorMessage) {
        if (errorMessage != null) {
            setState(error);
            if (onErrorListener != null) {
                onErrorListener.onError(new ErrorInfo(errorMessage));
            }
            return;
        }
        duration = ms;
        mediaInfo = new MediaInfo(tracks);
        setState(prepared);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (startWhenPrepared) {
            start();
        }
    }

    private static long durationOf(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String formatOf(String url) {
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        if (dot < 0 || path.indexOf('/', dot) >= 0) {
            return "mp4";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    @Override
    public void start() {
        if (state == prepared || state == paused || state == completion) {
            if (state == completion) {
                position = 0;
            }
            lastTick = SystemClock.uptimeMillis();
            setState(started);
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onRenderingStartListener != null) {
                            onRenderingStartListener.onRenderingStart();
                        }
                    }
                });
            }
            mainHandler.removeCallbacks(tick);
            mainHandler.postDelayed(tick, TICK_MS);
        } else if (state == idle) {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (state == started) {
            advance();
            mainHandler.removeCallbacks(tick);
            setState(paused);
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        mainHandler.removeCallbacks(tick);
        if (state != idle) {
            position = 0;
            setState(stopped);
        }
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void seekTo(int ms) {
        advance();
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
    }

    public long getCurrentPosition() {
        advance();
        return position;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (state == started) {
            position += (long) ((now - lastTick) * speed);
            if (duration > 0 && position >= duration) {
                position = loop ? position % duration : duration;
            }
        }
        lastTick = now;
    }

    private void setState(int newState) {
        state = newState;
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Only the first track (the video) is played, so there is nothing to switch to.
     */
    public void selectTrack(TrackInfo trackInfo) {
    }

    /**
     * Only stored. Nothing is played here, so muting changes nothing that is heard, unlike the
     * SDK's player, which silences its audio.
     */
    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Only stored and read back. No sound is made here, unlike the SDK's player, where this sets
     * the audio level.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        advance();
        this.speed = speed;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * Only stored, since no picture is drawn. The SDK's player uses the scale mode to fit the
     * video into its view.
     */
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Nothing is rendered, so the display surface is not used.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Does nothing, because no frame is ever drawn here, unlike the SDK's player, which draws the
     * current frame again.
     */
    @Override
    public void redraw() {
    }

    /**
     * Ignored, as setDisplay is. The SDK's player draws the video onto this surface, but here
     * nothing is rendered.
     */
    @Override
    public void setSurface(Surface surface) {
    }
}
