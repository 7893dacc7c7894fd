// Stand-in for the CameraView library's session type.
package com.otaliastudios.cameraview;

public enum SessionType { PICTURE, VIDEO }
