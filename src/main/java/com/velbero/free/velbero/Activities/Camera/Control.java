package com.velbero.free.velbero.Activities.Camera;

import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;

/**
 * Camera view properties that the control panel can change, each applied to the view's layout.
 */
public enum Control {

    WIDTH("Width"),
    HEIGHT("Height");

    private String name;

    Control(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the camera view's layout width or height to value, an Integer of pixels or a
     * LayoutParams constant.
     */
    public void applyValue(CameraView camera, Object value) {
        ViewGroup.LayoutParams params = camera.getLayoutParams();
        if (this == WIDTH) {
            params.width = (int) value;
        } else {
            params.height = (int) value;
        }
        camera.setLayoutParams(params);
    }
}
