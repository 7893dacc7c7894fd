// Stand-in for the CameraView library (the camera device): a plain view whose "camera" sees a solid grey frame.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final int FRAME_COLOR = 0xFF404040;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Size pictureSize = new Size(720, 960);
    private Facing facing = Facing.BACK;
    private boolean started;
    private final Runnable opened = () -> {
        for (CameraListener l : listeners) l.onCameraOpened(new CameraOptions());
    };

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(opened);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(opened);
    }

    public void destroy() {
        started = false;
        main.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    public boolean isStarted() {
        return started;
    }

    public Size getPictureSize() {
        return pictureSize;
    }

    /**
     * Fixed at PICTURE here, while the library returns the session type the view is set to.
     */
    public SessionType getSessionType() {
        return SessionType.PICTURE;
    }

    /**
     * Only flips the stored value here; the library also switches the camera in use.
     */
    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    public void capturePicture() {
        if (!started) return;
        // Unlike the library, no camera is opened here: every picture is a solid grey 720x960 JPEG
        // built from a blank bitmap.
        Bitmap frame = Bitmap.createBitmap(pictureSize.getWidth(), pictureSize.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] picture = jpeg.toByteArray();
        main.post(() -> {
            for (CameraListener l : listeners) l.onPictureTaken(picture);
        });
    }

    /** Records nothing: after the duration the file is written empty and delivered. */
    public void startCapturingVideo(File file, long durationMillis) {
        final File video = file != null ? file : new File(getContext().getCacheDir(), "video.mp4");
        main.postDelayed(() -> {
            try {
                new FileOutputStream(video).close();
            } catch (IOException e) {
                Log.w("CameraView", "cannot write " + video, e);
                return;
            }
            for (CameraListener l : listeners) l.onVideoTaken(video);
        }, durationMillis);
    }
}
