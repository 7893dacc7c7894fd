// Stand-in for the CameraView library's logger: the stand-in camera logs nothing, so the level is ignored.
package com.otaliastudios.cameraview;

public final class CameraLogger {
    private CameraLogger() {}

    public static void setLogLevel(int level) {}
}
