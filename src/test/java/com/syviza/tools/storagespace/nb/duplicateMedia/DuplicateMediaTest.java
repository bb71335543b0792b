/*
 * Drives the duplicate-media tool end to end under Robolectric. Each test points external storage
 * at a temporary folder with a DCIM directory, registers media rows for generated PNG, JPEG and
 * video files, and opens the scan screen the way the duplicate-tools hub does. It then waits for
 * the scan and works the results screen. Scan results, marked files and UI handles are read from
 * static fields on AppVarAndFunctions and the two fragments. The seeded files pair identical bytes
 * for the Exact tab and a brightened re-encoding of one picture for the Similar tab.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.DuplicateToolsActivity;
import com.syviza.tools.storagespace.nb.MediaFilesProvider;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.PreviewImageActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ScanMediaActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ShowDuplicatesActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentExactPhotos;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentSimilarPhotos;
import com.syviza.tools.storagespace.nb.duplicateMedia.utility.MaterialDialog;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Native graphics: decoded photos and the look-alike search see the files' own pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicateMediaTest {
    /**
     * Base modification time in epoch milliseconds; each seeded file gets T0 plus a distinct
     * multiple of 1000 ms, so date sorts have a known order.
     */
    static final long T0 = 1_600_000_000_000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File dcim;
    MediaFilesProvider media;
    ScanMediaActivity scanActivity;

    @Before
    public void setUp() throws Exception {
        // External storage points into the rule's temporary folder, so each test starts with an
        // empty DCIM and no files carry over between tests.
        File storage = tmp.newFolder("storage", "emulated", "0");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        dcim = new File(storage, "DCIM");
        media = MediaFilesProvider.register();
    }

    /** 48 x 48 pixels of 8 x 8 grey blocks drawn from seed; brightened lifts every block. */
    static Bitmap picture(int seed, boolean brightened) {
        Random random = new Random(seed);
        int[] blocks = new int[64];
        for (int i = 0; i < 64; i++) {
            // A fixed seed gives the same 64 draws with or without brightening, so the brightened
            // picture is the plain one with every block exactly 40 levels lighter, 40..239 instead
            // of 0..199.
            int grey = random.nextInt(200) + (brightened ? 40 : 0);
            blocks[i] = Color.rgb(grey, grey, grey);
        }
        int[] pixels = new int[48 * 48];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i sits in row i / 48 and column i % 48; dividing each by 6 gives its block, so
            // each block covers 6 x 6 pixels. Example: i = 300 is row 6, column 12, block row 1,
            // block column 2, so it takes blocks[10].
            pixels[i] = blocks[(i / 48 / 6) * 8 + i % 48 / 6];
        }
        return Bitmap.createBitmap(pixels, 48, 48, Bitmap.Config.ARGB_8888);
    }

    static byte[] png(Bitmap bitmap) {
        return encode(bitmap, Bitmap.CompressFormat.PNG);
    }

    static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For PNG the quality 90 is ignored because the format is lossless; for the JPEG copy it
        // sets the lossy quality, so those bytes differ from any PNG.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    File add(String name, byte[] content, int mediaType, long date) throws Exception {
        File file = new File(dcim, name);
        // The MIME type follows the media type, and 48 x 48 is passed as the stored dimensions,
        // matching the generated pictures.
        media.add(file, content, mediaType == FileColumns.MEDIA_TYPE_IMAGE ? "image/png" : "video/mp4", mediaType, 48, 48);
        // Dates are set on the file after add(), one per file, giving the date sorts a fixed
        // order.
        file.setLastModified(date);
        return file;
    }

    /** An identical pair, a photo with a brightened JPEG copy, and an unrelated photo. */
    void seedPhotos() throws Exception {
        // a.png and a copy.png share the same bytes; b edited.jpg is picture 2 brightened and
        // re-encoded as JPEG; c.png is unrelated, so one exact pair and one similar pair are
        // expected.
        byte[] a = png(picture(1, false));
        add("a.png", a, FileColumns.MEDIA_TYPE_IMAGE, T0);
        add("a copy.png", a, FileColumns.MEDIA_TYPE_IMAGE, T0 + 1000);
        add("b.png", png(picture(2, false)), FileColumns.MEDIA_TYPE_IMAGE, T0 + 2000);
        add("b edited.jpg", encode(picture(2, true), Bitmap.CompressFormat.JPEG), FileColumns.MEDIA_TYPE_IMAGE, T0 + 3000);
        add("c.png", png(picture(3, false)), FileColumns.MEDIA_TYPE_IMAGE, T0 + 4000);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, about six seconds, while
        // the scan posts its results; it stops early once done holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle picks up results posted during the final sleep before the condition is
        // asserted, which fails the test on timeout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The scan screen as the duplicate-tools hub's row opens it. */
    static Intent hubRow(int row) {
        DuplicateToolsActivity hub = Robolectric.buildActivity(DuplicateToolsActivity.class).setup().get();
        hub.findViewById(row).performClick();
        // Only the Intent the hub row started is returned; callers build the scan activity from it
        // themselves.
        return shadowOf(hub).getNextStartedActivity();
    }

    /** Opens the scan screen, taps Scan now and opens the results it starts. */
    ShowDuplicatesActivity scan(Intent scanScreen) throws Exception {
        scanActivity = Robolectric.buildActivity(ScanMediaActivity.class, scanScreen).setup().get();
        scanActivity.findViewById(R.id.scanning_rel_scan_now).performClick();
        // The scan is over when both static flags are cleared, one for exact and one for similar
        // matching.
        waitFor(() -> !AppVarAndFunctions.SCANNING_FLAG_EXACT && !AppVarAndFunctions.SCANNING_FLAG_SIMILAR);
        Intent next = shadowOf(scanActivity).getNextStartedActivity();
        assertEquals(ShowDuplicatesActivity.class.getName(), next.getComponent().getClassName());
        // The results screen is built from the Intent the scan screen started, and the looper is
        // idled so its fragments and adapters are bound before use.
        ShowDuplicatesActivity show = Robolectric.buildActivity(ShowDuplicatesActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    ShowDuplicatesActivity scanPhotos() throws Exception {
        seedPhotos();
        return scan(hubRow(R.id.duplicate_lin_images));
    }

    static List<List<String>> names(List<IndividualGroupData> groups) {
        List<List<String>> names = new ArrayList<>();
        for (IndividualGroupData group : groups) {
            names.add(names(group.getIndividualGrpOfDupes(), false));
        }
        return names;
    }

    /**
     * The unused boolean only gives this overload a different erasure from
     * names(List<IndividualGroupData>); with just a List parameter the two would clash.
     */
    static List<String> names(List<ImageItem> items, boolean unused) {
        List<String> names = new ArrayList<>();
        for (ImageItem item : items) {
            names.add(new File(item.getImage()).getName());
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View groupRow(RecyclerView groups, int group) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // idle the looper first.
        return groups.findViewHolderForAdapterPosition(group).itemView;
    }

    static View cell(RecyclerView groups, int group, int item, int id) {
        GridView grid = groupRow(groups, group).findViewById(R.id.group_grid_view);
        // item is an index among the laid-out children of the group's GridView, and id picks a
        // view inside that cell.
        return grid.getChildAt(item).findViewById(id);
    }

    static String size(String name) {
        // Formats with the app's own size helper, so the expected text matches what the screens
        // show.
        return AppVarAndFunctions.getStringSizeLengthFile(new File(name).length());
    }

    @Test
    public void scanPhotosGroupsIdenticalAndLookAlikePhotosThenOpensTheResults() throws Exception {
        ShowDuplicatesActivity show = scanPhotos();
        assertEquals("Scan Photos", text(scanActivity, R.id.scanning_txt_scan_header));
        assertEquals("5", text(scanActivity, R.id.scanning_txt_scan_number));
        // The wake lock taken for the scan must be released once it ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // c.png is in neither list, and the similar list holds only the look-alike pair, not the
        // identical pair again.
        assertEquals(List.of(List.of("a.png", "a copy.png")), names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
        assertEquals(List.of(List.of("b.png", "b edited.jpg")), names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
        assertEquals("Duplicate Photos", text(show, R.id.tool_txt_title));
        assertEquals(1, FragmentExactPhotos.recyler_exact_photos.getAdapter().getItemCount());
    }

    @Test
    public void scanVideosGroupsIdenticalFilesAndVideosWithLookAlikeFrames() throws Exception {
        add("v1.mp4", "same clip".getBytes(), FileColumns.MEDIA_TYPE_VIDEO, T0);
        add("v1 copy.mp4", "same clip".getBytes(), FileColumns.MEDIA_TYPE_VIDEO, T0 + 1000);
        // Frames for w0, w1 and w2 are picture 4, picture 4 brightened and picture 5, so only w0
        // and w1 look alike.
        Bitmap[] frames = {picture(4, false), picture(4, true), picture(5, false)};
        for (int i = 0; i < 3; i++) {
            File clip = add("w" + i + ".mp4", ("clip " + i).getBytes(), FileColumns.MEDIA_TYPE_VIDEO, T0 + 2000 + i * 1000);
            // The frame is registered at 1,000,000 microseconds, one second into the clip, for the
            // shadow retriever to return.
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1_000_000, frames[i]);
        }
        // A photo with the same picture as w0's frame; the expected groups show that a video scan
        // leaves it out.
        add("photo.png", png(picture(4, false)), FileColumns.MEDIA_TYPE_IMAGE, T0);
        ShowDuplicatesActivity show = scan(hubRow(R.id.duplicate_lin_videos));
        assertEquals("Scan Videos", text(scanActivity, R.id.scanning_txt_scan_header));
        assertEquals(List.of(List.of("v1.mp4", "v1 copy.mp4")), names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
        assertEquals(List.of(List.of("w0.mp4", "w1.mp4")), names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
        assertEquals("Duplicate Videos", text(show, R.id.tool_txt_title));
    }

    @Test
    public void exactTabMarksFilesButNeverAWholeGroup() throws Exception {
        scanPhotos();
        RecyclerView groups = FragmentExactPhotos.recyler_exact_photos;
        // Group 0, item 1 is a copy.png; marking it sets the count and size in the delete bar.
        cell(groups, 0, 1, R.id.individualcheckbox).performClick();
        assertEquals(List.of("a copy.png"), names(AppVarAndFunctions.file_To_Be_Deleted_Exact, false));
        String selected = "Selected: 1 (" + size(new File(dcim, "a copy.png").getPath()) + ")";
        assertEquals(selected, FragmentExactPhotos.txt_delete.getText().toString());

        // Marking a.png as well would leave the group with no file kept, so it is refused with a
        // toast and the list still holds one file.
        cell(groups, 0, 0, R.id.individualcheckbox).performClick();
        assertEquals("All photos of the same group cannot be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppVarAndFunctions.file_To_Be_Deleted_Exact.size());

        CheckBox group = groupRow(groups, 0).findViewById(R.id.group_checkbox);
        // The group checkbox toggles: the first click clears the group's marks, the second marks a
        // copy.png again and restores the earlier text.
        group.performClick();
        assertEquals("Selected: 0 (0B)", FragmentExactPhotos.txt_delete.getText().toString());
        group.performClick();
        assertEquals(List.of("a copy.png"), names(AppVarAndFunctions.file_To_Be_Deleted_Exact, false));
        assertEquals(selected, FragmentExactPhotos.txt_delete.getText().toString());
    }

    @Test
    public void similarTabReachedBySwipeMarksItsOwnFiles() throws Exception {
        ShowDuplicatesActivity show = scanPhotos();
        ((ViewPager) show.findViewById(R.id.duplicate_pager)).setCurrentItem(1);
        // Idling lets the pager switch pages and bind the Similar list before a cell is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Similar Photos", text(show, R.id.tool_txt_title));
        cell(FragmentSimilarPhotos.recyler_similar_photos, 0, 1, R.id.individualcheckbox).performClick();
        assertEquals(List.of("b edited.jpg"), names(AppVarAndFunctions.file_To_Be_Deleted_Similar, false));
        // Marks on the Similar tab go to their own list and leave the exact list empty.
        assertTrue(AppVarAndFunctions.file_To_Be_Deleted_Exact.isEmpty());
        assertEquals("Selected: 1 (" + size(new File(dcim, "b edited.jpg").getPath()) + ")",
                FragmentSimilarPhotos.txt_delete.getText().toString());
    }

    @Test
    public void sortByDateNewestFirstOnOkAndCancelKeepsTheLastSort() throws Exception {
        ShowDuplicatesActivity show = scanPhotos();
        shadowOf(show).clickMenuItem(R.id.duplicate_action_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sort_date_rel_date_up).performClick();
        dialog.findViewById(R.id.sortOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the date-up choice each group runs newest first: a copy.png (T0 + 1000) before
        // a.png (T0), b edited.jpg (T0 + 3000) before b.png (T0 + 2000).
        assertEquals(List.of(List.of("a copy.png", "a.png")), names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
        assertEquals(List.of(List.of("b edited.jpg", "b.png")), names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
        assertEquals("a copy.png", ((TextView) cell(FragmentExactPhotos.recyler_exact_photos, 0, 0, R.id.show_size_on_image)).getText());

        shadowOf(show).clickMenuItem(R.id.duplicate_action_sort);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sort_size_rel_size_down).performClick();
        dialog.findViewById(R.id.sortCancel).performClick();
        // Cancel drops the size-down choice tapped in the dialog, so the saved sort stays dateUp.
        assertEquals("dateUp", AppVarAndFunctions.getSortBy(show));

        // The Similar tab, re-sorted from the Exact tab, still counts its marks.
        ((ViewPager) show.findViewById(R.id.duplicate_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the date sort, item 1 of the similar group is b.png, so its size is what the bar
        // must show.
        cell(FragmentSimilarPhotos.recyler_similar_photos, 0, 1, R.id.individualcheckbox).performClick();
        assertEquals("Selected: 1 (" + size(new File(dcim, "b.png").getPath()) + ")",
                FragmentSimilarPhotos.txt_delete.getText().toString());

        // A sort by key, without the dialog, orders the selected tab by that key as well.
        FragmentSimilarPhotos similar = null;
        // Finds the live Similar fragment through the fragment manager to pass to sortByDirect.
        for (Fragment fragment : show.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentSimilarPhotos) similar = (FragmentSimilarPhotos) fragment;
        }
        new MaterialDialog(show, show).sortByDirect(show, show, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), similar,
                AppVarAndFunctions.getImageLoadingInstance(), AppVarAndFunctions.getOptions(), "dateDown");
        shadowOf(Looper.getMainLooper()).idle();
        // dateDown puts the oldest first in both lists, so b.png and a.png lead again although
        // only the similar list was passed in.
        assertEquals(List.of(List.of("b.png", "b edited.jpg")), names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
        assertEquals(List.of(List.of("a.png", "a copy.png")), names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
    }

    @Test
    public void selectAllMarksAllButTheFirstOfEachGroupAndDeselectAllClears() throws Exception {
        ShowDuplicatesActivity show = scanPhotos();
        shadowOf(show).clickMenuItem(R.id.duplicate_action_selectall);
        // Select all marks every file but the first of each group, here only a copy.png in the
        // exact list.
        assertEquals(List.of("a copy.png"), names(AppVarAndFunctions.file_To_Be_Deleted_Exact, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) cell(FragmentExactPhotos.recyler_exact_photos, 0, 1, R.id.individualcheckbox)).isChecked());
        shadowOf(show).clickMenuItem(R.id.duplicate_action_deselectall);
        assertTrue(AppVarAndFunctions.file_To_Be_Deleted_Exact.isEmpty());
        assertEquals("Selected: 0 (0B)", FragmentExactPhotos.txt_delete.getText().toString());
    }

    @Test
    public void settingsOkKeepsTheMatchingLevelAndCancelRestoresIt() throws Exception {
        ShowDuplicatesActivity show = scanPhotos();
        shadowOf(show).clickMenuItem(R.id.duplicate_action_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarWithIntervals)).setProgress(8);
        // The seek bar's steps are tenths: progress 8 reads as 80%.
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.matching_level_offsets)).getText().toString());
        dialog.findViewById(R.id.dialog_matching_level_ok).performClick();
        assertEquals(8, AppVarAndFunctions.getCurrentMatchingLevel(show));

        shadowOf(show).clickMenuItem(R.id.duplicate_action_settings);
        dialog = ShadowDialog.getLatestDialog();
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarWithIntervals)).setProgress(2);
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarWithIntervalsNotification)).setProgress(6);
        dialog.findViewById(R.id.dialog_matching_level_cancel).performClick();
        // After Cancel the saved matching level is still the 8 kept by OK, and the notification
        // limit reads 3 although its bar was moved to 6.
        assertEquals(8, AppVarAndFunctions.getCurrentMatchingLevel(show));
        assertEquals(3, AppVarAndFunctions.getNotificationLimit(show));
    }

    @Test
    public void tappingAPhotoPreviewsItWithSizeResolutionDateAndPath() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ShowDuplicatesActivity show = scanPhotos();
        cell(FragmentExactPhotos.recyler_exact_photos, 0, 0, R.id.img_duplicate_image).performClick();
        Intent next = shadowOf(show).getNextStartedActivity();
        ActivityController<PreviewImageActivity> screen = Robolectric.buildActivity(PreviewImageActivity.class, next).setup();
        PreviewImageActivity preview = screen.get();
        String path = new File(dcim, "a.png").getPath();
        assertEquals(path, text(preview, R.id.preview_txt_path));
        assertEquals(size(path), text(preview, R.id.preview_txt_fileSize));
        assertEquals("48 x 48", text(preview, R.id.preview_txt_imgresolution));
        // The expected date uses the same pattern, trailing space included, formatted from T0 in
        // the default time zone.
        assertEquals(new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ").format(new Date(T0)), text(preview, R.id.preview_txt_date));
        assertNotNull(((ImageView) preview.findViewById(R.id.preview_img_photo)).getDrawable());

        // Leaving and coming back shows one banner, for a Google Play user online.
        screen.pause().resume();
        // After pause and resume the ad slot holds exactly one child, not a second banner added on
        // resume.
        assertEquals(1, ((ViewGroup) preview.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void leavingTheScanScreenWithoutScanningReleasesTheWakeLock() {
        ActivityController<ScanMediaActivity> screen = Robolectric.buildActivity(ScanMediaActivity.class,
                hubRow(R.id.duplicate_lin_images)).setup();
        // Opening the scan screen takes a wake lock before any scan starts.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.get().onBackPressed();
        // The lock is checked only after the activity has gone through pause, stop and destroy.
        screen.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void deleteRemovesTheMarkedFilesAndShowsTheMemoryRecovered() throws Exception {
        scanPhotos();
        File copy = new File(dcim, "a copy.png");
        // The recovered text is computed before deletion, while the file still has its size.
        String recovered = "Memory recovered: " + size(copy.getPath());
        cell(FragmentExactPhotos.recyler_exact_photos, 0, 1, R.id.individualcheckbox).performClick();
        FragmentExactPhotos.rel_delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        // The result dialog replaces the confirmation only after the delete finishes, so the test
        // waits for the latest dialog to change.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

        assertFalse(copy.exists());
        assertTrue(new File(dcim, "a.png").exists());
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{FileColumns.DATA}, null, null, null);
        // Five rows were added, so four left means the deleted file's media row went too.
        assertEquals(4, rows.getCount());
        rows.close();
        // A group left with one file is no longer a duplicate group, so the exact list becomes
        // empty.
        assertTrue(AppVarAndFunctions.getGroupOfDuplicatesExact().isEmpty());
        assertEquals(0, FragmentExactPhotos.recyler_exact_photos.getAdapter().getItemCount());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.dialog_conform_txt_message)).getText().toString().contains(recovered));
        done.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals("Selected: 0 (0B)", FragmentExactPhotos.txt_delete.getText().toString());
    }

    @Test
    public void deleteWithNothingMarkedAsksForASelection() throws Exception {
        scanPhotos();
        FragmentExactPhotos.rel_delete.performClick();
        assertEquals("select at least one file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescanFromTheSimilarTabScansAgainAndTheExactTabMarksItsOwnFiles() throws Exception {
        ShowDuplicatesActivity show = scanPhotos();
        ((ViewPager) show.findViewById(R.id.duplicate_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(show).clickMenuItem(R.id.duplicate_action_rescan);
        assertTrue(show.isFinishing());
        Intent next = shadowOf(show).getNextStartedActivity();
        assertEquals(ScanMediaActivity.class.getName(), next.getComponent().getClassName());
        // Clears the static exact groups first, so the groups checked afterwards can only come
        // from the second scan.
        AppVarAndFunctions.setGroupOfDuplicatesExact(new ArrayList<>());
        scan(next);
        assertEquals(List.of(List.of("a.png", "a copy.png")), names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
        // After a rescan started from the Similar tab, marks in the Exact tab still go to the
        // exact list.
        cell(FragmentExactPhotos.recyler_exact_photos, 0, 1, R.id.individualcheckbox).performClick();
        assertEquals(List.of("a copy.png"), names(AppVarAndFunctions.file_To_Be_Deleted_Exact, false));
    }
}
