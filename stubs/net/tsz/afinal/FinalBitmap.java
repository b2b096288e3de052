// Stand-in for afinal's FinalBitmap (the library is not served): shows the loading image, then
// fetches the URL on a worker thread, decodes it and shows it; decoded images are kept in memory.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Map<String, Bitmap> CACHE = new ConcurrentHashMap<>();
    /** The address each view waits for; the view's own tag is left to the app. */
    private static final Map<View, String> PENDING = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<View, String>());
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mLoadingImage;

    private FinalBitmap(Context context) {
        // Kept as given: an activity may create it in a field initializer, before it has a base.
        mContext = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        mLoadingImage = resId;
        return this;
    }

    public void display(final View view, final String uri) {
        if (view == null) {
            return;
        }
        Bitmap cached = uri == null ? null : CACHE.get(uri);
        PENDING.put(view, uri);
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (mLoadingImage != 0) {
            show(view, BitmapFactory.decodeResource(mContext.getResources(), mLoadingImage));
        }
        if (uri == null || uri.isEmpty()) {
            return;
        }
        EXECUTOR.execute(() -> {
            try (InputStream in = new URL(uri).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                byte[] data = bytes.toByteArray();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    CACHE.put(uri, bitmap);
                    mMain.post(() -> {
                        if (uri.equals(PENDING.get(view))) {
                            show(view, bitmap);
                        }
                    });
                }
            } catch (Exception ignored) {
                // the loading image stays
            }
        });
    }

    public void clearCache() {
        CACHE.clear();
    }

    private void show(View view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }
}
