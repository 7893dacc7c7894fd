// Working replacement for ImageCropView: an ImageView showing its bitmap centre-cropped, whose crop is the largest centred part of the bitmap with the set aspect ratio.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {

    private int aspectWidth;
    private int aspectHeight;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
    }

    /** null when no bitmap is shown; the whole bitmap while no aspect ratio is set. */
    public Bitmap getCroppedImage() {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (aspectWidth <= 0 || aspectHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * aspectHeight > (long) height * aspectWidth) {
            width = Math.max(1, (int) ((long) height * aspectWidth / aspectHeight));
        } else {
            height = Math.max(1, (int) ((long) width * aspectHeight / aspectWidth));
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
