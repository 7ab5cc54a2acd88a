/*
 * Makes a LinearSnapHelper settle a vertical list with the child nearest the top padding edge
 * aligned to that edge, and reports the position it settles on. attachToRecyclerView installs a
 * scroll listener that runs findSnapView each time scrolling goes idle and passes the adapter
 * position to dispatchSnap, which drops repeats by checking mLastSnapPosition. snapToNextPosition
 * uses the same findSnapView to find the current item, then moves one item further, either with
 * the helper's smooth scroller or with an immediate jump.
 */
package com.calmetra.book.widget.snaphelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 让纵向列表停下时，离顶部最近的一项对齐到顶部，并把对齐到的位置告诉 SnapListener（位置变了才告诉）。
 */
public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * Kept so the listener can be removed from the previous list and so snapToNextPosition knows
     * which list to move.
     */
    private RecyclerView mRecyclerView;
    private SnapListener mListener;
    /**
     * Starts as NO_POSITION, so the first real snap is always reported.
     */
    private int mLastSnapPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Only the idle state is checked, so a fling reports once, when it has fully stopped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View snapView = findSnapView(recyclerView.getLayoutManager());
                if (snapView != null) {
                    dispatchSnap(recyclerView.getChildAdapterPosition(snapView));
                }
            }
        }
    };

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Detaching from the old list first keeps a single listener per list; passing null only
        // detaches.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
        // super wires the base snapping to the new list, which then calls the two overrides below.
        super.attachToRecyclerView(recyclerView);
    }

    public void setSnapListener(SnapListener listener) {
        this.mListener = listener;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        // Only the y distance is set, as top decoration edge minus top padding: a child 30 px
        // below the padding scrolls by 30, and one above it by a negative amount.
        out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop();
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        // getChildCount counts only attached children, so an empty list yields null and callers
        // skip the snap.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Direction is ignored, so a child partly above the padding can beat one just below
            // it; on a tie the earlier child in layout order wins.
            int distance = Math.abs(layoutManager.getDecoratedTop(child) - layoutManager.getPaddingTop());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * 对齐到当前这项的下一项；smooth 为 false 时直接跳过去。
     */
    public void snapToNextPosition(boolean smooth) {
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // If the snap view has no adapter position, NO_POSITION (-1) makes next 0.
        int next = mRecyclerView.getChildAdapterPosition(snapView) + 1;
        // At the last item nothing happens.
        if (next >= layoutManager.getItemCount()) {
            return;
        }
        if (smooth) {
            // createScroller returns null for layout managers that cannot give scroll vectors, and
            // then nothing scrolls.
            RecyclerView.SmoothScroller scroller = createScroller(layoutManager);
            if (scroller != null) {
                scroller.setTargetPosition(next);
                layoutManager.startSmoothScroll(scroller);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(next, 0);
            // The jump does not pass through an idle scroll state, so it is reported here; the
            // smooth branch relies on the idle callback instead.
            dispatchSnap(next);
        }
    }

    /**
     * mLastSnapPosition is updated even without a listener, so a listener set later hears only the
     * next different position.
     */
    private void dispatchSnap(int position) {
        if (position != RecyclerView.NO_POSITION && position != mLastSnapPosition) {
            mLastSnapPosition = position;
            if (mListener != null) {
                mListener.onSnap(position);
            }
        }
    }

    public interface SnapListener {
        void onSnap(int position);
    }
}
