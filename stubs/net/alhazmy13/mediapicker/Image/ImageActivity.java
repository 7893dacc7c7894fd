// Picker screen of the MediaPicker replacement: asks the system gallery for an image, saves it scaled in the app's files dir and returns its path under ImagePicker.EXTRA_IMAGE_PATH.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageActivity extends Activity {

    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";
    static final String EXTRA_JPG = "jpg";
    static final String EXTRA_QUALITY = "quality";
    static final String EXTRA_DEBUG = "debug";

    private static final int GALLERY_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                // Goes straight to the system gallery, whereas the library's picker in
                // CAMERA_AND_GALLERY mode first lets the user choose camera or gallery.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? save(data.getData()) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_PATH, paths));
        }
        finish();
    }

    /** The saved file's path, or null when the image cannot be read or written. */
    private String save(Uri uri) {
        Intent options = getIntent();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = options.getIntExtra(EXTRA_WIDTH, 0);
            int height = options.getIntExtra(EXTRA_HEIGHT, 0);
            if (width > 0 && height > 0) {
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            boolean jpg = options.getBooleanExtra(EXTRA_JPG, false);
            File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + (jpg ? ".jpg" : ".png"));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                        options.getIntExtra(EXTRA_QUALITY, 100), out);
            }
            if (options.getBooleanExtra(EXTRA_DEBUG, false)) {
                Log.d("ImagePicker", "Saved " + uri + " as " + file);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e("ImagePicker", "Cannot save " + uri, e);
            return null;
        }
    }
}
