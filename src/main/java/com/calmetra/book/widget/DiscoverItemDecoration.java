/*
 * Adds a 10 dp top offset to every item whose adapter position is not 0, so the first item sits
 * flush and the rest are separated by 10 dp. A view with no adapter position (-1) also gets the
 * offset.
 */
package com.calmetra.book.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.star.tool.util.SizeUtils;

public class DiscoverItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition != 0) {
            outRect.top = SizeUtils.dp2px(10);
        }
    }
}
