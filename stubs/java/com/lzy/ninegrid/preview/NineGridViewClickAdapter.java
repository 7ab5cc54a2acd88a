/*
 * Stand-in for NineGridViewClickAdapter of NineGridView (no registry serves it), written from how
 * this app calls it: a tap on a thumbnail opens ImagePreviewActivity at that image.
 */
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // each shown thumbnail's size and place in the window, for the preview
        for (int i = 0; i < imageInfo.size() && i < nineGridView.getChildCount(); i++) {
            View view = nineGridView.getChildAt(i);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            ImageInfo info = imageInfo.get(i);
            info.setImageViewWidth(view.getWidth());
            info.setImageViewHeight(view.getHeight());
            info.setImageViewX(location[0]);
            info.setImageViewY(location[1]);
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, (Serializable) new ArrayList<>(imageInfo));
        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
