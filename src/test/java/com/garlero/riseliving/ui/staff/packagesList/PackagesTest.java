/*
 * Robolectric tests cover packages for staff and residents. Staff register packages by scanning a
 * label, filter the un-picked list, comment, sign packages off and move them between rooms, and
 * residents mark packages picked. The top() helper reads the screen on view from the
 * HandleBackStack singleton. Camera requests are answered with an in-memory bitmap, and the
 * new-package form is built from the intent the host started. The tests confirm each stored result
 * in the BackendRule's store, and camera and media permissions are granted before every test.
 */
package com.garlero.riseliving.ui.staff.packagesList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garlero.riseliving.Screens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.packages.PackageFragment;
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity;
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Packages against the backend stand-in: staff register, filter and sign off packages from the features tab;
 * residents see theirs picked and un-picked and mark one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    /**
     * Document ids from the fixture data: a resident user and that resident's unsigned package.
     * They are used to check notify_id and to look packages up in the store.
     */
    private static final String TOM = "65a1f0c2e4b0a1b2c3d4e602";
    private static final String AMAZON = "65a1f0c2e4b0a1b2c3d4fb01";
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void cameraAllowed() {
        // Granted before each test, so the scan and photo buttons can go on to the camera request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Turns the boolean from Screens.await into a failure that names what was awaited.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        assertTrue(what, Screens.await(condition));
    }

    /**
     * HandleBackStack keeps a fragment stack for each menu; the top of the active menu's stack is
     * the screen the user sees.
     */
    private static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
    }

    /** The features tab's Packages tile, scrolled to and tapped as the user would. */
    private static Fragment openPackages(FragmentActivity host) throws InterruptedException {
        // The fragment returned depends on the role: the staff tests cast it to
        // PackageHomeFragment and the resident tests to PackageFragment.
        assertTrue(Screens.openFeature(host, "Packages"));
        return top();
    }

    private static List<String> texts(Fragment fragment) {
        return Screens.visibleTexts(fragment.requireView());
    }

    /** Answers the camera the screen opened last with a photo. */
    private static void takePhoto(Activity activity) {
        // Consumes the latest request for a result and fails unless it is the image-capture
        // action.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff996633);
        // The photo goes back as the "data" extra, the small bitmap a capture intent returns when
        // no output file is given.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ShadowLooper.idleMainLooper();
    }

    /** Scans a label from the staff package screen: the new-package form opens with the photo. */
    private static CreateNewPackageActivity scanLabel(FragmentActivity host, PackageHomeFragment home) throws InterruptedException {
        // Returns only the activity and drops the controller, so it suits tests that never need to
        // end the form's life cycle.
        return labelScanned(host, home).get();
    }

    /** The new-package form that a scanned label opens, started as the system would, once it holds the photo. */
    private static ActivityController<CreateNewPackageActivity> labelScanned(FragmentActivity host, PackageHomeFragment home) throws InterruptedException {
        // The scan button asks the host for a camera photo, and that answer makes the host start
        // the form.
        home.getFragmentPackageBinding().btnScanPackage.performClick();
        takePhoto(host);
        await("the new-package form opened", () -> {
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && next.getComponent() != null && CreateNewPackageActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Robolectric only records started activities, so the form is built from the recorded
        // intent; setup() creates, starts and resumes it, and getNextStartedActivity consumes the
        // intent.
        ActivityController<CreateNewPackageActivity> form = Robolectric.buildActivity(CreateNewPackageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // One file path means the label photo has been added to the form.
        await("the label photo added", () -> form.get().getFilePath().size() == 1);
        return form;
    }

    /**
     * Waits until the dialog fragment with that tag has a view, then returns its root for text
     * lookups.
     */
    private static View dialogOf(FragmentActivity activity, String tag) throws InterruptedException {
        await(tag + " shown", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private List<JsonObject> packages() {
        return backend.store().list("packages");
    }

    private void register(FragmentActivity host, PackageHomeFragment home, String resident, String carrier) throws InterruptedException {
        // The package count is read before the scan, so the wait below checks for exactly one new
        // package.
        int before = packages().size();
        CreateNewPackageActivity form = scanLabel(host, home);
        form.getActivityCreatePackageBinding().tvSelectResident.performClick();
        // The resident is chosen in the NEW_PACKAGE_RESIDENT dialog, the carrier from the form's
        // carrier list.
        tap(dialogOf(form, "NEW_PACKAGE_RESIDENT"), resident);
        tap(form.getActivityCreatePackageBinding().rvCarrier, carrier);
        tap(form.getActivityCreatePackageBinding().getRoot(), "Submit");
        await(carrier + " stored", () -> packages().size() == before + 1);
    }

    /**
     * Page 0 of either role's pager is the un-picked list.
     */
    private static PackageListFragment unPicked(Fragment packages) {
        PackagePagerAdapter adapter = packages instanceof PackageFragment
                ? ((PackageFragment) packages).getAdapter() : ((PackageHomeFragment) packages).getAdapter();
        return adapter.getFragment(0);
    }

    @Test
    public void staffRegistersTwoPackagesForAResidentAndSeesThemUnderUnPicked() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        PackageHomeFragment home = (PackageHomeFragment) openPackages(host);
        register(host, home, "Tom Becker", "DHL");
        register(host, home, "Tom Becker", "FedEx");

        // The store held three packages before, and the two registered ones follow at indexes 3
        // and 4 in the order they were added.
        List<JsonObject> added = packages().subList(3, 5);
        for (JsonObject p : added) {
            assertEquals(TOM, p.getAsJsonArray("notify_id").get(0).getAsString());
            assertEquals("201", p.get("unit").getAsString());
            // The label photo is the only document on each package, and neither package is signed
            // yet.
            assertEquals(1, p.getAsJsonArray("documents").size());
            assertFalse(p.get("is_signed").getAsBoolean());
        }
        assertEquals("DHL", added.get(0).get("carrier").getAsString());

        PackageListFragment list = unPicked(home);
        Screens.pullDown(list.requireView().findViewById(R.id.refreshLayout));
        // Four un-picked packages: the two from the fixture data and the two just registered.
        await("the new packages counted", () -> list.getTotalItemCount() == 4);
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("Amazon", "UPS", "DHL")));
        assertTrue(home.getFragmentPackageBinding().tvPackageListCount.getText().toString().endsWith(" 4"));
        RecyclerView rows = list.requireView().findViewById(R.id.rvData);
        // The fourth row, index 3, is scrolled into view so its text can be found.
        rows.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list).toString(), texts(list).contains("FedEx"));

        // The detail of the new package offers Tom's other packages under their heading, and none of another resident.
        tap(list.requireView(), "FedEx");
        // The tapped row pushes the detail onto the active menu's stack, where top() finds it.
        PackageDetailFragment detail = (PackageDetailFragment) top();
        await("the other packages listed", () -> texts(detail).containsAll(List.of("Other packages of this resident", "UPS", "DHL")));
        assertFalse(texts(detail).toString(), texts(detail).contains("Amazon"));
    }

    @Test
    public void staffFiltersTheUnPickedPackagesByCarrier() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        PackageHomeFragment home = (PackageHomeFragment) openPackages(host);
        PackageListFragment list = unPicked(home);
        await("both packages listed", () -> texts(list).containsAll(List.of("Amazon", "UPS")));

        home.getFragmentPackageBinding().ivPackageSearch.performClick();
        // Advances the looper a second so the criteria sheet is shown before it is looked up by
        // TAG.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchCriteriaFragment search = (SearchCriteriaFragment) home.getChildFragmentManager().findFragmentByTag(SearchCriteriaFragment.TAG);
        tap(search.requireView().findViewById(R.id.rvCarrier), "UPS");
        search.getFragmentSearchCriteriaBinding().btnSearch.performClick();

        await("only UPS listed", () -> !texts(list).contains("Amazon"));
        assertTrue(texts(list).toString(), texts(list).contains("UPS"));
        // The filtered list reports a total of exactly one package.
        assertEquals(1, list.getTotalItemCount());
    }

    /** Turns a setting of the property on in the stand-in, before anyone signs in. */
    private void enable(String setting) {
        // Reads the property document, sets the flag to true and writes it back.
        JsonObject property = backend.store().get("properties", "65a1f0c2e4b0a1b2c3d4e501");
        property.addProperty(setting, true);
        backend.store().put("properties", property);
    }

    /** Staff open the unsigned Amazon package from the un-picked list, once its detail has loaded. */
    private static PackageDetailFragment staffOpensAmazon(FragmentActivity host) throws InterruptedException {
        tap(unPicked(openPackages(host)).requireView(), "Amazon");
        PackageDetailFragment detail = (PackageDetailFragment) top();
        // isSigned() is null until the detail loads; FALSE.equals treats null as not loaded yet.
        await("the detail loaded", () -> Boolean.FALSE.equals(detail.isSigned()));
        return detail;
    }

    /** Writes a comment in the box that Comment opens and sends it: it is stored on the package and listed there. */
    private void comment(PackageDetailFragment detail, String text) throws InterruptedException {
        // Comments must finish loading first; only then does tapping Comment open the box with
        // etComment.
        assertTrue("the package's comments loaded", Screens.commentsLoaded(detail));
        tap(detail.requireView(), "Comment");
        ((EditText) detail.requireView().findViewById(R.id.etComment)).setText(text);
        detail.requireView().findViewById(R.id.ivSend).performClick();
        // The stored comment must point at the package by content_id and carry the same message.
        await(text + " stored", () -> backend.store().list("comments").stream()
                .anyMatch(c -> AMAZON.equals(c.get("content_id").getAsString()) && text.equals(c.get("message").getAsString())));
        await(text + " listed", () -> texts(detail).contains(text));
    }

    /** Draws a stroke on the detail's signature pad and taps Done. */
    private static void signOnThePad(PackageDetailFragment detail) throws InterruptedException {
        View control = detail.getFragmentPackageDetailBinding().commentLayout.ivSignature;
        // The control is clicked only once it is shown and laid out with a width.
        await("the signature control shown", () -> control.isShown() && control.getWidth() > 0);
        control.performClick();
        ShadowLooper.idleMainLooper();
        // The pad is a dialog fragment in the detail's child manager, found by its tag.
        DialogFragment pad = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("PackageSignatureFragment");
        View signature = pad.requireView().findViewById(R.id.signaturePad);
        assertTrue(Screens.visibleTexts(pad.requireView()).containsAll(List.of("Clear", "Done", "Sign here")));
        // One stroke, down at (10,10), through (60,40), up at (90,20), 50 ms apart, all sharing
        // the same down time.
        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 20, 0));
        tap(pad.requireView(), "Done");
    }

    @Test
    public void staffSignsAPackageOffWithASignature() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        PackageDetailFragment detail = staffOpensAmazon(host);
        // Before sign-off, the mark-as-completed text appears exactly once on the detail.
        assertEquals(1, Collections.frequency(texts(detail), host.getString(R.string.common_mark_as_completed)));
        comment(detail, "Left at the desk");
        signOnThePad(detail);

        await("signed off", () -> backend.store().get("packages", AMAZON).get("is_signed").getAsBoolean());
        // The drawn signature goes with it as a PNG picture.
        assertTrue(backend.store().get("packages", AMAZON).get("signature_image").getAsString().startsWith("iVBORw0KGgo"));
        // The title switches to the picked text once the sign-off has been applied.
        await("shown as picked", () -> host.getString(R.string.common_picked).contentEquals(detail.getFragmentPackageDetailBinding().tvTitle.getText()));
        comment(detail, "Handed to Tom");
        // Back asks the list to load again, so the package has left the un-picked list without a pull.
        host.onBackPressed();
        // top() is the packages screen again after back, and its page 0 is read afresh.
        await("gone from un-picked", () -> !texts(unPicked(top())).contains("Amazon"));
    }

    @Test
    public void withTheSignatureMandateASignOffWithoutASignatureIsRefused() throws Exception {
        enable("is_package_signature_required");
        PackageDetailFragment detail = staffOpensAmazon((FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024"));
        // Signing off without drawing is refused with a toast, and the package stays unsigned in
        // the store.
        detail.getFragmentPackageDetailBinding().btnSignOff.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(detail.getString(R.string.carrier_please_select_signature_to_signoff), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.store().get("packages", AMAZON).get("is_signed").getAsBoolean());
        // The Comment tap opens the box again before the pad is used.
        tap(detail.requireView(), "Comment");
        signOnThePad(detail);
        await("signed off once drawn", () -> backend.store().get("packages", AMAZON).get("is_signed").getAsBoolean());
    }

    @Test
    public void withRiseReceiveStaffMoveAnUnsignedPackageToAnotherRoom() throws Exception {
        enable("is_rise_receive_enabled");
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        PackageDetailFragment detail = staffOpensAmazon(host);
        // The current room's label opens the room choices.
        tap(detail.requireView(), "Mail room");
        Fragment[] rooms = new Fragment[1];
        // The one-slot array lets the lambda keep the fragment it found, for use after the wait.
        await("the rooms offered", () -> (rooms[0] = detail.getChildFragmentManager().findFragmentByTag("PackageLocationByFragment")) != null
                && rooms[0].getView() != null);
        tap(rooms[0].requireView(), "Parcel locker");
        // Comparing the JSON text works whether package_room is stored as a string or as an
        // object.
        await("moved", () -> backend.store().get("packages", AMAZON).get("package_room").toString().contains("Parcel locker"));
    }

    @Test
    public void withRiseReceiveAResidentShowsTheirQRCodeFromAPackage() throws Exception {
        enable("is_rise_receive_enabled");
        // Adds a service category document before sign-in, with the feature flag enabled above.
        // With both in place, the resident's package detail shows the QR icon awaited below.
        JsonObject qrCode = new JsonObject();
        qrCode.addProperty("slug", "qrrsvt");
        qrCode.addProperty("user_type_id", "4");
        backend.store().put("service_categories", qrCode);
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        tap(unPicked(openPackages(host)).requireView(), "Amazon");
        PackageDetailFragment detail = (PackageDetailFragment) top();
        await("the QR code icon shown", () -> detail.getFragmentPackageDetailBinding().ivQRCode.isShown());
        detail.getFragmentPackageDetailBinding().ivQRCode.performClick();
        await("the QR code shown", () -> {
            ImageView code = host.findViewById(R.id.ivExpandedQRCode);
            return code != null && code.isShown() && code.getDrawable() != null;
        });
        host.onBackPressed();
        // Back must return to the same detail instance, not to a new one.
        await("back on the package", () -> top() == detail && texts(detail).contains("Amazon"));
    }

    @Test
    public void residentsThatFillWholePagesAreAllOfferedOnTheForm() throws Exception {
        JsonObject tom = backend.store().get("users", TOM);
        // Ninety-eight copies of the resident, each without _id and with its own first name and
        // email. Together with the fixture users they fill whole pages, and the search must still
        // offer the original resident.
        for (int n = 1; n <= 98; n++) {
            JsonObject neighbor = tom.deepCopy();
            neighbor.remove("_id");
            neighbor.addProperty("firstname", "Neighbor " + n);
            neighbor.addProperty("email", "neighbor" + n + "@example.com");
            backend.store().put("users", neighbor);
        }
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        CreateNewPackageActivity form = scanLabel(host, (PackageHomeFragment) openPackages(host));
        form.getActivityCreatePackageBinding().tvSelectResident.performClick();
        View residents = dialogOf(form, "NEW_PACKAGE_RESIDENT");
        ((TextView) residents.findViewById(R.id.editResidentSearch)).setText("Tom");
        await("Tom offered", () -> Screens.visibleTexts(residents).contains("Tom Becker"));
    }

    @Test
    public void aPackageTheServerRefusesIsReportedAfterTheFormHasClosed() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        // The controller is kept so the form can be destroyed right after submitting.
        ActivityController<CreateNewPackageActivity> opened = labelScanned(host, (PackageHomeFragment) openPackages(host));
        CreateNewPackageActivity form = opened.get();
        form.getActivityCreatePackageBinding().tvSelectResident.performClick();
        tap(dialogOf(form, "NEW_PACKAGE_RESIDENT"), "Tom Becker");
        tap(form.getActivityCreatePackageBinding().rvCarrier, "DHL");
        backend.store().delete("users", TOM); // Tom has moved out meanwhile
        form.getActivityCreatePackageBinding().btnSubmit.performClick();
        // The form goes through pause, stop and destroy before the server replies, so the refusal
        // has to be reported after it has closed.
        opened.pause().stop().destroy();
        await("the refusal reported", () -> "Adding the package for Tom Becker failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backOnTheNewPackageFormOpensTheLabelCameraAgain() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        CreateNewPackageActivity form = scanLabel(host, (PackageHomeFragment) openPackages(host));
        // The form's own request for a result, recorded when the host started it; takePhoto had
        // already consumed the camera request.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        form.onBackPressed();
        // The form's result code is passed back to the host as the answer to that request. The
        // host must then open the camera again, which takePhoto asserts.
        shadowOf(host).receiveResult(asked, shadowOf(form).getResultCode(), null);
        takePhoto(host);
    }

    @Test
    public void aSixthPhotoOfANewPackageIsRefusedWithItsMessage() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        CreateNewPackageActivity form = scanLabel(host, (PackageHomeFragment) openPackages(host));
        // Each round waits for the photos plus the add tile, for example three items after two
        // photos. The add tile at the last index is then scrolled to and tapped, and the dialog's
        // camera button pressed. The fifth round breaks before answering, so the sixth photo is
        // never taken.
        for (int photos = 1; photos <= 5; photos++) {
            RecyclerView strip = form.getActivityCreatePackageBinding().rvPhoto;
            int count = photos;
            await("the add tile after photo " + count, () -> strip.getAdapter().getItemCount() == count + 1);
            strip.scrollToPosition(count);
            ShadowLooper.idleMainLooper();
            strip.findViewHolderForAdapterPosition(count).itemView.findViewById(R.id.photo).performClick();
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
            if (photos == 5) break;
            takePhoto(form);
            await("photo " + (photos + 1) + " added", () -> form.getFilePath().size() == count + 1);
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(Screens.visibleTexts(alert.getWindow().getDecorView()).toString(),
                Screens.visibleTexts(alert.getWindow().getDecorView()).contains("Max count photos is 5"));
        // The latest request for a result must not be a camera request, so no camera opened.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertFalse("no camera opened", MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()));
        // The form still holds five photos.
        assertEquals(5, form.getFilePath().size());
    }

    @Test
    public void submitBeforeAResidentIsChosenAsksForOneAndKeepsTheForm() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        CreateNewPackageActivity form = scanLabel(host, (PackageHomeFragment) openPackages(host));
        // A carrier is chosen but no resident, so Submit is refused with a dialog and the form
        // stays open.
        tap(form.getActivityCreatePackageBinding().rvCarrier, "DHL");
        tap(form.getActivityCreatePackageBinding().getRoot(), "Submit");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertTrue(Screens.visibleTexts(alert.getWindow().getDecorView()).toString(),
                Screens.visibleTexts(alert.getWindow().getDecorView()).contains("Please choose"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPhotoOfANewPackageIsDeleted() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        CreateNewPackageActivity form = scanLabel(host, (PackageHomeFragment) openPackages(host));
        RecyclerView strip = form.getActivityCreatePackageBinding().rvPhoto;
        // Two items: the label photo and the add tile.
        await("the photo and the add tile", () -> strip.getAdapter().getItemCount() == 2);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // The delete asks for confirmation, and Ok removes both the file path and the tile.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        await("the photo deleted", () -> form.getFilePath().isEmpty() && strip.getAdapter().getItemCount() == 1);
        assertTrue(form.getFilePath().isEmpty());
    }

    @Test
    public void residentSeesPickedAndUnPickedPackagesAndMarksOnePicked() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        PackageFragment packages = (PackageFragment) openPackages(host);
        // Page 0 is the un-picked tab, page 1 the picked tab.
        PackageListFragment unPicked = packages.getAdapter().getFragment(0);
        PackageListFragment picked = packages.getAdapter().getFragment(1);
        await("both tabs loaded", () -> texts(unPicked).contains("Amazon") && texts(picked).contains("USPS"));
        assertFalse(texts(unPicked).contains("UPS"));
        TextView count = packages.requireView().findViewById(R.id.tvPackageListCount);
        // Each tab holds one package here, so the count reads 1 before and after switching pages.
        assertTrue(count.getText().toString(), count.getText().toString().endsWith(" 1"));
        packages.requireView().<androidx.viewpager.widget.ViewPager>findViewById(R.id.vpPager).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(count.getText().toString(), count.getText().toString().endsWith(" 1"));
        assertEquals(1, unPicked.getTotalItemCount());
        assertEquals(1, picked.getTotalItemCount());

        tap(unPicked.requireView(), "Amazon");
        PackageDetailFragment detail = (PackageDetailFragment) top();
        await("the detail loaded", () -> Boolean.FALSE.equals(detail.isSigned()));
        assertFalse("no QR code icon without the feature", detail.getFragmentPackageDetailBinding().ivQRCode.isShown());
        comment(detail, "I will pick it up tonight");
        // Before marking, the mark-as-completed text appears exactly once.
        assertEquals(1, Collections.frequency(texts(detail), host.getString(R.string.common_mark_as_completed)));
        tap(detail.requireView(), host.getString(R.string.common_mark_as_completed));
        await("marked picked", () -> backend.store().get("packages", AMAZON).get("is_signed").getAsBoolean());
        await("shown as picked", () -> host.getString(R.string.common_picked).contentEquals(detail.getFragmentPackageDetailBinding().tvTitle.getText()));
        // Once picked, the detail offers the mark-unpicked text instead.
        assertEquals(1, Collections.frequency(texts(detail), host.getString(R.string.package_mark_unpicked)));
        // Back: both tabs load again, so the package has moved to picked without a pull.
        host.onBackPressed();
        await("moved to picked", () -> !texts(unPicked).contains("Amazon") && texts(picked).contains("Amazon"));
        // The picked tab now holds the fixture's picked package and the one just marked.
        assertEquals(2, picked.getPickedUnPickedPackageList().size());
        // Opened again, the picked tab lists it once.
        host.onBackPressed();
        PackageListFragment pickedAgain = ((PackageFragment) openPackages(host)).getAdapter().getFragment(1);
        await("listed again", () -> texts(pickedAgain).containsAll(List.of("Amazon", "USPS")));
        // Another second of looper time lets any second load finish, so a duplicated row would
        // push the count above two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, pickedAgain.getPickedUnPickedPackageList().size());
    }
}
