/*
 * Stand-in for ImageLoader of ImageSelector (no registry serves it), written from how this app
 * calls it: the app shows a picture file in an ImageView its own way (Glide).
 */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
