// Stand-in for the CameraView library's listener: every callback is an overridable no-op.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {}

    public void onPictureTaken(byte[] jpeg) {}

    public void onVideoTaken(File video) {}
}
