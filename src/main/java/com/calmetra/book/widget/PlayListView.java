/*
 * Builds a full-screen list of rows that mirrors a list of PlayAndViewBean items. init inflates
 * one row per bean, copies the title text from the bean's own view and highlights the bean that is
 * playing. A tap on a row clicks the bean's original view and then notifies the inner listener, so
 * the playback logic stays with those views. syncState repaints every row from the beans' current
 * playing flags.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetra.book.R;
import com.calmetra.book.ui.course.activity.CourseDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏播放内容
 */

public class PlayListView extends LinearLayout {
    private Context context;
    private ViewGroup viewGroup;
    /**
     * Held weakly, so the list must be kept alive elsewhere for as long as this view is used;
     * every method reads it through get().
     */
    private WeakReference<List<CourseDetailActivity.PlayAndViewBean>> list;

    private List<ViewBean> viewBeanList;

    public PlayListView(Context context, List<CourseDetailActivity.PlayAndViewBean> list) {
        super(context);
        this.context = context;
        this.list = new WeakReference<>(list);
        init();
    }


    /**
     * Row i is matched to bean i, so the list must have the same size and order as when init built
     * the rows.
     */
    public void syncState() {
        for (int i = 0; i < list.get().size(); i++) {
            CourseDetailActivity.PlayAndViewBean bean = list.get().get(i);
            ViewBean vb = viewBeanList.get(i);
            if (bean.isPlaying()) {
                vb.titleTv.setTextColor(getContext().getColor(R.color.colorPrimary));
                vb.playIv.setImageResource(R.mipmap.ic_list_blue_play);
            } else {
                // ARGB white at alpha 0xcc, used as the title colour for rows that are not
                // playing.
                vb.titleTv.setTextColor(0xccffffff);
                vb.playIv.setImageResource(R.mipmap.ic_list_white_play);
            }
        }
    }

    private void init() {
        viewGroup = LayoutInflater.from(context).inflate(R.layout.dialog_play_list, this, true).findViewById(R.id.content_layout);

        viewBeanList = new ArrayList<>();

        for (CourseDetailActivity.PlayAndViewBean bean : list.get()) {
            generateView(bean);
        }

        for (int i = 0; i < viewBeanList.size(); i++) {
            // Copied into a final local so the anonymous listener can capture the row index.
            final int finalI = i;
            viewBeanList.get(i).contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayListView.this.list.get().get(finalI).getView().callOnClick();
                    if (mInnerClickListener != null) {
                        mInnerClickListener.onClick();
                    }
                }
            });
        }
    }

    private void generateView(CourseDetailActivity.PlayAndViewBean el) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_full_play_list, null);
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        ImageView playIv = contentView.findViewById(R.id.control_iv);
        ViewBean vb = new ViewBean();
        vb.contentView = contentView;
        vb.titleTv = titleTv;
        vb.playIv = playIv;
        viewBeanList.add(vb);

        // Only the playing row is styled here; the other rows keep the layout's default colours
        // until syncState sets them.
        if (el.isPlaying()) {
            titleTv.setTextColor(getContext().getColor(R.color.colorPrimary));
            playIv.setImageResource(R.mipmap.ic_list_blue_play);
        }

        titleTv.setText(((TextView) el.getView().findViewById(R.id.tv_title)).getText().toString());
        viewGroup.addView(contentView);
    }

    private InnerClickListener mInnerClickListener;
    public void setInnerClickListener(InnerClickListener mInnerClickListener) {
        this.mInnerClickListener = mInnerClickListener;
    }
    public interface InnerClickListener {
        void onClick();
    }

    class ViewBean {
        public View contentView;
        public TextView titleTv;
        public ImageView playIv;
    }
}
