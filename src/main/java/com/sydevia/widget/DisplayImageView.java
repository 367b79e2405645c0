package com.sydevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/** Shows a picture file full size; pinch zoom is added by the screen (PhotoViewAttacher) when gestures are on. */
public class DisplayImageView extends FrameLayout {

    private final ImageView imageView;
    private boolean hasImage;
    private boolean gestureOperate;

    public DisplayImageView(Context context) {
        this(context, null);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getGeneralImageView() {
        return imageView;
    }

    public void setHasGestureOperate(boolean gestureOperate) {
        this.gestureOperate = gestureOperate;
    }

    /** Shows the picture in the file; null or an unreadable file clears the view. */
    public void setImagePath(String path) {
        Bitmap bitmap = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        imageView.setImageBitmap(bitmap);
        hasImage = bitmap != null;
    }

    public boolean hasImage() {
        return hasImage;
    }
}
