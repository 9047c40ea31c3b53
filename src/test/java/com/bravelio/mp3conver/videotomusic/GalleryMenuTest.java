/*
 * Robolectric tests of the gallery screen. A content provider registered under the media authority
 * answers the gallery's media store queries from lists that each test fills before building
 * GalleryMenu. The tests then read the rows of the list, tap through the bottom sheet that a row
 * opens and check the intent each action starts.
 */
package com.bravelio.mp3conver.videotomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryMenuTest {

    /**
     * The media store: videos as rows of _id, _data, title, mime_type, thumbnails by video id, and
     * the paths handed to its scan.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * MatrixCursor.addRow is positional, so these rows only line up with the columns when the
         * query's projection names them in the order the test stores them.
         */
        final List<Object[]> videos = new ArrayList<>();
        /**
         * Each row is {thumbnail path, video id}; query matches on element 1.
         */
        final List<Object[]> thumbnails = new ArrayList<>();
        /**
         * Filled by call(), which records its arg; VMFileCreateTest reads it to see that the
         * converted file's path was handed to the scan.
         */
        final List<String> scanned = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Every stored video comes back whatever the selection or sort order; any other URI is
            // answered as a thumbnail query.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] video : videos) {
                    cursor.addRow(video);
                }
            } else {
                for (Object[] thumbnail : thumbnails) {
                    // Only a selection written exactly as video_id=<id> matches; for example
                    // "video_id=1" returns the row {path, 1}, while any other form of where
                    // clause, or one using selection args, gives an empty cursor.
                    if (selection.equals(MediaStore.Video.Thumbnails.VIDEO_ID + "=" + thumbnail[1])) {
                        cursor.addRow(thumbnail);
                    }
                }
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static ListView list(GalleryMenu activity) {
        return (ListView) activity.findViewById(R.id.lv);
    }

    /** Taps a row and then the bottom sheet's item at the given index. */
    private static void choose(GalleryMenu activity, int row, int item) {
        ListView list = list(activity);
        // performItemClick takes the clicked view, so a fresh row is built from the adapter to
        // stand for the one tapped.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Reads the most recent dialog, so each call to choose sees the sheet opened by its own
        // tap.
        GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        assertEquals(2, sheet.getAdapter().getCount());
        View view = sheet.getAdapter().getView(item, null, sheet);
        assertEquals(item == 0 ? "Extract audio" : "Play video",
                ((TextView) view.findViewById(com.cocosw.bottomsheet.R.id.bs_list_title)).getText().toString());
        // The item id comes from the sheet's adapter, so the listener gets the same id that a real
        // tap would give it.
        sheet.performItemClick(view, item, sheet.getAdapter().getItemId(item));
    }

    @Test
    public void listsVideosAndOffersExtractAndPlay() throws Exception {
        // Registered before the activity is built, so the gallery's first query already reaches
        // this provider.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A real 8x8 PNG is written so that setImageURI can decode it into a drawable.
        File thumb = File.createTempFile("thumb", ".png");
        thumb.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        store.videos.add(new Object[]{1, "/sdcard/Movies/first.mp4", "First", "video/mp4"});
        store.videos.add(new Object[]{2, "/sdcard/Movies/second.mkv", "Second", "video/x-matroska"});
        // Only video 1 gets a thumbnail, so the second row exercises the null thumbPath branch.
        store.thumbnails.add(new Object[]{thumb.getPath(), 1});

        // setup() runs the activity through create, start and resume, so the list is filled before
        // it is read.
        GalleryMenu activity = Robolectric.buildActivity(GalleryMenu.class).setup().get();
        ListAdapter adapter = list(activity).getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list(activity));
        View second = adapter.getView(1, null, list(activity));
        assertEquals("First", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Second", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.thumbnail)).getDrawable());
        assertNull(((ImageView) second.findViewById(R.id.thumbnail)).getDrawable());

        choose(activity, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the later call gets the play
        // intent and not this one again.
        Intent extract = shadowOf(activity).getNextStartedActivity();
        assertEquals(VMFileCreate.class.getName(), extract.getComponent().getClassName());
        assertEquals("/sdcard/Movies/first.mp4", extract.getStringExtra("file"));

        choose(activity, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The data is the raw _data path and the type comes from the mime_type column.
        assertEquals("/sdcard/Movies/second.mkv", play.getDataString());
        assertEquals("video/x-matroska", play.getType());
    }

    @Test
    public void noVideosGiveAnEmptyList() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        GalleryMenu activity = Robolectric.buildActivity(GalleryMenu.class).setup().get();
        // A provider with no rows gives an empty list rather than an error.
        assertEquals(0, list(activity).getCount());
    }
}
