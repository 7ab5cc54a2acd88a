/*
 * Shows a thumbnail of one chosen local video with play and delete controls, and reports both
 * actions through a CallBack. setVideoUrl stores the path and loads the thumbnail. The play area
 * passes the stored path to onPlay. The delete icon asks for confirmation before clearing the path
 * and calling onDelete. Subclasses can swap the layout through getLayout, but it must still
 * contain the play, thumbnail and delete views.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.star.tool.util.SizeUtils;
import com.calmetra.book.R;

import java.io.File;

public class VideoSelectView extends FrameLayout {
    private RequestOptions imageOptions = new RequestOptions().transform(new RoundedCorners(SizeUtils.dp2px(10)));
    private String mVideoUrl;
    private ImageView mThumbImageView;
    private ImageView mDeleteIv;
    private ConstraintLayout mPlayLayout;
    private VideoSelectView.CallBack mCallBack;

    public VideoSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only the two constructors that call super run initView; the shorter ones delegate
        // through this, so setup runs once per instance.
        initView(context, attrs);
    }

    public VideoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public VideoSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSelectView(Context context) {
        this(context, null);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // getLayout is called during construction, so an override runs before the subclass's own
        // fields are initialised.
        LayoutInflater.from(context).inflate(getLayout(), this);
        mPlayLayout = findViewById(R.id.layout_play);
        mPlayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be set before the play area is tapped; the path is passed as
                // stored, which is null before setVideoUrl or after a deletion.
                mCallBack.onPlay(mVideoUrl);
            }
        });
        mThumbImageView = findViewById(R.id.iv_thumbnail);
        mDeleteIv = findViewById(R.id.iv_delete);
        mDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setCancelable(true)
                        .setTitle("确认删除？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the stored path is cleared; the thumbnail image is left
                                // unchanged.
                                mVideoUrl = null;
                                mCallBack.onDelete();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }
        });
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
        // The string is treated as a local file path, wrapped in a file URI, and drawn with 10dp
        // rounded corners.
        Glide.with(getContext()).load(Uri.fromFile(new File(videoUrl))).apply(imageOptions).into(mThumbImageView);
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    protected int getLayout() {
        return R.layout.layout_video_select;
    }


    public interface CallBack {
        void onDelete();

        void onPlay(String videoUrl);
    }
}
