/*
 * Downloads images into memory, optionally scaled down, writes bitmaps as JPEG files in the cache
 * folder, and reads a picked image upright. download serves both getters, and its null on failure
 * is passed on by each. Upload files go through save, with one of two qualities.
 */
package com.solrolin.susong.model.utils.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.solrolin.susong.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image downloads (blocking: call them off the main thread), files for uploads, and EXIF rotation.
 */
public class ImageUtils {
    private static final int SMALL_SIDE = 200;

    public static Bitmap getData(String url) {
        byte[] data = download(url);
        // A failed download and bytes that BitmapFactory can't decode both give null.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The image scaled down by a power of two until its shorter side is near SMALL_SIDE pixels.
     */
    public static Bitmap getSmallData(String url) {
        byte[] data = download(url);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while halving again keeps the shorter side at or above SMALL_SIDE.
        // For 1000×800: 800/2=400 gives 2, 800/4=200 gives 4, and 800/8=100 stops, so the result
        // is about 250×200. If the size couldn't be read, outWidth is -1 and the sample stays 1.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= SMALL_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second pass reuses the options with inJustDecodeBounds cleared, so the pixels are
        // really decoded.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Reads the whole response into memory and gives null on any IOException or RuntimeException,
     * including a malformed URL.
     */
    private static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The bitmap as a JPEG file of that name in the cache folder, for an upload (head image).
     */
    public static File saveBitmap2file(Bitmap bitmap, String fileName) {
        return save(bitmap, fileName, 100);
    }

    /**
     * Like saveBitmap2file, at a lower quality for the larger ID photos.
     */
    public static File saveBitmap3file(Bitmap bitmap, String fileName) {
        return save(bitmap, fileName, 60);
    }

    private static File save(Bitmap bitmap, String fileName, int quality) {
        // The same fileName overwrites the earlier file.
        File file = new File(MyApplication.getContext().getCacheDir(), fileName);
        // With no bitmap the old file is removed and the File is still returned, so exists() tells
        // whether anything was written.
        if (bitmap == null) {
            file.delete();
            return file;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            file.delete();
        }
        return file;
    }

    /**
     * The image at uri, turned upright as its EXIF orientation says.
     */
    public static Bitmap rotateImg(Context context, Uri uri) {
        Bitmap bitmap;
        int degree = 0;
        // The stream is opened twice because decodeStream consumes it; the second stream is for
        // the EXIF data.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Only the three rotations are handled; flipped and other orientations leave degree at
            // 0 and the image as decoded.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException | RuntimeException e) {
            degree = 0;
        }
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates the full bitmap with filtering; 90 or 270 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
