/*
 * Checks ImageCompressor on two 1600 by 1600 JPEGs. One is noisy and large, and the other is a
 * single colour that is already small. Both must come out narrower than the source, and the large
 * one must also fit within the size limit.
 */
package com.obbevo.baselib.util.image;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.lanvevan.ZSJmt.AppTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {

    @Test
    public void compressesAPhotoUnderTheSizeLimit() throws Exception {
        File source = File.createTempFile("photo", ".jpg");
        File target = File.createTempFile("photo", "Compress.jpg");
        // Random pixels barely compress as JPEG, so the source becomes large; the fixed seed makes
        // it the same file on every run.
        int[] pixels = new int[1600 * 1600];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // OR-ing with 0xff000000 sets the alpha byte, so every pixel is opaque.
            pixels[i] = random.nextInt() | 0xff000000;
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 1600, 1600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // At over 300 KB the source is well above the 100 KB limit set below, so the compressor
        // has to reduce it.
        assertTrue(source.length() > 300 * 1024);

        new ImageCompressor.Builder().setSourcePath(source.getAbsolutePath()).setTargetPath(target.getAbsolutePath())
                .setMaxSize(100).setMaxWidth(720).setMaxHeight(720).build().compress();

        // setMaxSize(100) is checked here as 100 * 1024 bytes, and the target must not be empty.
        assertTrue(target.length() > 0 && target.length() <= 100 * 1024);
        assertTrue(BitmapFactory.decodeFile(target.getAbsolutePath()).getWidth() < 1600);
    }

    @Test
    public void aPhotoThatFitsTheSizeIsStillScaledDown() throws Exception {
        File source = File.createTempFile("plain", ".jpg");
        File target = File.createTempFile("plain", "Compress.jpg");
        Bitmap photo = Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888);
        // A single colour compresses to a small JPEG, well within the 512 KB limit.
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        new ImageCompressor.Builder().setSourcePath(source.getAbsolutePath()).setTargetPath(target.getAbsolutePath())
                .setMaxSize(512).setMaxWidth(720).setMaxHeight(720).build().compress();

        // Although the size limit already holds, the width must still drop below 1600 because of
        // the 720 maximums.
        assertTrue(BitmapFactory.decodeFile(target.getAbsolutePath()).getWidth() < 1600);
    }
}
