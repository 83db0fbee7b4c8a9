/*
 * Tests PickFrmae, the frame grid, and PickImagesForFrame, the photo picker. The photos come from
 * a content provider registered under the "media" authority that lists three generated photos, and
 * the frame's photo count is preset to 2 in MyPref. Selections live in static FrameUtil lists that
 * outlive each activity. So every test first clears them with TestSupport.newCollage and then
 * either taps the grids or fills the lists directly. The tests check the frame grid, the selection
 * counter and strip, trimming to the frame count, and back navigation chosen by
 * FrameUtil.last_activity.
 */
package com.draritec.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.draritec.photomaker.utils.FrameUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickFrameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Paths of DCIM/p0.png to p2.png in that order, shared with the provider as its external
     * volume.
     */
    private final List<String> photos = new ArrayList<>();

    /** The media store: the external volume holds the test's photos, the internal one nothing. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test can only
         * hand it data through the class.
         */
        static List<String> external;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds two values, the path and then the file name. addRow throws
            // IllegalArgumentException unless the caller's projection has exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external volume lists photos; a query for any other volume gets an empty
            // cursor with the requested columns.
            if (uri.getPathSegments().get(0).equals("external")) {
                for (String path : external) {
                    cursor.addRow(new Object[]{path, new File(path).getName()});
                }
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.newCollage();
        for (int i = 0; i < 3; i++) {
            // Three 20x20 PNGs, p0 to p2.
            photos.add(TestSupport.png(new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".png"), 0x336699, 20, 20).getPath());
        }
        MediaStoreProvider.external = photos;
        // Registering under "media" routes MediaStore queries to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // json_length 2 is the frame's photo count that the picker reads, shown as the "/02" in
        // its counter. commit() writes it before any activity is built.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("json_length", 2).commit();
    }

    private String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tappingAFrameStoresItAndOpensPhotoPicking() throws Exception {
        FrameUtil.last_activity = "MenuActivity";
        PickFrmae activity = Robolectric.buildActivity(PickFrmae.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // The frame grid is expected to hold three frames.
        assertEquals(3, grid.getAdapter().getCount());

        grid.getAdapter().getView(1, null, grid).performClick();

        // The chosen frame's bitmap is kept in FrameUtil and is expected to be 600 px wide.
        assertEquals(600, FrameUtil.selected_frame_bitmap.getWidth());
        String json = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("json", "");
        // The stored json array and the stored json_length must agree.
        assertEquals(new JSONArray(json).length(), app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("json_length", 0));
        assertEquals("PickFrame", FrameUtil.last_activity);
        assertEquals(PickImagesForFrame.class.getName(), startedActivity());

        FrameUtil.last_activity = "MainActivity";
        grid.getAdapter().getView(0, null, grid).performClick();
        // When the screen was reached from MainActivity, a frame tap is expected to keep
        // last_activity as "MainActivity".
        assertEquals("MainActivity", FrameUtil.last_activity);
    }

    private void tap(PickImagesForFrame activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Goes through the GridView's item-click listener, with the position also passed as the
        // row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void tapsSelectUpToTheFramesCountAndNextNeedsExactlyIt() {
        PickImagesForFrame activity = Robolectric.buildActivity(PickImagesForFrame.class).setup().get();
        Button next = (Button) activity.findViewById(R.id.next);
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.selected_image_layout);

        GridView grid = (GridView) activity.findViewById(R.id.grid);
        tap(activity, 0);
        // The counter reads selected/needed, padded to two digits: one tap of two needed gives
        // "01/02".
        assertEquals("01/02", next.getText().toString());
        assertEquals(1, strip.getChildCount());
        // A selected cell gets a background drawable and an unselected one has none.
        assertNotNull(grid.getAdapter().getView(0, null, grid).getBackground());
        assertNull(grid.getAdapter().getView(1, null, grid).getBackground());
        // Tapping a selected photo again deselects it and removes it from the strip.
        tap(activity, 0);
        assertEquals("00/02", next.getText().toString());
        assertEquals(0, strip.getChildCount());
        // list_select_unselect keeps "0" at the position of an unselected photo.
        assertEquals("0", FrameUtil.list_select_unselect.get(0));

        tap(activity, 1);
        activity.findViewById(R.id.iv_next).performClick();
        // Next with fewer photos than the frame needs only shows this toast.
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        tap(activity, 2);
        // With two already chosen, this third tap is expected to be ignored, so the selection
        // stays p1, p2 in tap order.
        tap(activity, 0);
        assertEquals(Arrays.asList(photos.get(1), photos.get(2)), FrameUtil.selected_image_list);
        assertEquals(2, strip.getChildCount());

        activity.findViewById(R.id.iv_next).performClick();
        // Exactly two photos let Next open MainActivity.
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    @Test
    public void selectionsPastASmallerFramesCountAreTrimmed() {
        FrameUtil.selected_image_list.addAll(photos);
        // Both lists start with three entries, one more than the frame's count of 2.
        FrameUtil.list_select_unselect.addAll(photos);
        // a crop leaves a path that no grid cell holds
        FrameUtil.selected_image_list.add(new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/data/image3.png").getPath());

        PickImagesForFrame activity = Robolectric.buildActivity(PickImagesForFrame.class).setup().get();

        // On creation the selection is cut to the frame's count, keeping the first two photos in
        // order.
        assertEquals(photos.subList(0, 2), FrameUtil.selected_image_list);
        // The position of the dropped photo p2 is reset to "0".
        assertEquals("0", FrameUtil.list_select_unselect.get(2));
        assertEquals("02/02", ((Button) activity.findViewById(R.id.next)).getText().toString());
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    @Test
    public void backFollowsTheScreenThatLedHere() {
        FrameUtil.last_activity = "MainActivity";
        PickImagesForFrame activity = Robolectric.buildActivity(PickImagesForFrame.class).setup().get();
        activity.onBackPressed();
        // Coming from MainActivity, back is expected to show this toast.
        assertEquals("Select Images", ShadowToast.getTextOfLatestToast());

        FrameUtil.last_activity = "PickFrame";
        tap(activity, 1);
        activity.findViewById(R.id.iv_back).performClick();
        // From PickFrame, the back button is expected to clear both selection lists before
        // returning to the frame grid.
        assertTrue(FrameUtil.selected_image_list.isEmpty());
        assertTrue(FrameUtil.list_select_unselect.isEmpty());
        assertEquals(PickFrmae.class.getName(), startedActivity());
    }
}
