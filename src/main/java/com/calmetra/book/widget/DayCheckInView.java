/*
 * Shows a seven-day check-in strip whose bonus labels come from the shared runtime check-in config
 * list. The constructor inflates the layout, stores each day's container, icon and label in
 * viewBeanList in day order, and fills in the labels. setContinueDay then greys the days already
 * done and colours the rest, and getPrizeByDay returns the bonus for a zero-based day from the
 * config or from a label. If the config list is null or empty, the constructor opens the splash
 * screen and returns with viewBeanList left empty.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.book.R;
import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.ui.common.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class DayCheckInView extends RelativeLayout {

    private CheckInListener mCheckInListener;

    /**
     * Holds one day's container, icon and label so that setContinueDay can restyle each day by
     * index.
     */
    class ViewBean {
        public TextView tv;
        public ImageView iv;
        public LinearLayout ll;
    }

    /**
     * The index is the zero-based day. The list has seven entries when the config is present and
     * none when it is not.
     */
    private List<ViewBean> viewBeanList;

    public DayCheckInView(Context context) {
        this(context, null);
    }

    public DayCheckInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayCheckInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_day_check_in, this);
        viewBeanList = new ArrayList<>();
        // A null or empty config list starts SplashActivity and stops setup here. setContinueDay
        // then loops over nothing, and getPrizeByDay cannot read any label.
        if (RuntimePool.Companion.getInstance().getCheckInConfigList() == null || RuntimePool.Companion.getInstance().getCheckInConfigList().isEmpty()) {
            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);
            return;
        }
        ViewBean viewBean1 = new ViewBean();
        viewBean1.ll = findViewById(R.id.rl_day_one);
        viewBean1.iv = findViewById(R.id.iv_one);
        viewBean1.tv = findViewById(R.id.tv_one);
        // The labels for indices 0, 1, 3, 4 and 5 show the config bonus at the same index, so the
        // config list needs at least six entries here. getPrizeByDay needs a seventh entry at
        // index 6.
        viewBean1.tv.setText("+" + RuntimePool.Companion.getInstance().getCheckInConfigList().get(0).getBonus());
        viewBeanList.add(viewBean1);
        ViewBean viewBean2 = new ViewBean();
        viewBean2.ll = findViewById(R.id.rl_day_two);
        viewBean2.iv = findViewById(R.id.iv_two);
        viewBean2.tv = findViewById(R.id.tv_two);
        viewBean2.tv.setText("+" + RuntimePool.Companion.getInstance().getCheckInConfigList().get(1).getBonus());
        viewBeanList.add(viewBean2);
        ViewBean viewBean3 = new ViewBean();
        viewBean3.ll = findViewById(R.id.rl_day_three);
        viewBean3.iv = findViewById(R.id.iv_three);
        viewBean3.tv = findViewById(R.id.tv_three);
        // Day three shows the gift text until it has been passed; setContinueDay then swaps in its
        // real bonus.
        viewBean3.tv.setText("礼包");
        viewBeanList.add(viewBean3);
        ViewBean viewBean4 = new ViewBean();
        viewBean4.ll = findViewById(R.id.rl_day_four);
        viewBean4.iv = findViewById(R.id.iv_four);
        viewBean4.tv = findViewById(R.id.tv_four);
        viewBean4.tv.setText("+" + RuntimePool.Companion.getInstance().getCheckInConfigList().get(3).getBonus());
        viewBeanList.add(viewBean4);
        ViewBean viewBean5 = new ViewBean();
        viewBean5.ll = findViewById(R.id.rl_day_five);
        viewBean5.iv = findViewById(R.id.iv_five);
        viewBean5.tv = findViewById(R.id.tv_five);
        viewBean5.tv.setText("+" + RuntimePool.Companion.getInstance().getCheckInConfigList().get(4).getBonus());
        viewBeanList.add(viewBean5);
        ViewBean viewBean6 = new ViewBean();
        viewBean6.ll = findViewById(R.id.rl_day_six);
        viewBean6.iv = findViewById(R.id.iv_six);
        viewBean6.tv = findViewById(R.id.tv_six);
        viewBean6.tv.setText("+" + RuntimePool.Companion.getInstance().getCheckInConfigList().get(5).getBonus());
        viewBeanList.add(viewBean6);
        ViewBean viewBean7 = new ViewBean();
        viewBean7.ll = findViewById(R.id.rl_day_seven);
        viewBean7.iv = findViewById(R.id.iv_seven);
        viewBean7.tv = findViewById(R.id.tv_seven);
        // The seventh day's label is not set from the config here; getPrizeByDay reads that day's
        // bonus from config index 6.
        viewBeanList.add(viewBean7);
    }

    /**
     * continueDay is the number of days already checked in, and index i counts as done when
     * continueDay > i. Example: continueDay 3 greys indices 0 to 2 and colours 3 to 5. Each call
     * restyles every day, so a smaller value turns days back to yellow.
     */
    public void setContinueDay(int continueDay) {
        for (int i = 0; i < viewBeanList.size(); i++) {
            ViewBean viewBean = viewBeanList.get(i);
            if (i == 0 || i == 1) {
                if (continueDay > i) {
                    viewBean.ll.setBackground(getContext().getDrawable(R.drawable.shape_daka_grey_radius_2));
                    viewBean.iv.setImageResource(R.mipmap.course_star_grey);
                    viewBean.tv.setTextColor(getContext().getColor(R.color.text_grey_A1A1B3));
                } else {
                    viewBean.ll.setBackground(getContext().getDrawable(R.drawable.shape_daka_yellow_radius_2));
                    viewBean.iv.setImageResource(R.mipmap.course_star);
                    viewBean.tv.setTextColor(getContext().getColor(R.color.color_ECAE07));
                }
            } else if (i == 2) {
                if (continueDay > i) {
                    viewBean.ll.setBackground(getContext().getDrawable(R.drawable.shape_daka_grey_radius_2));
                    viewBean.iv.setImageResource(R.mipmap.check_in_gift_grey);
                    viewBean.tv.setTextColor(getContext().getColor(R.color.text_grey_A1A1B3));
                    // Once day three is done, its label shows the bonus from config index 2 at 12
                    // sp. Otherwise it goes back to the gift text at 10 sp.
                    viewBean.tv.setText("+" + RuntimePool.Companion.getInstance().getCheckInConfigList().get(2).getBonus());
                    viewBean.tv.setTextSize(12);
                } else {
                    viewBean.ll.setBackground(getContext().getDrawable(R.drawable.shape_daka_yellow_radius_2));
                    viewBean.iv.setImageResource(R.mipmap.check_in_gift_color);
                    viewBean.tv.setTextColor(getContext().getColor(R.color.color_ECAE07));
                    viewBean.tv.setText("礼包");
                    viewBean.tv.setTextSize(10);
                }
            } else if (i == 3 || i == 4 || i == 5) {
                if (continueDay > i) {
                    viewBean.ll.setBackground(getContext().getDrawable(R.drawable.shape_daka_grey_radius_2));
                    viewBean.iv.setImageResource(R.mipmap.course_star_grey);
                    viewBean.tv.setTextColor(getContext().getColor(R.color.text_grey_A1A1B3));
                } else {
                    viewBean.ll.setBackground(getContext().getDrawable(R.drawable.shape_daka_yellow_radius_2));
                    viewBean.iv.setImageResource(R.mipmap.course_star);
                    viewBean.tv.setTextColor(getContext().getColor(R.color.color_ECAE07));
                }
            }
        }
    }

    /**
     * For a zero-based day: 6 or more reads config index 6; 2 reads config index 2, because that
     * label may hold the gift text; any other day parses its label without the "+". Example: day 4
     * labelled "+20" returns 20. A negative day, or an empty viewBeanList, throws
     * IndexOutOfBoundsException.
     */
    public int getPrizeByDay(int day) {
        if (day >= 6) {
            return RuntimePool.Companion.getInstance().getCheckInConfigList().get(6).getBonus();
        } else if (day == 2) {
            return RuntimePool.Companion.getInstance().getCheckInConfigList().get(2).getBonus();
        }
        return Integer.parseInt(viewBeanList.get(day).tv.getText().toString().replace("+", ""));
    }

    public interface CheckInListener {
        void onCheckIn();
    }

    public void setCheckInListener(CheckInListener checkInListener) {
        this.mCheckInListener = checkInListener;
    }
}
