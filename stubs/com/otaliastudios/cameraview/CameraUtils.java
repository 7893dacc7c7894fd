// Working replacement for the CameraView library's CameraUtils: decodes a JPEG to fit a bound, answers on the main thread.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public final class CameraUtils {
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private CameraUtils() {}

    public static void decodeBitmap(byte[] source, int maxWidth, int maxHeight, final BitmapCallback callback) {
        // Unlike the library, this decodes on the calling thread and ignores EXIF rotation; only
        // the callback is posted to the main thread.
        Bitmap decoded = BitmapFactory.decodeByteArray(source, 0, source.length);
        if (decoded != null) {
            float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                        Math.max(1, Math.round(decoded.getWidth() * scale)),
                        Math.max(1, Math.round(decoded.getHeight() * scale)), true);
                if (scaled != decoded) decoded.recycle();
                decoded = scaled;
            }
        }
        final Bitmap bitmap = decoded;
        new Handler(Looper.getMainLooper()).post(() -> callback.onBitmapReady(bitmap));
    }
}
