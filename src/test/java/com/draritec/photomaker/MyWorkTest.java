/*
 * Tests MyWorkActivity, the gallery of saved collages, and the DeleteShare screen it opens. Before
 * each test, TestSupport.newCollage resets the static FrameUtil state and three one-colour PNGs
 * are written to TreeCollageMakers/all_frame. The chosen file and the screen to return to pass
 * through the static fields FrameUtil.save_final_image_path and FrameUtil.last_activity. So a test
 * either taps the grid or sets those fields itself before it builds DeleteShare.
 */
package com.draritec.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.draritec.photomaker.utils.FrameUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the gallery reads and the setup writes into.
     */
    private final File allFrame = new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/all_frame");

    @Before
    public void setUp() throws Exception {
        TestSupport.newCollage();
        // The write order 1, 3, 2 differs from the expected listing order 3, 2, 1, so the grid
        // order cannot come from write order.
        for (String name : new String[]{"Collage_1.png", "Collage_3.png", "Collage_2.png"}) {
            TestSupport.png(new File(allFrame, name), 0x884422, 10, 10);
        }
    }

    private GridView grid() {
        // Each call builds a new activity, so the folder is read again; the empty-folder check
        // relies on this.
        MyWorkActivity activity = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        return (GridView) activity.findViewById(R.id.grid);
    }

    private String startedActivity() {
        // Reads the application's queue of started activities and throws NullPointerException if
        // none was started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gridListsSavedCollagesNewestFirst() {
        GridView grid = grid();
        assertEquals(3, grid.getAdapter().getCount());
        // Items are file path strings, with Collage_3 at position 0 and Collage_1 at position 2.
        assertEquals(new File(allFrame, "Collage_3.png").getPath(), grid.getAdapter().getItem(0));
        assertEquals(new File(allFrame, "Collage_1.png").getPath(), grid.getAdapter().getItem(2));

        for (File file : allFrame.listFiles()) {
            assertTrue(file.delete());
        }
        assertEquals(0, grid().getAdapter().getCount());
    }

    @Test
    public void tapOpensTheCollageToShare() {
        GridView grid = grid();
        // The click goes to the cell view itself, so its own click listener handles it; position 1
        // holds Collage_2.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("MyWorkActivity", FrameUtil.last_activity);
        assertEquals(DeleteShare.class.getName(), startedActivity());

        // Robolectric does not launch the started activity, so DeleteShare is built by hand and
        // reads the state the tap left.
        DeleteShare activity = Robolectric.buildActivity(DeleteShare.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.iv1)).getDrawable());
        activity.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The share stream is Collage_2, the tapped cell, sent under image/jpeg even though the
        // file is a PNG.
        assertEquals(Uri.fromFile(new File(allFrame, "Collage_2.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void answerDelete(DeleteShare activity, int button) {
        activity.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks a button of the custom dialog by its id. Either answer is expected to close the
        // dialog.
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksThenDeletesAndGoesBack() {
        File collage = new File(allFrame, "Collage_1.png");
        FrameUtil.save_final_image_path = collage.getPath();
        FrameUtil.last_activity = "MyWorkActivity";
        DeleteShare activity = Robolectric.buildActivity(DeleteShare.class).setup().get();

        // "No" must leave the file in place.
        answerDelete(activity, R.id.no);
        assertTrue(collage.exists());
        answerDelete(activity, R.id.yes);
        assertFalse(collage.exists());
        assertEquals("Image successfully Deleted", ShadowToast.getTextOfLatestToast());
        // Because last_activity was "MyWorkActivity", the screen goes back to the gallery after
        // deleting.
        assertEquals(MyWorkActivity.class.getName(), startedActivity());

        // a collage just saved goes back to the home screen
        FrameUtil.save_final_image_path = new File(allFrame, "Collage_2.png").getPath();
        FrameUtil.last_activity = "DeleteShare";
        answerDelete(Robolectric.buildActivity(DeleteShare.class).setup().get(), R.id.yes);
        // With last_activity "DeleteShare", deleting goes to MenuActivity instead.
        assertEquals(MenuActivity.class.getName(), startedActivity());
    }
}
