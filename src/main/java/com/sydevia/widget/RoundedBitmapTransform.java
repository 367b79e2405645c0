/*
 * Scales the incoming picture to the output size, then paints it through a clamped bitmap shader
 * into a rounded rectangle on a pooled ARGB_8888 bitmap. Two instances with the same radius count
 * as equal, and the disk cache key and the hash code both use the same ID-plus-radius string, so
 * Glide reuses results across equal transforms.
 */
package com.sydevia.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that scales a picture to the asked size and rounds its corners with the
 * given radius (half the size gives a circle).
 */
public class RoundedBitmapTransform extends BitmapTransformation {
    private static final String ID = "com.sydevia.widget.RoundedBitmapTransform";
    private final float radius;

    public RoundedBitmapTransform(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Scaling first lines the shader's pixels up one to one with the rectangle, so the picture
        // is not stretched or tiled.
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A radius of 8 adds the bytes of ID followed by "8.0", because a float joins a string
        // with its decimal point; changing ID or this text changes the key.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedBitmapTransform && ((RoundedBitmapTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
