// Stand-in for the CameraView library's camera options (the callers read none).
package com.otaliastudios.cameraview;

public final class CameraOptions {
    CameraOptions() {}
}
