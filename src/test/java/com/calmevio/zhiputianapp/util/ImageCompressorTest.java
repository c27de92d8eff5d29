/*
 * Checks that ImageCompressor.compress shrinks an image whose longer side exceeds 1280 pixels to
 * exactly 1280 on that side, keeping the aspect ratio. It also checks that smaller images keep
 * their size and that a missing source throws FileNotFoundException. Blank PNGs are written into
 * the application's files directory, and each returned output path is decoded again to read its
 * size. NATIVE graphics mode makes Robolectric encode and decode real bitmaps, so the sizes read
 * back are the real pixel sizes.
 */
package com.calmevio.zhiputianapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG named like 3000x1500.png and
     * returns its path; PNG is lossless, so the quality of 100 has no effect.
     */
    private static String image(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), width + "x" + height + ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static int[] size(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void longSideAboveTheLimitShrinksToItAndSmallerImagesKeepTheirSize() throws Exception {
        // 3000x1500: the width is the long side and scales by 1280/3000, giving 1280x640.
        int[] big = size(ImageCompressor.compress(image(3000, 1500), "big.jpg", 70));
        assertEquals(1280, big[0]);
        assertEquals(640, big[1]);
        // 900x2000: the height is the long side, so the width becomes 900*1280/2000 = 576.
        int[] tall = size(ImageCompressor.compress(image(900, 2000), "tall.jpg", 70));
        assertEquals(576, tall[0]);
        assertEquals(1280, tall[1]);
        // Both sides are under 1280, so 800x600 is expected back unchanged, here with a .png
        // output name.
        int[] small = size(ImageCompressor.compress(image(800, 600), "small.png", 70));
        assertEquals(800, small[0]);
        assertEquals(600, small[1]);
    }

    @Test
    public void missingSourceThrowsFileNotFound() {
        try {
            ImageCompressor.compress("/no/such/photo.jpg", "x.jpg", 70);
            // Reached only if compress returns normally instead of throwing.
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
