/*
 * Tests the large-file screens reached from the two memory booster homes,
 * MemoryBoosterHomeActivity and Memory_Booster_MainActivity, on a device filled from FILES by the
 * shared gallery fixture. counts checks each home's per-kind totals and the screen each card
 * starts. inBothVersions runs the fixture's list, open, select and delete scenario on the screen
 * each home opens, first setting a size threshold through the menu dialog when one is given. The
 * rescan and resume tests hold AsyncTask work in lists and release it by hand, so they can check
 * the shown adapter between a scan finishing and its result being set.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.files;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.idle;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.open;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.rows;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.text;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.cachedata.ui.JunkCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoosterTest {
    /** Kind, path under external storage and size in KiB: one large and one small file a kind. */
    static final String[][] FILES = {
            {"video", "Movies/huge.mp4", "12288"}, {"video", "Movies/clip.mp4", "2048"},
            {"images", "DCIM/big.jpg", "3072"}, {"images", "DCIM/small.png", "512"},
            {"audio", "Music/song.mp3", "8192"}, {"audio", "Music/tone.mp3", "1024"},
            {"document", "Documents/report.pdf", "3072"}, {"document", "Documents/notes.txt", "1"},
            {"apk", "Download/app.apk", "1024"}, {"apk", "Download/tool.apk", "2048"}};

    /**
     * Cards in the order counts uses: the first five map to the screen classes passed to counts,
     * and the last, card_view_catch, maps to JunkCleanActivity.
     */
    static final int[] CARDS = {R.id.card_view_big_videos, R.id.card_view_big_images, R.id.card_view_big_audios,
            R.id.card_view_big_docs, R.id.card_view_big_apks, R.id.card_view_catch};

    @Before
    public void setUp() throws Exception {
        // Writes every FILES entry at its KiB size before each test.
        OldGalleryFixture.setUp(FILES);
    }

    @Test
    public void homeCountsLargeFilesAndOpensItsScreens() {
        counts(MemoryBoosterHomeActivity.class, LargeVideosActivity.class, LargeImagesActivity.class,
                LargeAudiosActivity.class, LargeDocsActivity.class, LargeApksActivity.class);
    }

    @Test
    public void olderHomeCountsLargeFilesAndOpensItsScreens() {
        counts(Memory_Booster_MainActivity.class, Gallery_Large_Videos_Activity.class,
                GalleryLargeResolution_Images_Activity.class, Gallery_Large_Audio_Activity.class,
                Gallery_Large_Doc_Activity.class, Gallery_Apks_Activity.class);
    }

    @Test
    public void largeVideosSetSizeOpenSelectDelete() throws Exception {
        // Setting the size to 1 brings the 2 MB clip.mp4 into a list that first held only
        // huge.mp4.
        inBothVersions(R.id.card_view_big_videos, R.id.txt, R.id.r1, "video/*", "Video", "1", "clip.mp4", "huge.mp4");
    }

    @Test
    public void largeImagesSetSizeOpenSelectDelete() throws Exception {
        // A size of 0 lets small.png, at 512 KiB, show beside big.jpg.
        inBothVersions(R.id.card_view_big_images, R.id.txt, R.id.r1, "image/*", "Images", "0", "big.jpg", "small.png");
    }

    @Test
    public void largeAudiosOpenSelectDelete() throws Exception {
        // With no size set, only song.mp3 at 8 MB is listed; tone.mp3 at 1 MB stays below the
        // threshold.
        inBothVersions(R.id.card_view_big_audios, R.id.txt_title, R.id.r_main, "audio/*", "Audio", null, "song.mp3");
    }

    @Test
    public void largeDocumentsWalkOpenSelectDelete() throws Exception {
        // Only report.pdf is listed; notes.txt at 1 KiB stays below the threshold. The type is
        // null for documents found by walking storage.
        inBothVersions(R.id.card_view_big_docs, R.id.txt, R.id.r1, null, "Documents", null, "report.pdf");
    }

    @Test
    public void apksWalkOpenSelectDelete() throws Exception {
        // Both APKs are listed without any threshold, matching the home's count of two.
        inBothVersions(R.id.card_view_big_apks, R.id.txt, R.id.r1, null, "Apks", null, "app.apk", "tool.apk");
    }

    /** Neither home opens them: started directly, they list the documents above their threshold. */
    @Test
    public void largeFilesWalkWithThreshold() {
        Activity files = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        idle();
        assertEquals(asList("report.pdf"), texts(rows(files, R.id.galleryImagesListview), R.id.txt));
        // Raising the threshold to 5 drops report.pdf, at 3 MB, and leaves nothing in the list.
        setSize(files, "5");
        assertTrue(rows(files, R.id.galleryImagesListview).isEmpty());
        Activity older = Robolectric.buildActivity(Gallery_Large_Files_Activity.class).setup().get();
        idle();
        assertEquals(asList("report.pdf"), texts(rows(older, R.id.galleryImagesListview), R.id.txt));
    }

    /**
     * Two deletes in quick succession start two rescans of the storage walk while the rows are
     * shown: neither scan clears or fills the shown rows' list, the rows then are the one file
     * left (neither doubled nor gone), and deleting that one empties the list.
     */
    @Test
    public void walkRescansReplaceTheShownRowsOnlyWithTheirResult() throws Exception {
        // Three extra files of 3 MB each join the restored FILES, and the three-row check below
        // ties down which of them each screen takes as its kind.
        String[] extra = {"Documents/a.pdf", "Documents/b.zip", "Download/extra.apk"};
        for (Class<? extends Activity> screenClass : asList(LargeDocsActivity.class, Gallery_Large_Doc_Activity.class,
                LargeFilesActivity.class, Gallery_Large_Files_Activity.class, LargeApksActivity.class,
                Gallery_Apks_Activity.class)) {
            String name = screenClass.getSimpleName();
            // Each screen class starts from the same restored files, because the previous
            // iteration deleted all of its rows.
            OldGalleryFixture.refill();
            for (String path : extra) {
                try (RandomAccessFile raf = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), path), "rw")) {
                    // setLength sizes the file to 3 MB without writing any content, which is
                    // enough to pass the threshold.
                    raf.setLength(3 * OldGalleryFixture.MB);
                }
            }
            // Tasks run inline while the screen opens, so its first scan has filled the list
            // before the rows are read.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Activity screen = Robolectric.buildActivity(screenClass).setup().get();
            idle();
            List<String> left = texts(rows(screen, R.id.galleryImagesListview), R.id.txt);
            assertEquals(name, 3, left.size());
            // From here each scan's walk waits in walks, as one still going would.
            List<Runnable> walks = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(walks::add);
            // The adapter is kept so the later checks read the shown list itself.
            RecyclerView.Adapter<?> shown = ((RecyclerView) screen.findViewById(R.id.galleryImagesListview)).getAdapter();
            // The shown list keeps its three rows while the rescans are held, so row 1 in the
            // second delete is a different file from the row 0 deleted first.
            left.remove(deleteRow(screen, 0));
            left.remove(deleteRow(screen, 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each delete has queued one walk.
            assertEquals(name, 2, walks.size());
            assertEquals(name, 3, shown.getItemCount());
            while (!walks.isEmpty()) walks.remove(0).run();
            // Both walks are done and their results not yet set.
            assertEquals(name, 3, shown.getItemCount());
            // Idling sets both results on the main thread; only then may the rows change, to
            // exactly the one file that neither delete named.
            idle();
            assertEquals(name, left, texts(rows(screen, R.id.galleryImagesListview), R.id.txt));
            // Back to inline execution, so the last delete's rescan finishes within the idle
            // below.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            deleteRow(screen, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Deleting the last file must leave the list empty rather than still showing its row.
            assertTrue(name, rows(screen, R.id.galleryImagesListview).isEmpty());
        }
    }

    /** Resumed again while its first scan still runs, a home shows each total once. */
    @Test
    public void homeResumedDuringItsScanCountsEachFileOnce() {
        for (Class<? extends Activity> homeClass : asList(MemoryBoosterHomeActivity.class, Memory_Booster_MainActivity.class)) {
            // The first scan's work waits, as a long walk would, while the home resumes again.
            List<Runnable> walks = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(walks::add);
            ActivityController<? extends Activity> home = Robolectric.buildActivity(homeClass).setup();
            home.pause().resume();
            while (!walks.isEmpty()) walks.remove(0).run();
            idle();
            // huge.mp4 alone is 12288 KiB, or 12.00 Mb; a doubled count would show 2 files and
            // 24.00 Mb.
            assertEquals(homeClass.getSimpleName(), "Total Files 1\nSize :12.00 Mb", text(home.get(), R.id.int_total_l_videos_txt));
            // The APK line checks a kind with two files: 1 MB + 2 MB = 3.00 Mb.
            assertEquals(homeClass.getSimpleName(), "Total Files 2\nSize :3.00 Mb", text(home.get(), R.id.int_total_l_apks_txt));
        }
    }

    /** With ads shown (online, installed from Play, not purchased), each resume leaves one banner. */
    @Test
    public void resumingKeepsOneBanner() {
        // Saved before any screen is built, so every screen reads ads as enabled.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        for (Class<? extends Activity> screenClass : asList(MemoryBoosterHomeActivity.class, LargeVideosActivity.class,
                LargeImagesActivity.class, LargeAudiosActivity.class, LargeDocsActivity.class, LargeApksActivity.class,
                LargeFilesActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
            // Idling after setup puts the first banner in place before the two extra pause and
            // resume cycles.
            idle();
            // Two more resumes must still leave a single child in ad_layout.
            screen.pause().resume().pause().resume();
            ViewGroup ads = screen.get().findViewById(R.id.ad_layout);
            assertEquals(screenClass.getSimpleName(), View.VISIBLE, ads.getVisibility());
            assertEquals(screenClass.getSimpleName(), 1, ads.getChildCount());
        }
    }

    /** An interstitial that cannot show (one already shown) still lets the tapped card open its screen. */
    @Test
    public void cardOpensItsScreenWhenTheInterstitialFailsToShow() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        MemoryBoosterHomeActivity home = Robolectric.buildActivity(MemoryBoosterHomeActivity.class).setup().get();
        idle();
        // Assigning the field directly means the next card tap meets an interstitial that fails to
        // show.
        home.ad_mob_interstitial = OldGalleryFixture.interstitialThatFailsToShow();
        // The tap must still start LargeVideosActivity, the screen for the first card.
        OldGalleryFixture.clickInForeground(home.findViewById(R.id.card_view_big_videos));
        assertEquals(LargeVideosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each screen that lists or counts media closes every cursor its queries open. */
    @Test
    public void mediaQueriesCloseTheirCursors() {
        // Registered once for all four screens; given is cleared before each screen, so each check
        // sees only that screen's cursors.
        Robolectric.setupContentProvider(KeptCursorsIndex.class, "media");
        for (Class<? extends Activity> screenClass : asList(LargeVideosActivity.class, LargeImagesActivity.class,
                LargeAudiosActivity.class, MemoryBoosterHomeActivity.class)) {
            KeptCursorsIndex.given.clear();
            Robolectric.buildActivity(screenClass).setup();
            idle();
            // The non-empty check makes sure the screen queried at all, so the closed check below
            // cannot pass on an empty list.
            assertFalse(screenClass.getSimpleName(), KeptCursorsIndex.given.isEmpty());
            for (Cursor cursor : KeptCursorsIndex.given) assertTrue(screenClass.getSimpleName(), cursor.isClosed());
        }
    }

    /** The media index, keeping each cursor it gives out. */
    public static class KeptCursorsIndex extends OldGalleryFixture.MediaIndex {
        /**
         * Static, so the test reads the cursors without holding the provider instance that
         * Robolectric built.
         */
        static final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = super.query(uri, projection, selection, args, order);
            given.add(cursor);
            return cursor;
        }
    }

    /** Checks the row at that index and confirms the delete; returns the row's name. */
    private static String deleteRow(Activity screen, int index) {
        // Rows are read fresh on each call, so an index refers to the list as it is currently
        // shown.
        List<View> rows = rows(screen, R.id.galleryImagesListview);
        String name = texts(rows, R.id.txt).get(index);
        rows.get(index).findViewById(R.id.selectCheckBox).performClick();
        // The fab asks for confirmation, and the positive button of the latest MaterialDialog
        // confirms the delete.
        screen.findViewById(R.id.fab).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return name;
    }

    private static void counts(Class<? extends Activity> homeClass, Class<?>... screens) {
        Activity home = Robolectric.buildActivity(homeClass).setup().get();
        idle();
        // Video, image, audio and document totals count only files above the default threshold:
        // huge.mp4 at 12288 KiB gives 12.00 Mb, while clip.mp4 at 2048 KiB is left out.
        assertEquals("Total Files 1\nSize :12.00 Mb", text(home, R.id.int_total_l_videos_txt));
        assertEquals("Total Files 1\nSize :3.00 Mb", text(home, R.id.int_total_l_images_txt));
        assertEquals("Total Files 1\nSize :8.00 Mb", text(home, R.id.int_total_l_audio_txt));
        assertEquals("Total Files 1\nSize :3.00 Mb", text(home, R.id.int_total_l_docs_txt));
        // APKs count both files whatever their size: 1024 + 2048 KiB = 3.00 Mb in 2 files.
        assertEquals("Total Files 2\nSize :3.00 Mb", text(home, R.id.int_total_l_apks_txt));
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            // Both callers pass five screen classes, so the sixth card falls through to
            // JunkCleanActivity.
            Class<?> next = i < screens.length ? screens[i] : JunkCleanActivity.class;
            assertEquals(next.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * On the screen each home opens from that card: sets the size when given (the small file then
     * shows too), then lists, opens, selects and deletes; at the end the list is empty and the
     * title no longer counts a selection.
     */
    private static void inBothVersions(int card, int nameId, int rowId, String type, String title, String size,
                                       String... names) throws Exception {
        for (Class<? extends Activity> homeClass : asList(MemoryBoosterHomeActivity.class, Memory_Booster_MainActivity.class)) {
            // Files are restored before each home, so the second run sees the files the first run
            // deleted.
            OldGalleryFixture.refill();
            Activity home = Robolectric.buildActivity(homeClass).setup().get();
            idle();
            Activity screen = open(home, card);
            // When a size is given, the list must first show one row, the large file, before the
            // threshold change adds the small one.
            if (size != null) {
                assertEquals(1, rows(screen, R.id.galleryImagesListview).size());
                setSize(screen, size);
            }
            files(screen, nameId, rowId, type, title, names);
            assertTrue(screen.getClass().getSimpleName(), rows(screen, R.id.galleryImagesListview).isEmpty());
            assertFalse(text(screen, R.id.toolbar_title).contains("Selected"));
        }
    }

    private static void setSize(Activity screen, String size) {
        // The size is set through the action_size menu item, which opens a dialog with a text
        // input.
        shadowOf(screen).clickMenuItem(R.id.action_size);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The tests pass 0, 1 and 5: 1 admits the 2 MB clip.mp4, and 5 excludes the 3 MB
        // report.pdf.
        dialog.getInputEditText().setText(size);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the list reload under the new threshold before the caller reads its rows.
        idle();
    }
}
