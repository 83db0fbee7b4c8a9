/*
 * Robolectric tests of the collage screen. Each starts MainActivity on frame2 with three
 * solid-colour photos and checks, through FrameUtil, the preferences and the next started
 * activity, what saving, the frame and back buttons, a drag and a tap do. The tap test also runs
 * ImageCrop's save and rebuilds MainActivity to see the cropped photo back in its slot.
 */
package com.draritec.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draritec.photomaker.utils.FrameUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Scanner;

/**
 * Native graphics mode gives bitmaps real pixels, so the saved PNG's colours can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * One colour per slot, so a pixel's colour shows which photo covers it; the 0xFFFFFF masks
     * below drop the alpha byte.
     */
    private static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same folder MainActivity saves into; setUp creates its all_frame subfolder so the save
     * can succeed.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers");

    /** The state PickFrmae and PickImagesForFrame leave: frame2's 3 slots, and 3 photos. */
    @Before
    public void setUp() throws Exception {
        TestSupport.newCollage();
        new File(root, "all_frame").mkdirs();
        new File(root, "data").mkdirs();
        FrameUtil.selected_frame_bitmap = BitmapFactory.decodeStream(app.getAssets().open("frame/frame2.png"));
        String json = new Scanner(app.getAssets().open("frame/frame2.json")).useDelimiter("\\A").next();
        // commit() writes synchronously, so the activity built in each test already sees the three
        // slots.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("json", json).putInt("json_length", 3).commit();
        for (int i = 0; i < 3; i++) {
            // Photo i gets COLOURS[i] and goes to slot i.
            FrameUtil.selected_image_list.add(TestSupport.png(new File(root, "../DCIM/p" + i + ".png"), COLOURS[i], 100, 80).getPath());
        }
    }

    private RelativeLayout collage(MainActivity activity) {
        return (RelativeLayout) activity.findViewById(R.id.collage);
    }

    /**
     * Sends a one-finger gesture from x,y pairs: the first pair is DOWN, the last is UP and any in
     * between are MOVE, so two pairs make a tap.
     */
    private void touch(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void savedCollageHoldsEachPhotoInItsSlot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The frame view plus one photo view per slot.
        assertEquals(1 + 3, collage(activity).getChildCount());

        activity.findViewById(R.id.save).performClick();

        File[] saved = new File(root, "all_frame").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), FrameUtil.save_final_image_path);
        assertEquals("DeleteShare", FrameUtil.last_activity);
        assertEquals(DeleteShare.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // frame2 is 600 pixels wide, so this maps frame coordinates onto the saved image, which
        // has the collage's width.
        float scale = image.getWidth() / 600f;
        // frame2's slots: (20,20,560,270), (20,310,270,270), (310,310,270,270)
        assertEquals(COLOURS[0], image.getPixel((int) (300 * scale), (int) (155 * scale)) & 0xFFFFFF);
        assertEquals(COLOURS[1], image.getPixel((int) (155 * scale), (int) (445 * scale)) & 0xFFFFFF);
        assertEquals(COLOURS[2], image.getPixel((int) (445 * scale), (int) (445 * scale)) & 0xFFFFFF);
    }

    @Test
    public void frameButtonChangesTheFrameAndBackStartsAnew() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.frame).performClick();
        // The frame button leaves "MainActivity", so the frame picker returns to this collage.
        assertEquals("MainActivity", FrameUtil.last_activity);
        assertEquals(PickFrmae.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // onBackPressed finishes the screen after starting MenuActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragMovesOnlyItsSlotsPhoto() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Matrix before = new Matrix(MenuActivity.get_current_matrix(0));
        Matrix other = new Matrix(MenuActivity.get_current_matrix(1));

        // Child 1 is slot 0's photo. From (10,10) the moves go +20,+10 twice. Whether or not the
        // first move passes the touch slop, the total is 40,20, because lastX and lastY stay at
        // the start until it does. The final UP comes after movement, so nothing is opened.
        touch(collage(activity).getChildAt(1), 10, 10, 30, 20, 50, 30, 50, 30);

        float[] moved = new float[9];
        float[] was = new float[9];
        MenuActivity.get_current_matrix(0).getValues(moved);
        before.getValues(was);
        assertEquals(40, moved[Matrix.MTRANS_X] - was[Matrix.MTRANS_X], 0.01);
        assertEquals(20, moved[Matrix.MTRANS_Y] - was[Matrix.MTRANS_Y], 0.01);
        assertEquals(other, MenuActivity.get_current_matrix(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappedSlotIsCroppedSquareAndShownBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A DOWN and an UP at the same point mean no movement, so child 2 (slot 1) opens
        // ImageCrop.
        touch(collage(activity).getChildAt(2), 10, 10, 10, 10);

        // The stored index is the slot, one less than the child position.
        assertEquals(1, app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("selected_imageview_id", -1));
        assertEquals(ImageCrop.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ImageCrop crop = Robolectric.buildActivity(ImageCrop.class).setup().get();
        crop.findViewById(R.id.save_image).performClick();

        // The crop is saved under data/ with the slot in its name and replaces that slot's entry
        // in selected_image_list.
        File cropped = new File(root, "data/image1.png");
        assertEquals(cropped.getAbsolutePath(), FrameUtil.selected_image_list.get(1));
        assertTrue(cropped.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the rebuilt screen, child 2 again shows slot 1, now the square crop rather than the
        // 100-pixel-wide original.
        Bitmap shown = ((BitmapDrawable) ((ImageView) collage(back).getChildAt(2)).getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        assertFalse(shown.getWidth() == 100);
    }
}
