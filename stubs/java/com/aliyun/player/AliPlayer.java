package com.aliyun.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.source.UrlSource;

/**
 * Stand-in for the Aliyun player SDK's player (see AliPlayerImpl for what it does here).
 */
public interface AliPlayer extends IPlayer {

    void setOnInfoListener(OnInfoListener listener);

    long getDuration();

    void setDisplay(SurfaceHolder holder);

    void redraw();

    void setSurface(Surface surface);

    void seekTo(int position);

    void setMute(boolean mute);

    boolean isMute();

    void start();

    void pause();

    void stop();

    void release();

    void setDataSource(UrlSource source);

    void prepare();
}
