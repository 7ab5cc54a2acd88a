/*
 * Shows one student's name, avatar and scored readings in a full-screen dialog, and each row can
 * play that reading's audio. Rows are built once in onCreate by generateView. A row tap builds a
 * PlayerViewBean for that row and hands it to the shared RankPlayerHelper, and the dialog tracks
 * the playing row in mPlayerViewBean and mPlayPosition. Dismissing the dialog releases the helper,
 * so playback stops with it.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmetra.book.R;
import com.calmetra.book.model.bean.course.RankingData;
import com.calmetra.book.model.bean.course.ReadStoryBean;

import java.text.DecimalFormat;
import java.util.List;

/*
 * 学生朗读记录dialog
 *
 */
public class UserReadDialog extends Dialog {
    private List<ReadStoryBean> mReadStoryList;
    private RankingData mRankingData;
    private LinearLayout mRecordContainer;
    private Context mContext;
    private PlayerViewBean mPlayerViewBean;
    private int mPlayPosition;

    /**
     * The context is cast to Activity to set the owner, so passing any other context throws
     * ClassCastException.
     */
    public UserReadDialog(Context context, List<ReadStoryBean> storyBeanList, RankingData rankingData) {
        super(context, R.style.PopWindowStyle);
        this.setOwnerActivity((Activity) context);
        this.mContext = context;
        this.mReadStoryList = storyBeanList;
        this.mRankingData = rankingData;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_read);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A transparent window background and a match-parent window let the dialog layout's own
        // views fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView mStudentNameTv = findViewById(R.id.tv_student_name);
        mStudentNameTv.setText(mRankingData.getStudentName());
        ImageView mHeadImageView = findViewById(R.id.iv_head_portrait);
        // The boy_head image is shown while the avatar loads and when loading fails.
        Glide.with(mContext).
                load(mRankingData.getAvatar()).
                placeholder(R.mipmap.boy_head).error(R.mipmap.boy_head).into(mHeadImageView);
        mRecordContainer = findViewById(R.id.ll_record_container);
        generateView();
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Back presses and outside taps cancel the dialog, and cancel goes through dismiss, so the
        // release runs on those paths as well as on the close icon.
        RankPlayerHelper.getInstance().release();
    }


    /**
     * 生成朗读记录view
     */
    private void generateView() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // rows.
        mRecordContainer.removeAllViews();
        for (int i = 0; i < mReadStoryList.size(); i++) {
            // position is the index into mReadStoryList, not the row index: with scores 0, 80 and
            // 90, the two rows get positions 1 and 2.
            final int position = i;
            final ReadStoryBean readStoryBean = mReadStoryList.get(i);
            //只显示有分数的朗读
            if (readStoryBean.getScore() == 0) {
                continue;
            }
            // Inflating with a null root means the row's root layout attributes are not turned
            // into layout params.
            final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_user_record, null);
            mRecordContainer.addView(itemView);
            /* 故事标题 */
            final TextView titleTv = itemView.findViewById(R.id.tv_title);
            titleTv.setText(readStoryBean.getTitle());
            /*朗读时长*/
            final TextView timeTv = itemView.findViewById(R.id.tv_read_time);
            timeTv.setText(readStoryBean.getDuration());
            /*分数*/
            final TextView scoreTv = itemView.findViewById(R.id.tv_score);
            DecimalFormat format = new DecimalFormat("0.0");
            // A score of 87 is shown as "87.0".
            scoreTv.setText(format.format(readStoryBean.getScore()));
            itemView.findViewById(R.id.ll_player).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView playImg = itemView.findViewById(R.id.iv_play);
                    playImg.setTag(position);
                    ImageView stopImg = itemView.findViewById(R.id.iv_stop);
                    TextView duration = itemView.findViewById(R.id.tv_read_time);
                    // mPlayerViewBean is null until the first tap, so the first tap always starts
                    // playback.
                    if (mPlayerViewBean != null) {
                        //如果当前正在播放，且播放的是同一个则停止播放
                        if (mPlayPosition == position && mPlayerViewBean.isPlay()) {
                            RankPlayerHelper.getInstance().stop();
                            return;
                        }
                        // When another row is playing, it is stopped before the new bean is bound,
                        // so only one recording plays at a time.
                        if (mPlayerViewBean.isPlay()) {
                            RankPlayerHelper.getInstance().stop();
                        }
                    }
                    // Each start runs bindView, setAudioUri and play in that order, and
                    // mPlayPosition is updated only after play is called.
                    mPlayerViewBean = new PlayerViewBean(playImg, stopImg, duration, false, position, readStoryBean.getDuration());
                    RankPlayerHelper.getInstance().bindView(mPlayerViewBean);
                    RankPlayerHelper.getInstance().setAudioUri(readStoryBean.getReadingAloudUrl());
                    RankPlayerHelper.getInstance().play();
                    mPlayPosition = position;
                }
            });
        }

    }

}
