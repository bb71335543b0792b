/*
 * Runs each memory manager job under Robolectric against real files on emulated external storage,
 * plus a fake MediaStore provider fed from the static path lists. The tests then check tile
 * totals, list rows, taps, selection titles, deletes and size filters. Before each test, setUp
 * empties every shared list and registers the provider. Tests that call holdScans swap the
 * AsyncTask executor so background scans queue in heldScans, which lets a test look at the shown
 * rows before and after a rescan. The other tests instead poll the main looper until the loading
 * view disappears.
 */
package com.syviza.tools.storagespace.nb.largeFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syviza.tools.storagespace.nb.FileProviderRoots;
import com.syviza.tools.storagespace.nb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The seven jobs of the memory manager, each reached as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class LargeFilesJobsTest {

    /**
     * One MB is 1,048,576 bytes, so, for example, 10 * MB + MB / 2 is 11,010,048 bytes.
     */
    private static final long MB = 1024 * 1024;
    /**
     * These lists are static because Robolectric creates the FakeMedia instance, which can only
     * read paths the test put here. Each list holds the rows one MediaStore kind returns.
     */
    static final List<String> videos = new ArrayList<>(), images = new ArrayList<>(), audios = new ArrayList<>();
    /**
     * The list is synchronized because queries made by background scans add to it while the test
     * thread may read it.
     */
    static final List<Cursor> cursors = Collections.synchronizedList(new ArrayList<>());
    /** Scans waiting to run, in order, once a test holds them back with holdScans. */
    static final List<Runnable> heldScans = new ArrayList<>();

    /** MediaStore's "media" authority: one row per listed path, as a device's index would hold. */
    public static class FakeMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String kind = uri.getPathSegments().get(1);
            List<String> paths = kind.equals("video") ? videos : kind.equals("images") ? images : audios;
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_id", "title", "duration", "_size"});
            // Row ids start at 1 and _size is always 0, so the sizes the tests assert, such as
            // 12.00 Mb, must come from the files on disk.
            for (int i = 0; i < paths.size(); i++) c.addRow(new Object[]{paths.get(i), i + 1, new File(paths.get(i)).getName(), 1000, 0});
            // Each returned cursor is kept so mediaQueriesCloseTheirCursors can check that every
            // one was closed.
            cursors.add(c);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        /**
         * Delete removes no index rows, so tests judge deletes by whether the file still exists.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // The static lists outlive a test, so without this clear a test would see paths left by an
        // earlier one.
        videos.clear(); images.clear(); audios.clear(); cursors.clear(); heldScans.clear();
        // Registering under the "media" authority makes MediaStore URIs resolve to FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    @After
    public void forgetFileProviderRoots() throws Exception {
        // This runs after every test, passed or failed, so the next test does not see what this
        // one left in FileProviderRoots.
        FileProviderRoots.forget();
    }

    /**
     * setLength gives the file its exact size without writing content, and mkdirs creates missing
     * folders. For example, file("Download/app.apk", 512) makes a 512-byte file, which the apk
     * tile shows as 0.50 Kb.
     */
    static String file(String relPath, long bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(bytes); }
        return f.getAbsolutePath();
    }

    /**
     * This loops at most 400 rounds of draining the main looper and sleeping 10 ms, about 4 s in
     * all. Scans on real threads can post their results in that time. The final assert makes a
     * timeout fail the test instead of letting it go on with stale views.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the memory manager, taps a tile and starts the screen it asks for. */
    static Activity openFromTile(int tileId) {
        MemoryManagerActivity home = Robolectric.buildActivity(MemoryManagerActivity.class).setup().get();
        // The click only records the intent in the shadow, so the next line builds the target
        // activity with that same intent.
        home.findViewById(tileId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A component class that cannot be loaded becomes an AssertionError, so the test fails
            // at this point.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.galleryImagesListview);
        // The list is measured and laid out at 1080x1920 on every call so the RecyclerView binds
        // view holders for current adapter data. Without layout, findViewHolderForAdapterPosition
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static View row(Activity a, int position, int viewId) {
        // A position with no bound holder gives null here, and the call throws
        // NullPointerException.
        return list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tool_txt_title)).getText().toString();
    }

    /** Taps the delete button, confirms the dialog and lets the delayed refresh run. */
    static void deleteChecked(Activity a) {
        a.findViewById(R.id.fab).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling 600 ms advances the paused main looper clock, so refresh work posted with a delay
        // of up to 600 ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void setSize(Activity a, String input) {
        // The typed value acts as a threshold in MB. In these tests, "4" keeps a 6 MB file and
        // drops a 3 MB one. This method does not idle, so any rescan it starts waits for the
        // caller.
        shadowOf(a).clickMenuItem(R.id.action_size);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** From now on each scan task waits in heldScans until runHeldScans runs it. */
    static void holdScans() {
        // Once the executor is overridden, execute only appends the task, and nothing runs until
        // runHeldScans.
        ShadowPausedAsyncTask.overrideExecutor(heldScans::add);
    }

    static void runHeldScans() {
        // Tasks run first in, first out. Idling after each one delivers its posted result, and any
        // scan queued by that result is picked up because the loop checks the list again.
        while (!heldScans.isEmpty()) {
            heldScans.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean loaded(Activity a) {
        // The loading animation being GONE is taken to mean the scan has finished.
        return a.findViewById(R.id.line_lottie_anim_view).getVisibility() == View.GONE;
    }

    @Test
    public void memoryManagerTilesCountLargeFilesAndOpenTheirScreens() throws Exception {
        // The 12 MB video counts and the 10.5 MB one does not, so the video threshold lies between
        // those sizes. The 1.5 MB note is also left out of the documents total.
        videos.add(file("Movies/big.mp4", 12 * MB));
        videos.add(file("Movies/small.mp4", 10 * MB + MB / 2));
        images.add(file("DCIM/big.jpg", 2 * MB));
        audios.add(file("Music/big.mp3", 7 * MB));
        file("Documents/report.pdf", 3 * MB);
        file("Documents/note.txt", MB + MB / 2);
        file("Download/app.apk", 512);
        MemoryManagerActivity home = Robolectric.buildActivity(MemoryManagerActivity.class).setup().get();
        TextView apks = home.findViewById(R.id.int_total_l_apks_txt);
        // The wait ends when the apk tile text is set, and the other tiles are asserted after it.
        waitFor(() -> apks.getText().toString().startsWith("Total Files"));

        assertEquals("Total Files 1\nSize : 12.00 Mb", ((TextView) home.findViewById(R.id.int_total_l_videos_txt)).getText().toString());
        assertEquals("Total Files 1\nSize : 2.00 Mb", ((TextView) home.findViewById(R.id.int_total_l_images_txt)).getText().toString());
        assertEquals("Total Files 1\nSize : 7.00 Mb", ((TextView) home.findViewById(R.id.int_total_l_audio_txt)).getText().toString());
        assertEquals("Total Files 1\nSize : 3.00 Mb", ((TextView) home.findViewById(R.id.int_total_l_docs_txt)).getText().toString());
        // The 512-byte apk is counted although it is tiny, so apks are counted regardless of size.
        assertEquals("Total Files 1\nSize : 0.50 Kb", apks.getText().toString());

        // Both arrays are matched by index: tile i must start screens[i]. Each
        // getNextStartedActivity call takes that intent off the queue.
        int[] tiles = {R.id.memory_rel_videos, R.id.memory_rel_images, R.id.memory_rel_audios, R.id.memory_rel_documents, R.id.memory_rel_unused_apks};
        Class<?>[] screens = {LargeVideosActivity.class, LargeImagesActivity.class, LargeAudiosActivity.class, LargeDocsActivity.class, LargeApksActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void largeVideosListPlaySelectDeleteAndSetSize() throws Exception {
        String mid = file("Movies/mid.mp4", 12 * MB);
        String big = file("Movies/big.mp4", 20 * MB);
        // The 5 MB video is dropped, leaving 2 rows.
        videos.add(mid); videos.add(big); videos.add(file("Movies/small.mp4", 5 * MB));
        Activity a = openFromTile(R.id.memory_rel_videos);
        assertEquals(2, list(a).getAdapter().getItemCount());

        row(a, 0, R.id.row_image_video_rel_main).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        // Row 0 plays the 20 MB file, so the list puts the largest first, and row 1 is mid.
        assertEquals(Uri.fromFile(new File(big)), play.getData());
        assertEquals("video/*", play.getType());

        row(a, 1, R.id.row_image_video_chk_item).performClick();
        assertEquals("1 - Video Selected", title(a));
        deleteChecked(a);
        assertFalse(new File(mid).exists());
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("Large Videos", title(a));

        shadowOf(a).clickMenuItem(R.id.action_size);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With the input still empty, the dialog's positive button is disabled.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // The one remaining 20 MB video is under 25 MB, so the list empties and the not-found text
        // shows.
        setSize(a, "25");
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_file_found).getVisibility());
    }

    @Test
    public void largeImagesListShowSelectDelete() throws Exception {
        String half = file("DCIM/half.jpg", MB + MB / 2);
        // The 1.5 MB image is listed and the 1 MB one is not.
        images.add(half); images.add(file("DCIM/one.jpg", MB));
        Activity a = openFromTile(R.id.memory_rel_images);
        assertEquals(1, list(a).getAdapter().getItemCount());

        row(a, 0, R.id.row_image_video_rel_main).performClick();
        assertEquals("image/*", shadowOf(a).getNextStartedActivity().getType());

        row(a, 0, R.id.row_image_video_chk_item).performClick();
        deleteChecked(a);
        assertFalse(new File(half).exists());
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals("Large Images", title(a));
    }

    @Test
    public void largeAudiosListPlaySelectDelete() throws Exception {
        // The name holds a space and a '#', which would start a URI fragment if the path went
        // unescaped into a URI string.
        String song = file("Music/song #1.mp3", 8 * MB);
        audios.add(song); audios.add(file("Music/short.mp3", 6 * MB));
        Activity a = openFromTile(R.id.memory_rel_audios);
        assertEquals(1, list(a).getAdapter().getItemCount());

        row(a, 0, R.id.row_audio_rel_main).performClick();
        assertEquals("audio/*", shadowOf(a).getNextStartedActivity().getType());

        row(a, 0, R.id.row_audio_chk_item).performClick();
        assertEquals("1 - Audio Selected", title(a));
        deleteChecked(a);
        assertFalse(new File(song).exists());
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals("Large Audios", title(a));
    }

    @Test
    public void largeDocsWalkOpenSelectDelete() throws Exception {
        // All media lists are empty here, so documents come from walking storage. The 5 MB png is
        // not counted as a document and the 1.5 MB txt is too small, leaving only the pdf.
        String pdf = file("Documents/report.pdf", 3 * MB);
        file("Documents/note.txt", MB + MB / 2);
        file("Documents/photo.png", 5 * MB);
        Activity a = openFromTile(R.id.memory_rel_documents);
        waitFor(() -> loaded(a));
        assertEquals(1, list(a).getAdapter().getItemCount());

        row(a, 0, R.id.row_docs_rel_main).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

        row(a, 0, R.id.row_docs_chk_item).performClick();
        assertEquals("1 - Documents Selected", title(a));
        deleteChecked(a);
        waitFor(() -> loaded(a));
        assertFalse(new File(pdf).exists());
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals("Large Documents", title(a));
    }

    @Test
    public void apkFilesWalkOpenSelectDelete() throws Exception {
        // Both apks are listed even at 2048 and 10 bytes.
        String app = file("Download/app.apk", 2048);
        file("Backup/old.apk", 10);
        Activity a = openFromTile(R.id.memory_rel_unused_apks);
        waitFor(() -> loaded(a));
        assertEquals(2, list(a).getAdapter().getItemCount());

        row(a, 0, R.id.row_apk_rel_main).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

        // The test does not fix the row order, so the app.apk row is found by its name.
        int appRow = ((TextView) row(a, 0, R.id.row_apk_txt_name)).getText().equals("app.apk") ? 0 : 1;
        row(a, appRow, R.id.row_apk_chk_item).performClick();
        assertEquals("1 - Apks Selected", title(a));
        deleteChecked(a);
        waitFor(() -> loaded(a));
        assertFalse(new File(app).exists());
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("APK Files", title(a));
    }

    @Test
    public void apkFilesNoneFoundSaysSo() throws Exception {
        file("Documents/report.pdf", 3 * MB);
        Activity a = openFromTile(R.id.memory_rel_unused_apks);
        waitFor(() -> loaded(a));
        assertEquals("File Not Found!", ShadowToast.getTextOfLatestToast());
        // With no apks found, the list is made INVISIBLE and a toast reports it.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.galleryImagesListview).getVisibility());
    }

    @Test
    public void largeFilesStartedDirectlyWalksWithSetSize() throws Exception {
        // Started directly, with no tile, both the 6 MB zip and the 3 MB pdf are listed until the
        // size is set to 4.
        file("Documents/big.zip", 6 * MB);
        file("Documents/mid.pdf", 3 * MB);
        Activity a = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        waitFor(() -> loaded(a));
        assertEquals(2, list(a).getAdapter().getItemCount());

        setSize(a, "4");
        waitFor(() -> loaded(a));
        assertEquals(1, list(a).getAdapter().getItemCount());

        row(a, 0, R.id.row_docs_chk_item).performClick();
        assertEquals("1 - Files Selected", title(a));
        deleteChecked(a);
        waitFor(() -> loaded(a));
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals("Large Files", title(a));
    }

    @Test
    public void rescanLeavesTheShownRowsAloneUntilItsResultReplacesThem() throws Exception {
        file("Documents/big.zip", 6 * MB);
        file("Documents/mid.pdf", 3 * MB);
        file("Download/app.apk", 2048);
        file("Backup/old.apk", 10);
        holdScans();
        Activity files = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        runHeldScans();
        assertEquals(2, list(files).getAdapter().getItemCount());
        // With scans held, the new size leaves the shown rows untouched. The rows change only
        // after the queued scan runs.
        setSize(files, "4");
        assertEquals(2, list(files).getAdapter().getItemCount());
        runHeldScans();
        assertEquals(1, list(files).getAdapter().getItemCount());
        setSize(files, "9");
        runHeldScans();
        assertEquals(0, list(files).getAdapter().getItemCount());

        Activity apks = openFromTile(R.id.memory_rel_unused_apks);
        runHeldScans();
        row(apks, 0, R.id.row_apk_chk_item).performClick();
        deleteChecked(apks);
        // After a delete, the old rows stay until the rescan runs. The second delete leaves no
        // apks, so the toast appears and the title returns to its plain form.
        assertEquals(2, list(apks).getAdapter().getItemCount());
        runHeldScans();
        assertEquals(1, list(apks).getAdapter().getItemCount());
        row(apks, 0, R.id.row_apk_chk_item).performClick();
        deleteChecked(apks);
        runHeldScans();
        assertEquals("File Not Found!", ShadowToast.getTextOfLatestToast());
        assertEquals("APK Files", title(apks));
    }

    @Test
    public void aScanStartedWhileAnotherWaitsListsEachFileOnce() throws Exception {
        file("Documents/a.pdf", 3 * MB);
        file("Documents/b.pdf", 3 * MB);
        file("Documents/c.pdf", 3 * MB);
        file("Documents/big.zip", 6 * MB);
        holdScans();
        Activity docs = openFromTile(R.id.memory_rel_documents);
        runHeldScans();
        assertEquals(4, list(docs).getAdapter().getItemCount());
        row(docs, 0, R.id.row_docs_chk_item).performClick();
        // Each delete queues a rescan while the earlier one waits. Running all of them must leave
        // c.pdf and big.zip once each, not twice.
        deleteChecked(docs);
        row(docs, 1, R.id.row_docs_chk_item).performClick();
        deleteChecked(docs);
        runHeldScans();
        assertEquals(2, list(docs).getAdapter().getItemCount());

        Activity files = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        // The first scan and the size scan run back to back. Only big.zip is at least 4 MB, giving
        // one row.
        setSize(files, "4");
        runHeldScans();
        assertEquals(1, list(files).getAdapter().getItemCount());
    }

    @Test
    public void returningWhileTheTotalsScanWaitsCountsEachFileOnceAndALaterReturnRescans() throws Exception {
        String pdf = file("Documents/report.pdf", 3 * MB);
        holdScans();
        ActivityController<MemoryManagerActivity> home = Robolectric.buildActivity(MemoryManagerActivity.class).setup();
        // The pause and resume queue a second totals scan while the first still waits. The pdf
        // must still be counted once.
        home.pause().resume();
        runHeldScans();
        TextView docs = home.get().findViewById(R.id.int_total_l_docs_txt);
        assertEquals("Total Files 1\nSize : 3.00 Mb", docs.getText().toString());
        new File(pdf).delete();
        // A later resume rescans, so the deleted pdf drops the total to 0, shown as 0.00 Kb.
        home.pause().resume();
        runHeldScans();
        assertEquals("Total Files 0\nSize : 0.00 Kb", docs.getText().toString());
    }

    @Test
    public void wordAndSpreadsheetFilesCountAsDocuments() throws Exception {
        file("Documents/plan.docx", 3 * MB);
        file("Documents/sheet.xlsx", 3 * MB);
        holdScans();
        MemoryManagerActivity home = Robolectric.buildActivity(MemoryManagerActivity.class).setup().get();
        Activity docs = openFromTile(R.id.memory_rel_documents);
        Activity files = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        // The docx and xlsx must appear in the totals tile, the documents screen and the large
        // files screen alike.
        runHeldScans();
        assertEquals("Total Files 2\nSize : 6.00 Mb", ((TextView) home.findViewById(R.id.int_total_l_docs_txt)).getText().toString());
        assertEquals(2, list(docs).getAdapter().getItemCount());
        assertEquals(2, list(files).getAdapter().getItemCount());
    }

    @Test
    public void mediaQueriesCloseTheirCursors() throws Exception {
        videos.add(file("Movies/big.mp4", 12 * MB));
        images.add(file("DCIM/big.jpg", 2 * MB));
        audios.add(file("Music/big.mp3", 7 * MB));
        holdScans();
        for (int tile : new int[]{R.id.memory_rel_videos, R.id.memory_rel_images, R.id.memory_rel_audios}) {
            openFromTile(tile);
        }
        runHeldScans();
        // The twelve cursors match each of the three openFromTile calls building a home screen
        // that queries all three kinds, plus each opened screen querying its own kind once.
        assertEquals(3 + 3 * 3, cursors.size());
        for (Cursor c : cursors) assertTrue(c.isClosed());
    }
}
