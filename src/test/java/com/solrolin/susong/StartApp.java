/*
 * Starts MainActivity from the package's launch intent, makes it visible and idles the main looper
 * so that posted work runs. It then draws the decor view into a bitmap and writes it out as a PNG,
 * and prints which bottom tab is checked along with the toolbar title. The NATIVE graphics mode is
 * what makes the drawing produce real pixels.
 */
package com.solrolin.susong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrolin.susong.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README: "Start the app"): with the backend replacement up
 * (TestApplication), Robolectric creates the application from the manifest and starts the
 * launcher activity as a tap on the icon does; the main window is written to
 * target/main-window.png and its tab and title are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = main.getWindow().getDecorView();
        // Width and height are held to at least 1 because createBitmap rejects a size of zero,
        // which a window that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RadioButton home = main.findViewById(R.id.radio_btn_send_order);
        RadioButton person = main.findViewById(R.id.radio_btn_personal_center);
        // Prints ? when neither of the two tabs is checked.
        String tab = home.isChecked() ? home.getText().toString() : person.isChecked() ? person.getText().toString() : "?";
        System.out.println("Started " + main.getClass().getSimpleName() + ": tab \"" + tab + "\", title \""
                + ((TextView) main.findViewById(R.id.tb_title)).getText() + "\"; window written to " + png.getAbsolutePath());
    }
}
