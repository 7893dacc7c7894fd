/*
 * Checks small drawing and path helpers in native graphics mode, where views paint real pixels
 * into bitmaps. TouchView and CircularTextView are drawn by draw and checked pixel by pixel.
 * PathUtil turns file, content and document Uris into filesystem paths, with a fake provider
 * answering its content query. The manifest's FileProvider maps an app file to a content Uri that
 * reads back the same bytes.
 */
package com.velbero.free.velbero;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.velbero.free.velbero.Activities.Custom_Views.TouchView;
import com.velbero.free.velbero.Library.horizontalscrollmenulibrary.custom_views.CircularTextView;
import com.velbero.free.velbero.Models.PathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPartsTest extends AppTest {
    /**
     * The Robolectric application, which serves as context for the views, the package manager and
     * the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lays the view out as a square and paints it into a new transparent ARGB bitmap that every
     * probe below reads.
     */
    private static Bitmap draw(View view, int size) {
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The dot is drawn where the view was touched. */
    @Test
    public void touchViewMovesItsDotToTheTouch() {
        TouchView view = new TouchView(context);
        // Before any touch, the dot covers (30, 30) in opaque green.
        assertEquals(0xff00ff00, draw(view, 200).getPixel(30, 30));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 150, 0));
        Bitmap bitmap = draw(view, 200);
        assertEquals(0xff00ff00, bitmap.getPixel(120, 150));
        // The old spot is transparent now, so the dot moved rather than a second one being drawn.
        assertEquals(0, bitmap.getPixel(30, 30));
    }

    /** A ring of the stroke colour around a solid circle, the text over them. */
    @Test
    public void circularTextViewDrawsCirclesUnderItsText() {
        CircularTextView view = new CircularTextView(context);
        view.setStrokeColor(Color.BLUE);
        view.setSolidColor(Color.RED);
        view.setStrokeWidth(4);
        view.setText("W");
        view.setTextSize(40);
        view.setTextColor(Color.BLACK);
        Bitmap bitmap = draw(view, 100);
        // The corner lies outside the circle, so it stays transparent.
        assertEquals(0, bitmap.getPixel(2, 2));
        // At x 50 the top row falls inside the 4-pixel ring, and a few pixels further down the
        // solid fill begins.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 1));
        assertEquals(Color.RED, bitmap.getPixel(50, 8));
        int black = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                black += bitmap.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        // At least one black pixel shows the text was drawn on top of the circles.
        assertNotEquals(0, black);
    }

    /** The path of a file Uri, of a content Uri from the resolver's DATA column, and of a memory card or downloads document. */
    @Test
    public void pathUtilGivesFileAndContentPaths() throws Exception {
        // A file Uri gives back its path unchanged.
        assertEquals("/sdcard/a.png", PathUtil.getPath(context, Uri.fromFile(new File("/sdcard/a.png"))));
        // The content Uri is answered by the fake Gallery, whose single row holds the path.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        assertEquals("/sdcard/b.png", PathUtil.getPath(context, Uri.parse("content://gallery/images/7")));
        String card = "com.android.externalstorage.documents", downloads = "com.android.providers.downloads.documents";
        for (String authority : new String[]{card, downloads}) {
            ComponentName docs = new ComponentName(context.getPackageName(), authority);
            // Registers both authorities as document providers, so Uris built with them count as
            // documents.
            shadowOf(context.getPackageManager()).addProviderIfNotPresent(docs).authority = authority;
            shadowOf(context.getPackageManager()).addIntentFilterForProvider(docs, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // A card document id "volume:path" maps to /storage/volume/path; a downloads id starting
        // with "raw:" gives the path after that prefix.
        assertEquals("/storage/1234-5678/DCIM/c.png", PathUtil.getPath(context, DocumentsContract.buildDocumentUri(card, "1234-5678:DCIM/c.png")));
        assertEquals("/sdcard/Download/d.mp4", PathUtil.getPath(context, DocumentsContract.buildDocumentUri(downloads, "raw:/sdcard/Download/d.mp4")));
    }

    /** The manifest's file provider serves a file under the app's files by a content Uri. */
    @Test
    public void fileProviderGivesContentUriForAppFile() throws Exception {
        File file = new File(context.getFilesDir(), "VelbeRo/a.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("photo".getBytes());
        }
        // The authority must match the provider declared in the manifest; a file under getFilesDir
        // appears under the "files" segment.
        Uri uri = FileProvider.getUriForFile(context, "com.velbero.free.velbero.provider", file);
        assertEquals("content://com.velbero.free.velbero.provider/files/VelbeRo/a.txt", uri.toString());
        // Reading the Uri back through the resolver returns the text that was written.
        assertEquals("photo", new Scanner(context.getContentResolver().openInputStream(uri)).next());
    }

    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any Uri with one row holding the path, so it assumes a one-column projection
         * such as the single data column PathUtil asks for.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"/sdcard/b.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}
