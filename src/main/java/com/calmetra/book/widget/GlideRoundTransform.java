/*
 * Glide bitmap transformation that redraws the source at its own size with rounded corners, using
 * a radius in dp fixed at construction (4 dp by default). The result comes from Glide's bitmap
 * pool in ARGB_8888, so the corners can hold transparency.
 */
package com.calmetra.book.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private float radius = 0f;

    public GlideRoundTransform() {
        this(4);
    }
    public GlideRoundTransform(int dp) {
        // dp is converted with the system density, so 4 dp at density 3 gives 12 px. radius is
        // kept per instance, so each construction sets the radius for that instance only.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output always matches the source's size.
        return roundCrop(pool,toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Example: a 300×200 source gives a 300×200 result whatever size the target asked for.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source's own pixels wherever the rounded rectangle is
        // filled, so only the corners differ from the source.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0,0,source.getWidth(),source.getHeight());
        canvas.drawRoundRect(rectF,radius,radius,paint);
        return result;
    }




    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
