// Stand-in for the photo cropper's CropParams (the library is not served): the output file of
// the next pick and what to do with the picked image.
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Holds crop settings; construction sets CropHelper.cacheDir under the app cache and picks a
 * timestamped output JPEG.
 */
public class CropParams {
    public static final int DEFAULT_OUTPUT = 300;

    public Uri uri;
    public boolean enable = true;
    public boolean compress;
    public boolean returnData;
    public int outputX = DEFAULT_OUTPUT;
    public int outputY = DEFAULT_OUTPUT;
    public int compressWidth = 640;
    public int compressHeight = 854;
    public int compressQuality = 90;

    public CropParams(Context context) {
        CropHelper.cacheDir = new File(context.getCacheDir(), "crop");
        refreshUri();
    }

    public void refreshUri() {
        CropHelper.cacheDir.mkdirs();
        uri = Uri.fromFile(new File(CropHelper.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
