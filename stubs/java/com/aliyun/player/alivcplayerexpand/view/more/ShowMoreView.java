package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.vodplayer.R;

/**
 * Stand-in for the Aliyun player UI module's "more" panel, built in code: cast and barrage
 * buttons, the speed, scale-mode and loop choices (radio buttons with the module's ids, R.id.rb_*)
 * and the brightness and volume bars (0-100). It starts from the given values and reports each
 * change to the listener set for it.
 */
public class ShowMoreView extends LinearLayout {

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnScaleModeCheckedChangedListener {
        void onScaleModeChanged(RadioGroup group, int checkedId);
    }

    public interface OnLoopCheckedChangedListener {
        void onLoopChanged(RadioGroup group, int checkedId);
    }

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    private OnScreenCastButtonClickListener onScreenCastButtonClickListener;
    private OnBarrageButtonClickListener onBarrageButtonClickListener;
    private OnSpeedCheckedChangedListener onSpeedCheckedChangedListener;
    private OnScaleModeCheckedChangedListener onScaleModeCheckedChangedListener;
    private OnLoopCheckedChangedListener onLoopCheckedChangedListener;
    private OnLightSeekChangeListener onLightSeekChangeListener;
    private OnVoiceSeekChangeListener onVoiceSeekChangeListener;
    private final SeekBar lightBar;
    private final SeekBar voiceBar;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        LinearLayout buttons = new LinearLayout(context);
        TextView cast = label(context, "投屏");
        cast.setOnClickListener(v -> {
            if (onScreenCastButtonClickListener != null) {
                onScreenCastButtonClickListener.onScreenCastClick();
            }
        });
        TextView barrage = label(context, "弹幕");
        barrage.setOnClickListener(v -> {
            if (onBarrageButtonClickListener != null) {
                onBarrageButtonClickListener.onBarrageClick();
            }
        });
        buttons.addView(cast, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(barrage, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);

        addView(label(context, "倍速"));
        float speed = value.getSpeed();
        RadioGroup speedGroup = group(context,
                R.id.rb_speed_normal, "正常", speed == SpeedValue.One.getSpeed(),
                R.id.rb_speed_onequartern, "1.25X", speed == SpeedValue.OneQuartern.getSpeed(),
                R.id.rb_speed_onehalf, "1.5X", speed == SpeedValue.OneHalf.getSpeed(),
                R.id.rb_speed_twice, "2X", speed == SpeedValue.Twice.getSpeed());
        speedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (onSpeedCheckedChangedListener != null) {
                onSpeedCheckedChangedListener.onSpeedChanged(group, checkedId);
            }
        });
        addView(speedGroup);

        addView(label(context, "画面"));
        IPlayer.ScaleMode mode = value.getScaleMode();
        RadioGroup scaleGroup = group(context,
                R.id.rb_scale_aspect_fit, "适应", mode == IPlayer.ScaleMode.SCALE_ASPECT_FIT,
                R.id.rb_scale_aspect_fill, "填充", mode == IPlayer.ScaleMode.SCALE_ASPECT_FILL,
                R.id.rb_scale_to_fill, "拉伸", mode == IPlayer.ScaleMode.SCALE_TO_FILL);
        scaleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (onScaleModeCheckedChangedListener != null) {
                onScaleModeCheckedChangedListener.onScaleModeChanged(group, checkedId);
            }
        });
        addView(scaleGroup);

        addView(label(context, "循环播放"));
        RadioGroup loopGroup = group(context,
                R.id.rb_loop_open, "开启", value.isLoop(),
                R.id.rb_loop_close, "关闭", !value.isLoop());
        loopGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (onLoopCheckedChangedListener != null) {
                onLoopCheckedChangedListener.onLoopChanged(group, checkedId);
            }
        });
        addView(loopGroup);

        addView(label(context, "亮度"));
        lightBar = bar(context, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onLightSeekChangeListener != null) {
                    onLightSeekChangeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onLightSeekChangeListener != null) {
                    onLightSeekChangeListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onLightSeekChangeListener != null) {
                    onLightSeekChangeListener.onStop(seekBar);
                }
            }
        });
        addView(lightBar);

        addView(label(context, "音量"));
        voiceBar = bar(context, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onVoiceSeekChangeListener != null) {
                    onVoiceSeekChangeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onVoiceSeekChangeListener != null) {
                    onVoiceSeekChangeListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onVoiceSeekChangeListener != null) {
                    onVoiceSeekChangeListener.onStop(seekBar);
                }
            }
        });
        addView(voiceBar);
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        return label;
    }

    /**
     * A row of radio buttons from (id, text, checked) triples.
     */
    private static RadioGroup group(Context context, Object... buttons) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(HORIZONTAL);
        for (int i = 0; i < buttons.length; i += 3) {
            RadioButton button = new RadioButton(context);
            button.setId((Integer) buttons[i]);
            button.setText((String) buttons[i + 1]);
            button.setTextColor(Color.WHITE);
            group.addView(button);
            if ((Boolean) buttons[i + 2]) {
                group.check(button.getId());
            }
        }
        return group;
    }

    private static SeekBar bar(Context context, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(listener);
        return bar;
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
        this.onScreenCastButtonClickListener = listener;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
        this.onBarrageButtonClickListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
        this.onSpeedCheckedChangedListener = listener;
    }

    public void setOnScaleModeCheckedChangedListener(OnScaleModeCheckedChangedListener listener) {
        this.onScaleModeCheckedChangedListener = listener;
    }

    public void setOnLoopCheckedChangedListener(OnLoopCheckedChangedListener listener) {
        this.onLoopCheckedChangedListener = listener;
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        this.onLightSeekChangeListener = listener;
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        this.onVoiceSeekChangeListener = listener;
    }

    public void setBrightness(int brightness) {
        lightBar.setProgress(brightness);
    }

    /**
     * The volume is 0.0-1.0; the bar shows it as 0-100.
     */
    public void setVoiceVolume(float volume) {
        voiceBar.setProgress((int) (volume * 100));
    }
}
