/*
 * Starts a PortalServer on a free port and points both app URLs at it before MainActivity is
 * built, so every request the activity makes at start reaches that server. It then replays the
 * service the activity asked to start, idles, and writes the window's title, tab titles and image
 * to the console and a file. NATIVE graphics mode makes draw produce real pixels for the PNG.
 */
package com.mob.mobilewl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.app.RegistrationIntentService;
import com.mob.mobilewl.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part of starting the app. It starts the portal
 * replacement, launches MainActivity, runs the service the app starts, prints the screen's title
 * and tabs and writes the window to target/main.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the URLs are then read back from the server
        // instead of being fixed.
        PortalServer server = PortalServer.start(0);
        Global.API_BASE_URL = server.apiUrl();
        Global.BASE_URL = server.baseUrl();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records startService calls instead of running them. The recorded intent is
        // replayed through buildIntentService, and handleIntent runs the service's work on this
        // thread.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        shadowOf(getMainLooper()).idle();

        System.out.println("Screen: " + activity.getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes its size from the decor view, which setup has already measured and laid
        // out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to " + png.getAbsolutePath());
        // The server is stopped only when every step above has finished without throwing.
        server.stop();
    }
}
