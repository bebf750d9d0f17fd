/*
 * Robolectric tests of the gallery tab on the runner detail screen and of the full-screen photo
 * viewer it opens. The fields are set by openGallery and then used by the helpers that wait for,
 * find and tap thumbnails in the grid. The tests cover the grid layout, empty and error states,
 * and originals downloaded into the external cache file named by cachedOriginal. They also cover a
 * chunked download, sharing and saving a selection, and a refused storage permission. Saving runs
 * through PickedFolderProvider, which stands behind a picked folder and writes into a temp
 * directory.
 */
package com.pririria.cybagerun.runnerdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.runnerdetails.fullviewcontactimage.FullViewContactPhotoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RunnerGalleryTest extends AppTestSupport {

    /**
     * Both fields are set by openGallery, so every helper below needs openGallery to have run
     * first in the same test.
     */
    private RunnerDetailActivity details;
    private RecyclerView grid;

    private void openGallery(String bibId) throws Exception {
        details = RunnerDetailActivityTest.openDetails(bibId, true);
        grid = details.findViewById(R.id.rv_runner_gallery);
    }

    /**
     * A row counts as loaded only once its image view holds a drawable. A row with no drawable yet
     * is still loading.
     */
    private void waitForThumbnails() {
        waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_gallery_pic)).getDrawable() != null);
    }

    /**
     * The position is a child index of the grid, which matches the adapter position only while no
     * rows are scrolled off.
     */
    private View thumbnail(int position) {
        return grid.getChildAt(position).findViewById(R.id.iv_gallery_pic);
    }

    /** Where the app keeps a downloaded original. */
    static File cachedOriginal(String url) {
        // The name is the URL's String.hashCode() in decimal, which can be negative, plus ".jpg".
        // The same URL therefore always maps to the same cache file.
        return new File(app().getExternalCacheDir(), url.hashCode() + ".jpg");
    }

    /**
     * This is the stub server's path for full-size 2022 images, so the test can name which cached
     * file each view should produce.
     */
    private String originalUrl(String image) {
        return server.getBaseUrl() + "/images/original/2022/" + image;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void gridShowsTheThumbnailsInThreeColumns() throws Exception {
        openGallery("1001");
        waitForThumbnails();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // a third of the screen less three 1dp margins
        int margin = details.getResources().getDimensionPixelSize(R.dimen.runner_photo_parent_margin);
        // The integer division truncates. For example, a width of 1080 px with a 3 px margin gives
        // 360 - 9 = 351 px for the row height, which keeps each square cell inside its third of
        // the width.
        assertEquals(details.getResources().getDisplayMetrics().widthPixels / 3 - 3 * margin,
                grid.getChildAt(0).getLayoutParams().height);
        assertEquals(View.GONE, details.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void runnerWithoutPhotosShowsTheText() throws Exception {
        openGallery("1002");
        View noImages = details.findViewById(R.id.tv_no_images_for_runner);
        waitFor(() -> noImages.getVisibility() == View.VISIBLE);
    }

    @Test
    public void serverErrorShowsTheDialog() throws Exception {
        // The server is made unreachable before the screen opens, so the very first gallery load
        // is the call that fails.
        useUnreachableServer();
        openGallery("1001");
        waitForDialog();
    }

    private FullViewContactPhotoActivity openFullView(Intent intent) {
        return Robolectric.buildActivity(FullViewContactPhotoActivity.class, intent).setup().get();
    }

    /**
     * The method scans all fragments for the page whose "arg_album_image_position" argument
     * matches and whose view exists. It returns null while that page isn't created yet. Every
     * fragment in the manager must carry arguments, or getArguments() returns null here.
     */
    private static ImageView page(AppCompatActivity fullView, int position) {
        for (Fragment page : fullView.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("arg_album_image_position") == position && page.getView() != null) {
                return page.getView().findViewById(R.id.details_album_image);
            }
        }
        return null;
    }

    @Test
    public void tappedThumbnailOpensTheFullViewThatDownloadsTheOriginals() throws Exception {
        openGallery("1001");
        waitForThumbnails();
        thumbnail(1).performClick();
        Intent fullViewIntent = nextStartedActivity();
        assertEquals(FullViewContactPhotoActivity.class.getName(), fullViewIntent.getComponent().getClassName());
        // Tapping grid child 1 must start the viewer at position 1.
        assertEquals(1, fullViewIntent.getIntExtra("extra_starting_item_position", -1));

        FullViewContactPhotoActivity fullView = openFullView(fullViewIntent);
        // The page waits until its image is drawn. By then the original must be in the cache file
        // and the page's progress bar must be hidden.
        waitFor(() -> page(fullView, 1) != null && page(fullView, 1).getDrawable() != null);
        assertTrue(cachedOriginal(originalUrl("1001_b.jpg")).isFile());
        assertEquals(View.GONE, page(fullView, 1).getRootView().findViewById(R.id.progressbar).getVisibility());

        ((androidx.viewpager.widget.ViewPager) fullView.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving the pager to item 2 leads to 1001_d.jpg being downloaded into the cache.
        waitFor(() -> cachedOriginal(originalUrl("1001_d.jpg")).isFile());

        fullView.finishAfterTransition();
        // Finishing hands back the position the pager was on (2), so the grid can line up with it.
        assertEquals(2, shadowOf(fullView).getResultIntent().getIntExtra(RunnerDetailActivity.EXTRA_CURRENT_ALBUM_POSITION, -1));

        // With the server stopped, position 1 can only be shown from the cached file. Position 5
        // was never downloaded, so that viewer must show the failure text.
        server.stop();
        FullViewContactPhotoActivity cached = openFullView(fullViewIntent);
        waitFor(() -> page(cached, 1) != null);
        assertNotNull(page(cached, 1).getDrawable());
        fullViewIntent.putExtra("extra_starting_item_position", 5);
        FullViewContactPhotoActivity failed = openFullView(fullViewIntent);
        waitFor(() -> failed.findViewById(R.id.tv_failed_to_download_image) != null
                && visibleTexts(failed).contains(failed.getString(R.string.failed_to_download_image)));
    }

    @Test
    public void originalSentWithoutItsLengthIsShown() throws Exception {
        // a server that sends the original in chunks, with no length
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            byte[] image = new URL(server.getBaseUrl() + exchange.getRequestURI()).openStream().readAllBytes();
            // The length must be 0 here. A value of -1 would mean no body at all.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        chunked.start();
        // A single hand-built image is used whose full path points at the chunked server, so the
        // viewer's download goes through it.
        RunnerGalleryDetails.ImageList image = new RunnerGalleryDetails.ImageList();
        image.setImage("1001_a.jpg");
        image.setHttpFullOriginalPath("http://127.0.0.1:" + chunked.getAddress().getPort() + "/images/original/");
        try {
            FullViewContactPhotoActivity fullView = openFullView(new Intent(app(), FullViewContactPhotoActivity.class)
                    .putExtra(RunnerDetailActivity.RUNNER_IMAGES_DETAILS, new ArrayList<>(List.of(image)))
                    .putExtra("SELECTED_YEAR", "2022"));
            waitFor(() -> page(fullView, 0) != null && page(fullView, 0).getDrawable() != null);
        } finally {
            // The chunked server is stopped even when the wait fails, with no delay for open
            // exchanges.
            chunked.stop(0);
        }
    }

    /**
     * A long press on the first thumbnail starts selection, and each later tap adds the next
     * child. For example, count 6 selects children 0 to 5. The looper advances 100 ms between taps
     * so the grid can lay out again.
     */
    private void select(int count) {
        thumbnail(0).performLongClick();
        for (int position = 1; position < count; position++) {
            // the grid is laid out again between taps, as on a phone
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            thumbnail(position).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private void clickAction(int id) {
        // The action item appears only after the menu is rebuilt for the selection, so the test
        // waits for the view before clicking it.
        waitFor(() -> details.getWindow().getDecorView().findViewById(id) != null);
        details.getWindow().getDecorView().findViewById(id).performClick();
    }

    @Test
    public void fiveSelectedPhotosAreSharedAsContentUris() throws Exception {
        openGallery("1001");
        waitForThumbnails();
        select(6);
        // The sixth tap goes over the limit of five and shows the toast built from the string with
        // 5 filled in.
        assertEquals(String.format(details.getString(R.string.can_not_share_more_than_5_photo), 5), ShadowToast.getTextOfLatestToast());
        clickAction(R.id.action_share_selected_photo);
        Intent chooser = waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<Uri> shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only five of the six selected photos are shared. They go out as content URIs from the
        // app's own authority, not as file paths.
        assertEquals(5, shared.size());
        assertEquals("content", shared.get(0).getScheme());
        assertEquals("com.pririria.cybagerun.provider", shared.get(0).getAuthority());
    }

    @Test
    public void savedPhotosAreCopiedIntoThePickedFolder() throws Exception {
        // Storage permission is granted up front so saving goes straight to the folder picker
        // without a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PickedFolderProvider.folder = java.nio.file.Files.createTempDirectory("picked").toFile();
        Robolectric.setupContentProvider(PickedFolderProvider.class, PickedFolderProvider.AUTHORITY);
        // the phone's shared storage, whose folder picker the app opens
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(StorageVolume.class.getConstructor(
                String.class, File.class, File.class, String.class, boolean.class, boolean.class, boolean.class,
                boolean.class, boolean.class, long.class, UserHandle.class, UUID.class, String.class, String.class)
                .newInstance("emulated", app().getFilesDir(), app().getFilesDir(), "Internal storage", true, false, true,
                        false, false, 0L, Process.myUserHandle(), null, null, "mounted"));
        openGallery("1001");
        waitForThumbnails();
        select(2);
        clickAction(R.id.action_save_to_gallery_selected_photos);
        Intent picker = waitForStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker's result is a tree URI on PickedFolderProvider with document id "root", so
        // every copy the app makes lands in the temp folder.
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(PickedFolderProvider.AUTHORITY, "root")));
        waitFor(() -> details.getString(R.string.photo_saved_to_gallery).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = PickedFolderProvider.folder.listFiles();
        // Exactly two files are saved for two selected photos. The copy of 1001_a.jpg must have
        // the same byte length as the cached original and the same name.
        assertEquals(2, saved.length);
        assertEquals(cachedOriginal(originalUrl("1001_a.jpg")).length(), new File(PickedFolderProvider.folder,
                cachedOriginal(originalUrl("1001_a.jpg")).getName()).length());
    }

    /** The host's documents provider behind the folder the user picks. */
    public static class PickedFolderProvider extends ContentProvider {
        /**
         * The folder is static because Robolectric builds the provider itself. The test assigns it
         * before the provider is set up, and openFile resolves every document inside it.
         */
        static final String AUTHORITY = "com.pririria.cybagerun.test.documents";
        static File folder;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle created = new Bundle();
            // createDocument reads the new document's address under "uri"
            created.putParcelable("uri",
                    Uri.parse("content://" + AUTHORITY + "/document/" + extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            return created;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment, which is the display name from call, becomes the file name
            // inside the folder. The mode string is turned into ParcelFileDescriptor flags.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * No permission is granted here, so saving starts a permission request.
     */
    @Test
    public void savePermissionRefusedForGoodShowsTheSettingsDialog() throws Exception {
        openGallery("1001");
        waitForThumbnails();
        select(1);
        clickAction(R.id.action_save_to_gallery_selected_photos);
        Intent request = nextStartedActivity();
        // The request is answered with a result code of -1, which is
        // PackageManager.PERMISSION_DENIED, for WRITE_EXTERNAL_STORAGE. The dialog pointing to
        // settings must then show.
        shadowOf(details).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        assertTrue(visibleTexts(waitForDialog().getWindow().getDecorView())
                .contains(details.getString(R.string.required_permission_to_save_image_to_gallery)));
    }
}
