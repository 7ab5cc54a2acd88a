/*
 * Builds a title bar from an inflated layout holding a title plus a text view and an icon on each
 * side, and fills them from XML attributes in the constructor. The two left views share one click
 * listener and the two right views share another. Each listener forwards to the single
 * OnLeftAndRightClickListener if one is set. With no listener, a left tap finishes the host when
 * the context is an Activity, and a right tap does nothing.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.tool.util.StringUtils;
import com.calmetra.book.R;

public class TopBar extends RelativeLayout {
    private TextView mTitleTv, mLeftTv, mRightTv;
    private ImageView mLeftIv, mRightIv;
    private Context mContext;
    /**
     * Receives both left and right taps; while it is null, the left side falls back to finishing
     * the Activity.
     */
    private OnLeftAndRightClickListener listener;

    public void setOnLeftAndRightClickListener(OnLeftAndRightClickListener listener) {
        this.listener = listener;
    }


    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleTv.setTextColor(color);
    }

    /**
     * Unlike setLeftIv, this also makes the icon visible, so it works on a bar whose right icon
     * was never set in XML.
     */
    public void setRightIv(int resource) {
        mRightIv.setVisibility(VISIBLE);
        mRightIv.setImageResource(resource);
    }

    /**
     * Visibility is left unchanged, so the new image only shows if the left icon is already
     * visible.
     */
    public void setLeftIv(int resource) {
        mLeftIv.setImageResource(resource);
    }


    public TextView getRightTv() {
        return mRightTv;
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_topbar, this);
        mLeftTv = findViewById(R.id.tv_left);
        mTitleTv = findViewById(R.id.tv_title);
        mRightTv = findViewById(R.id.tv_right);
        mLeftIv = findViewById(R.id.iv_left);
        mRightIv = findViewById(R.id.iv_right);
        // The listener fields are instance initializers, which run right after super returns and
        // before this body, so they are non-null here.
        mLeftTv.setOnClickListener(leftClickListener);
        mLeftIv.setOnClickListener(leftClickListener);
        mRightTv.setOnClickListener(rightClickListener);
        mRightIv.setOnClickListener(rightClickListener);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        // Attributes are read by position: indexes 2 and 4 feed the left and right icons, 3 and 5
        // the left and right text, and 6 the title; 0 means no icon was given.
        int leftRes = typedArray.getResourceId(2, 0);
        int rightRes = typedArray.getResourceId(4, 0);
        String leftText = typedArray.getString(3);
        String rightText = typedArray.getString(5);
        String titleText = typedArray.getString(6);
        typedArray.recycle();
        if (!StringUtils.isEmpty(titleText)) {
            mTitleTv.setText(titleText);
        }
        // An icon wins over text on the same side: if both are set, only the icon is shown.
        if (leftRes != 0) {
            mLeftIv.setVisibility(VISIBLE);
            mLeftIv.setImageResource(leftRes);
        } else if (!StringUtils.isEmpty(leftText)) {
            mLeftTv.setVisibility(VISIBLE);
            mLeftTv.setText(leftText);
        }
        if (rightRes != 0) {
            mRightIv.setVisibility(VISIBLE);
            mRightIv.setImageResource(rightRes);
        } else if (!StringUtils.isEmpty(rightText)) {
            mRightTv.setVisibility(VISIBLE);
            mRightTv.setText(rightText);
        }
    }

    View.OnClickListener leftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLeftButtonClick(v);
            } else {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        }
    };

    View.OnClickListener rightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRightButtonClick(v);
            }
        }
    };

    public interface OnLeftAndRightClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }
}
