/*
 * Stand-in for NineGridView (no registry serves it), written from how this app calls it: a grid
 * of up to nine thumbnails (one image shown larger, four in two columns, else three columns),
 * loaded through the ImageLoader the application sets; a tap goes to the adapter.
 */
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridView extends ViewGroup {

    private static final int MAX_SIZE = 9;

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static ImageLoader mImageLoader;

    private NineGridViewAdapter mAdapter;
    private final int mSpacing;
    private int mColumns;
    private int mCellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed at 3dp, and attrs give no options here. The library reads the grid
        // spacing, single-image size and ratio, maximum count and grid or fill mode from its ngv_
        // attributes.
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public NineGridViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        final List<ImageInfo> images = adapter == null ? null : adapter.getImageInfo();
        if (images == null) {
            return;
        }
        // Images past the ninth are simply left out. The library's grid marks its last cell with a
        // "+n" count of the hidden images.
        int count = Math.min(images.size(), MAX_SIZE);
        mColumns = count == 4 ? 2 : Math.min(count, 3);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, index, images);
                }
            });
            addView(imageView);
            String url = images.get(i).getThumbnailUrl();
            if (url == null) {
                url = images.get(i).getBigImageUrl();
            }
            if (mImageLoader != null) {
                Bitmap cached = mImageLoader.getCacheImage(url);
                if (cached != null) {
                    imageView.setImageBitmap(cached);
                } else {
                    mImageLoader.onDisplayImage(getContext(), imageView, url);
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        // one image takes two thirds of the width, more take a third each
        mCellSize = count == 1 ? (inner - mSpacing) * 2 / 3 : (inner - 2 * mSpacing) / 3;
        int rows = (count + mColumns - 1) / mColumns;
        int spec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows * mCellSize + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % mColumns) * (mCellSize + mSpacing);
            int top = getPaddingTop() + (i / mColumns) * (mCellSize + mSpacing);
            getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
        }
    }
}
