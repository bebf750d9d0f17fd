package com.pririria.cybagerun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;
import com.pririria.cybagerun.stubs.StubApiServer;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the tests: starts the stub API server, points the app at it, creates
 * Picasso's provider as a phone would, and runs the main looper while background work finishes.
 */
public abstract class AppTestSupport {

    public static final Path DATA_FILE = Paths.get("stubs", "data", "api-data.json");
    protected static File bucketDir;
    protected StubApiServer server;
    private HttpServer mFixedServer;

    @Before
    public void startServer() throws Exception {
        bucketDir = Files.createTempDirectory("bucket").toFile();
        System.setProperty("s3.bucket.dir", bucketDir.getAbsolutePath());
        useServer(DATA_FILE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A phone keeps one cache folder; here each test gets its own, so FileProvider's cached
        // folder of an earlier test is dropped.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        if (mFixedServer != null) {
            mFixedServer.stop(0);
        }
        System.clearProperty("api.host");
    }

    /** Points the app at a new stub server that reads the given data file. */
    protected void useServer(Path dataFile) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new StubApiServer(dataFile, bucketDir);
        System.setProperty("api.host", server.getBaseUrl());
    }

    /** Points the app at a stub server whose data file is the default one with a text replaced. */
    protected void useServerWithData(String from, String to) throws IOException {
        String data = new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8);
        Path changed = Files.createTempFile("api-data", ".json");
        Files.write(changed, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
        useServer(changed);
    }

    /** Points the app at a port where nothing listens. */
    protected void useUnreachableServer() {
        server.stop();
        System.setProperty("api.host", "http://127.0.0.1:9");
    }

    /** Points the app at a server that answers every request with the status and body (null: none). */
    protected void useServerAnswering(int status, String body) throws IOException {
        server.stop();
        mFixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mFixedServer.createContext("/", exchange -> {
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        mFixedServer.start();
        System.setProperty("api.host", "http://127.0.0.1:" + mFixedServer.getAddress().getPort());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferencesWrapper prefs() {
        return SharedPreferencesWrapper.getInstance();
    }

    /** Saves the tracked bibs of a year the way the app does. */
    protected static void trackRunners(String year, String bibIds) {
        prefs().putString(SharedPreferencesWrapper.SELECTED_YEAR, year);
        prefs().putString(SharedPreferencesWrapper.MY_RUNNER_LIST_IDS + year, bibIds);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Plays a pull on the list: SwipeRefreshLayout calls its listener when the user pulls. */
    protected static void pull(SwipeRefreshLayout swipeRefreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    /** A runner of the stub data file, as the app gets it from getrunnersdetails. */
    protected static RunnerDetailsList.Runnersdetail runner(String year, String bibId) throws IOException {
        String data = new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8);
        for (JsonElement runner : JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("years").getAsJsonArray(year)) {
            if (runner.getAsJsonObject().get("BibId").getAsString().equals(bibId)) {
                return new Gson().fromJson(runner, RunnerDetailsList.Runnersdetail.class);
            }
        }
        throw new IllegalArgumentException(bibId);
    }

    /**
     * Runs the main looper, its clock moving a frame at a time, until the condition holds; background
     * threads work meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the app's next dialog. */
    protected static AlertDialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    protected static Intent waitForStartedActivity() {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    /** Every shown text under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }
}
