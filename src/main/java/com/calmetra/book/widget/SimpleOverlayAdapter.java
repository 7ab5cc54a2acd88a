/*
 * A page adapter on BaseOverlayPageAdapter whose pages are inflated from item_viewpager. It passes
 * Glide RequestOptions to the base class, and by default those give rounded corners through
 * GlideRoundTransform(5) and a shared placeholder for loading and errors. A tap on any page's
 * view_click goes to one listener, which gets no page information.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.calmetra.book.R;

public class SimpleOverlayAdapter extends BaseOverlayPageAdapter {

    private LayoutInflater mInflater;
    private OnViewClickListener mOnViewClickListener;

    public SimpleOverlayAdapter(Context context) {
        super(context, new RequestOptions()
                .transform(new GlideRoundTransform(5))
                .error(R.mipmap.pic_place_holder)
                .placeholder(R.mipmap.pic_place_holder));
        mInflater = LayoutInflater.from(context);
    }

    public SimpleOverlayAdapter(Context context, RequestOptions options) {
        super(context, options);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each call inflates a fresh view with no parent. The click handler calls the listener without
     * a null check, so setOnViewClickListener must run before any page is tapped.
     */
    @Override
    protected View itemView() {
        View view = mInflater.inflate(R.layout.item_viewpager, null);
        view.findViewById(R.id.view_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnViewClickListener.onClick();
            }
        });
        return view;

    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onClick();
    }
}
