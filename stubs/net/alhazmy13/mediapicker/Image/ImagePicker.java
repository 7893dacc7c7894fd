// Working replacement for MediaPicker's ImagePicker: the Builder starts ImageActivity, which takes a picture from the system gallery and returns it scaled and saved in the app's files.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    /** Result extra: an ArrayList<String> holding the saved image's path. */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;

    /** The system gallery is the only source here. */
    public enum Mode { CAMERA_AND_GALLERY }

    /** JPG quality; PNG is lossless. */
    public enum ComperesLevel {
        MEDIUM(50);

        final int quality;

        ComperesLevel(int quality) {
            this.quality = quality;
        }
    }

    /** The image goes to the app's files dir. */
    public enum Directory { DEFAULT }

    public enum Extension { PNG, JPG }

    public static class Builder {

        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImageActivity.class);
        }

        public Builder mode(Mode mode) {
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            intent.putExtra(ImageActivity.EXTRA_QUALITY, level.quality);
            return this;
        }

        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            intent.putExtra(ImageActivity.EXTRA_JPG, extension == Extension.JPG);
            return this;
        }

        /** The image is scaled, keeping its proportions, to fit width x height. */
        public Builder scale(int width, int height) {
            intent.putExtra(ImageActivity.EXTRA_WIDTH, width);
            intent.putExtra(ImageActivity.EXTRA_HEIGHT, height);
            return this;
        }

        /** One image is picked in any case. */
        public Builder allowMultipleImages(boolean allow) {
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            intent.putExtra(ImageActivity.EXTRA_DEBUG, debug);
            return this;
        }

        /** The result comes to the activity's onActivityResult with IMAGE_PICKER_REQUEST_CODE. */
        public void build() {
            activity.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
