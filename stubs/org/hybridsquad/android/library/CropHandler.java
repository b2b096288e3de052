// Stand-in for the photo cropper's CropHandler (the library is not served): what CropHelper
// reports back to a screen.
package org.hybridsquad.android.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public interface CropHandler {
    void onPhotoCropped(Uri uri);

    void onPhotoCropped(Bitmap bitmap);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
