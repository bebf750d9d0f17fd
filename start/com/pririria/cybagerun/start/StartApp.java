/*
 * Runs the app outside the test suite. main starts the stub API server on a data file (the first
 * argument or a default path) and sets api.host and s3.bucket.dir as system properties. It then
 * runs Launch through JUnitCore and exits with 0 only when Launch passed. Launch builds the
 * launcher activity and advances the clock past the splash. It takes the activity started next,
 * waits two real seconds, prints that screen's texts and saves its pixels to
 * target/start-screenshot.png.
 */
package com.pririria.cybagerun.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.stubs.StubApiServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs the stub API server, launches the app in Robolectric (the phone here) from its
 * launcher activity doing only the host's part (the Application, Picasso's provider, the clock
 * past the splash), then prints the screen that shows with its texts and saves a screenshot.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The temp dir serves both as the stub server's bucket and as s3.bucket.dir, so both sides
        // see the same files.
        File bucket = Files.createTempDirectory("bucket").toFile();
        StubApiServer server = new StubApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/data/api-data.json"), bucket);
        // Both properties are set before JUnitCore runs Launch, so they are in place when the app
        // starts inside it.
        System.setProperty("api.host", server.getBaseUrl());
        System.setProperty("s3.bucket.dir", bucket.getAbsolutePath());
        System.out.println("Stub API server at " + server.getBaseUrl());
        org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only if Launch passed, so scripts can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            // The provider is set up by hand as part of the host's work, before the launcher
            // activity is built.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(launcherActivity(launcher), launcher).setup().get();
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // A one-element array holds the intent, because the lambda can only assign into an
            // effectively final variable.
            final Intent[] next = new Intent[1];
            AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            Activity screen = Robolectric.buildActivity(launcherActivity(next[0]), next[0]).setup().get();
            // The wait is on wall-clock time, giving the screen two real seconds for its loads
            // before it is printed and captured.
            long end = System.currentTimeMillis() + 2000;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
            show(screen);
            screenshot(screen, new File("target/start-screenshot.png"));
        }

        private static Class<? extends Activity> launcherActivity(Intent intent) throws ClassNotFoundException {
            // The activity class is loaded from the intent's component name. asSubclass throws if
            // that class isn't an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }

        private static void show(Activity activity) {
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            for (String text : AppTestSupport.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }

        private static void screenshot(Activity activity, File file) throws Exception {
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor's laid-out size. A zero width or height would make
            // Bitmap.createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The parent folder is created first, since FileOutputStream won't create a missing
            // target directory.
            file.getParentFile().mkdirs();
            try (OutputStream output = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }
}
