package org.selnenix.controlcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.selnenix.controlcenter.activity.MainActivity;
import org.selnenix.controlcenter.view.ControlPanelView;

/**
 * Starts the app in Robolectric as a phone would: the application, MainActivity launched and
 * resumed, each service it asked for created and started; then a swipe up on the overlay bar.
 * Writes PNGs of the main screen and of the overlay window under target/ and prints their paths.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = Phone.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent;
        // Drains the started-service queue in request order, so services started by those services
        // are built too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and startId 1, as for a first start by the system.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        // Runs the main looper first, so the window a service added is laid out and has a size.
        ControlPanelView overlay = Phone.overlay();
        print(activity.getWindow().getDecorView(), "main-screen");

        // The move ends at y -60, which is 65 px above the down point at y 5.
        Phone.swipe(overlay, -60);
        // Lets the panel animation finish before the overlay is drawn.
        Phone.idle(400);
        print(overlay.getRootView(), "overlay");
    }

    private static void print(View view, String name) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must exist, or the stream cannot be opened.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
