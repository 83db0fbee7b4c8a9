package com.draritec.photomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draritec.photomaker.utils.FrameUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/** Waiting for background work, and image files that the app can decode. */
final class TestSupport {
    private TestSupport() {
    }

    /** What MenuActivity resets for a new collage, as a test starts past it. */
    static void newCollage() {
        FrameUtil.selected_image_list.clear();
        FrameUtil.list_select_unselect.clear();
        FrameUtil.last_activity = "";
        for (int i = 0; i < 10; i++) {
            MenuActivity.get_current_matrix(i).reset();
        }
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A PNG of one colour (0xRRGGBB). */
    static File png(File file, int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
