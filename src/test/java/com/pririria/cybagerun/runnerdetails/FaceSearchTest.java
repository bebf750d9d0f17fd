/*
 * Tests of the selfie face search, run against the stub server, which stores uploads in the
 * temporary bucket folder. openFaceSearch tracks a runner, starts the result screen for that
 * runner and expects it to open the image picker at once. pick then answers that picker with a
 * generated JPEG holding a chosen number of drawn faces. The tests cover the upload and its
 * progress text, six photos for bib 1001 and the empty text for 1002, refusal of two faces or
 * none, a cancelled picker, a failed upload and a rotation mid-search. They also check how the
 * details screen's photo button handles granted and refused permissions.
 */
package com.pririria.cybagerun.runnerdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.runnerdetails.facesearch.FaceSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSearchTest extends AppTestSupport {

    /**
     * Kept so a test can apply a configuration change to the same activity.
     */
    private ActivityController<FaceSearchResultActivity> controller;
    private FaceSearchResultActivity faceSearch;
    /**
     * The picker intent the screen started; results must be delivered against it to reach the
     * screen.
     */
    private Intent picker;

    /** A photo on a noisy blue background with the given number of skin-coloured faces. */
    private static Uri selfie(int faces) throws Exception {
        // At 800x600, two faces of radius 110 centred at x 200 and 600 fit without touching or
        // leaving the picture.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Seeding with the face count makes each picture the same on every run.
        Random random = new Random(faces);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                // Dark blue noise gives a background far from the skin tone of the circles.
                photo.setPixel(x, y, Color.rgb(random.nextInt(60), random.nextInt(80), 150 + random.nextInt(100)));
            }
        }
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        for (int face = 0; face < faces; face++) {
            // Centres fall at x 200, 600 and so on, at y 300; for two faces the circles span
            // 90..310 and 490..710, leaving 180 pixels between them.
            new Canvas(photo).drawCircle(200 + face * 400, 300, 110, skin);
        }
        // Named by face count, so pictures with different counts picked in one test do not
        // overwrite each other.
        File file = new File(app().getCacheDir(), "picked-" + faces + ".jpg");
        try (OutputStream output = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, output);
        }
        return Uri.fromFile(file);
    }

    private void openFaceSearch(String bibId) throws Exception {
        trackRunners("2022", bibId);
        // The runner is read from the stub data file in the form the app receives it.
        Intent intent = new Intent(app(), FaceSearchResultActivity.class).putExtra("SELECTED_RUNNER_DETAILS", runner("2022", bibId));
        controller = Robolectric.buildActivity(FaceSearchResultActivity.class, intent).setup();
        faceSearch = controller.get();
        // The screen opens the picker as soon as it is set up, so the next started activity must
        // be the pick action.
        picker = nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
    }

    private void pick(int faces) throws Exception {
        // The result goes back through the recorded picker intent so it matches the request that
        // started the picker.
        shadowOf(faceSearch).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(selfie(faces)));
    }

    @Test
    public void fabWithPermissionsOpensTheFaceSearch() throws Exception {
        // Granting both permissions first lets the button start the search screen directly, with
        // no permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RunnerDetailActivity details = RunnerDetailActivityTest.openDetails("1001", true);
        waitFor(() -> details.findViewById(R.id.fab_take_photo).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.fab_take_photo).performClick();
        Intent started = nextStartedActivity();
        assertEquals(FaceSearchResultActivity.class.getName(), started.getComponent().getClassName());
        // The runner passed on must be the one whose details were shown.
        assertEquals("1001", ((com.pririria.cybagerun.searchuser.RunnerDetailsList.Runnersdetail)
                started.getSerializableExtra("SELECTED_RUNNER_DETAILS")).getBibId());
    }

    /** Taps the selfie button and answers the permission request with both permissions refused. */
    private static void refusePermissions(RunnerDetailActivity details) {
        waitFor(() -> details.findViewById(R.id.fab_take_photo).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.fab_take_photo).performClick();
        // Robolectric turns the permission request into a started activity; answering it with -1
        // (denied) for each name reports both permissions as refused.
        shadowOf(details).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        // Runs the main looper so the permission callback, and any dialog it shows, happen before
        // the test checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsRefusedForGoodShowTheSettingsDialogButRefusedOnceDoNot() throws Exception {
        // While a rationale may still be shown, the refusal counts as a single one: no settings
        // dialog and no other screen may follow.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        refusePermissions(RunnerDetailActivityTest.openDetails("1001", true));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStartedActivity());

        // Turning off the camera rationale makes the next refusal count as refused for good, which
        // must bring up the dialog asking for the permissions.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        RunnerDetailActivity details = RunnerDetailActivityTest.openDetails("1001", true);
        refusePermissions(details);
        assertTrue(visibleTexts(waitForDialog().getWindow().getDecorView())
                .contains(details.getString(R.string.required_permission_to_save_to_take_your_photo_picture_search)));
    }

    @Test
    public void oneFaceIsUploadedWithProgressAndItsPhotosShown() throws Exception {
        openFaceSearch("1001");
        List<String> shown = new ArrayList<>();
        TextView percentage = faceSearch.findViewById(R.id.tv_download_percentage);
        // Records each text the percentage view takes, so the progress shown during the upload can
        // be checked after the view is hidden.
        percentage.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        pick(1);
        RecyclerView grid = faceSearch.findViewById(R.id.rv_runner_gallery);
        waitFor(() -> grid.getAdapter() != null);
        // The stub data holds six photos for bib 1001.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, percentage.getVisibility());
        // Index 1 is checked rather than index 0, and it must be a percentage from 1% to 99%,
        // showing that progress was reported part-way through the upload.
        assertTrue(shown.toString(), shown.size() > 1 && shown.get(1).matches("[1-9][0-9]?%"));
        // Exactly one file must have been stored, its name ending with the runner's bib.
        assertEquals(1, bucketDir.list().length);
        assertTrue(bucketDir.list()[0].endsWith("_1001.jpg"));
    }

    @Test
    public void turningThePhoneDuringTheSearchKeepsIt() throws Exception {
        openFaceSearch("1001");
        pick(1);
        // Switches to landscape mid-search; the controller must keep the same activity object, and
        // no second picker may open.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(faceSearch, controller.get());
        assertNull(nextStartedActivity());
        RecyclerView grid = faceSearch.findViewById(R.id.rv_runner_gallery);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutPhotosShowsTheText() throws Exception {
        openFaceSearch("1002");
        pick(1);
        TextView noPhotos = faceSearch.findViewById(R.id.tv_no_images_for_runner);
        waitFor(() -> noPhotos.getVisibility() == View.VISIBLE);
        // Bib 1002 has no photos in the stub data, so the screen shows this text instead of a
        // grid.
        assertEquals(faceSearch.getString(R.string.no_photos_found_selfie_search), noPhotos.getText().toString());
    }

    @Test
    public void twoFacesOrNoneAreRefusedAndOkClosesTheScreen() throws Exception {
        openFaceSearch("1001");
        pick(2);
        // Two drawn faces must bring up the multiple-face error, and pressing OK on it must finish
        // the screen.
        assertTrue(visibleTexts(waitForDialog().getWindow().getDecorView())
                .contains(faceSearch.getString(R.string.multiple_face_detected_error)));
        clickDialogButton(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(faceSearch.isFinishing());

        openFaceSearch("1001");
        pick(0);
        // Waits for the text and not only for a dialog, because the latest dialog may still be the
        // one from the first pick.
        waitFor(() -> visibleTexts(waitForDialog().getWindow().getDecorView())
                .contains(faceSearch.getString(R.string.face_not_detected_error)));
        // Neither refused photo may have been uploaded.
        assertEquals(0, bucketDir.list().length);
    }

    @Test
    public void cancelledPickerClosesTheScreen() throws Exception {
        openFaceSearch("1001");
        // A cancelled pick with no data must finish the screen.
        shadowOf(faceSearch).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(faceSearch.isFinishing());
    }

    @Test
    public void failedUploadShowsItsDialog() throws Exception {
        File notAFolder = File.createTempFile("bucket", ".txt");
        // Points the bucket property at a plain file instead of a folder, so storing the upload is
        // expected to fail.
        System.setProperty("s3.bucket.dir", notAFolder.getAbsolutePath());
        openFaceSearch("1001");
        pick(1);
        assertTrue(visibleTexts(waitForDialog().getWindow().getDecorView())
                .contains(faceSearch.getString(R.string.failed_to_upload_photo)));
    }
}
