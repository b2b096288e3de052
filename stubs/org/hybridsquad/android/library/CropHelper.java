// Stand-in for the photo cropper's CropHelper (the library is not served): builds the gallery
// (127) and camera (128) intents and handles their results itself: the picked image is cropped
// to a centred square of outputX pixels or scaled down and re-encoded as JPEG into params.uri.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropHelper {
    public static final int REQUEST_PICK = 127;
    public static final int REQUEST_CAMERA = 128;
    static File cacheDir;

    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        Uri source = requestCode == REQUEST_PICK ? (data == null ? null : data.getData()) : params.uri;
        if (source == null) {
            handler.onFailed("No image returned");
            return;
        }
        if (!params.enable && !params.compress) {
            handler.onPhotoCropped(source);
            return;
        }
        Context context = handler instanceof Context ? (Context) handler : null;
        Bitmap bitmap = context == null ? null : BitmapUtil.decodeUriAsBitmap(context, source);
        if (bitmap == null) {
            handler.onFailed("Image could not be decoded: " + source);
            return;
        }
        Bitmap out = params.enable ? crop(bitmap, params.outputX, params.outputY) : scaleDown(bitmap, params.compressWidth, params.compressHeight);
        if (source.equals(params.uri)) {
            params.refreshUri();
        }
        // params.uri is always a file of CropParams' cache folder.
        try (OutputStream os = new FileOutputStream(params.uri.getPath())) {
            out.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, os);
        } catch (Exception e) {
            handler.onFailed(String.valueOf(e.getMessage()));
            return;
        }
        if (params.enable) {
            handler.onPhotoCropped(params.uri);
        } else {
            handler.onCompressed(params.uri);
        }
    }

    private static Bitmap crop(Bitmap b, int width, int height) {
        int side = Math.min(b.getWidth(), b.getHeight());
        Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, width, height, true);
    }

    private static Bitmap scaleDown(Bitmap b, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight()));
        return scale >= 1f ? b : Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
    }

    public static boolean clearCacheDir() {
        if (cacheDir == null || !cacheDir.isDirectory()) {
            return false;
        }
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        return true;
    }
}
