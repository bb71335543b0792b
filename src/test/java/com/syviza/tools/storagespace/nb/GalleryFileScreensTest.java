/*
 * Exercises the documents and other-files screens, which list files found by walking external
 * storage rather than by querying MediaStore. The set-up writes two documents and four further
 * files. Tests open each screen from its memory-details tile, wait for the walk to set an adapter,
 * then tap rows to open files, tick check boxes and delete through the counter button's dialog.
 * After a delete the screen walks again. The helpers either wait for the new adapter or hold the
 * walks in a list, so the test decides when each walk runs.
 */
package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.GalleryTestSupport.column;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.deleteChecked;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.file;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.media;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.openFromTile;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.row;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.title;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The documents and other-files lists: walks of external storage. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFileScreensTest {

    @Before
    public void device() throws Exception {
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        media();
        file("Documents/report.pdf", 2048);
        file("Documents/notes.txt", 100);
        // photo.jpg and song.mp3 are media, so neither list should show them. data.bin and
        // setup.apk are the only files that are neither documents nor media.
        file("DCIM/photo.jpg", 10);
        file("Music/song.mp3", 10);
        file("Download/data.bin", 10);
        file("Download/setup.apk", 10);
    }

    @Test
    public void documentsOpenSelectAndDelete() throws Exception {
        Activity screen = openFromTile(R.id.home_rel_documents);
        RecyclerView list = loaded(screen);
        List<String> names = column(list, R.id.row_docs_txt_name);
        // The walk's order is not asserted, so the names are sorted before comparing.
        assertEquals(asList("notes.txt", "report.pdf"), sorted(names));

        // The row is found by name because the shown order is not fixed.
        int pdf = names.indexOf("report.pdf");
        row(list, pdf).performClick();
        // Tapping the row starts a view intent, typed application/pdf for report.pdf.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // Ticking the row's check box puts the count and the kind into the toolbar title.
        row(list, pdf).findViewById(R.id.row_docs_chk_item).performClick();
        assertEquals("1 - Documents Selected", title(screen));
        deleteChecked(screen);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Documents/report.pdf").exists());
        // rescanned waits for the adapter that the walk after the delete installs, then reads the
        // names.
        assertEquals(asList("notes.txt"), rescanned(list));
        // With nothing selected any more, the title goes back to the plain screen name.
        assertEquals("Documents", title(screen));
    }

    @Test
    public void othersAreNeitherDocumentsNorMedia() throws Exception {
        Activity screen = openFromTile(R.id.home_rel_others);
        RecyclerView list = loaded(screen);
        List<String> names = column(list, R.id.row_docs_txt_name);
        assertEquals(asList("data.bin", "setup.apk"), sorted(names));

        // The APK is opened with the package-archive type, which is checked on the next started
        // intent.
        row(list, names.indexOf("setup.apk")).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(screen).getNextStartedActivity().getType());

        // Both rows are ticked, so after the delete the walk finds nothing.
        row(list, 0).findViewById(R.id.row_docs_chk_item).performClick();
        row(list, 1).findViewById(R.id.row_docs_chk_item).performClick();
        assertEquals("2 - Files Selected", title(screen));
        deleteChecked(screen);
        // Advancing the main looper by 500 ms runs work scheduled up to that far ahead before
        // polling for the empty label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // nothing left to list: the empty-state text shows
        View none = screen.findViewById(R.id.lbl_no_data_files);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("Other Files", title(screen));
    }

    @Test
    public void rescanLeavesTheShownRowsAloneUntilItsEmptyResultReplacesThem() throws Exception {
        // Every AsyncTask goes into this list instead of running, so a walk happens only when
        // run() is called. This lets the test look at the list between the delete and the walk's
        // result.
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        // Both screens are checked the same way; titles[t] is the plain title each returns to.
        int[] tiles = {R.id.home_rel_documents, R.id.home_rel_others};
        String[] titles = {"Documents", "Other Files"};
        for (int t = 0; t < tiles.length; t++) {
            Activity screen = openFromTile(tiles[t]);
            // Runs the first walk, so the two rows exist before they are ticked: notes.txt and
            // report.pdf, or data.bin and setup.apk.
            run(scans);
            RecyclerView list = screen.findViewById(R.id.galleryImagesListview);
            row(list, 0).findViewById(R.id.row_docs_chk_item).performClick();
            row(list, 1).findViewById(R.id.row_docs_chk_item).performClick();
            deleteChecked(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // the walk has not run yet: the shown list still holds its two rows
            assertEquals(2, list.getAdapter().getItemCount());
            // The held walk now finds no files, and only its empty result clears the two rows and
            // shows the empty label.
            run(scans);
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lbl_no_data_files).getVisibility());
            assertEquals(titles[t], title(screen));
        }
    }

    @Test
    public void wordAndSpreadsheetFilesAreDocumentsNotOthers() throws Exception {
        file("Documents/plan.docx", 10);
        file("Documents/sheet.xlsx", 10);
        assertEquals(asList("notes.txt", "plan.docx", "report.pdf", "sheet.xlsx"),
                sorted(column(loaded(openFromTile(R.id.home_rel_documents)), R.id.row_docs_txt_name)));
        assertEquals(asList("data.bin", "setup.apk"),
                sorted(column(loaded(openFromTile(R.id.home_rel_others)), R.id.row_docs_txt_name)));
    }

    /** Runs the held walks in order, each with its result shown. */
    private static void run(List<Runnable> scans) {
        // Tasks run one at a time, with an idle after each so results posted to the main thread
        // are shown before the next task. Tasks queued meanwhile also run, because the loop checks
        // the list again.
        while (!scans.isEmpty()) {
            scans.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list once the screen's first walk of the storage is done. */
    private static RecyclerView loaded(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.galleryImagesListview);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The list after the screen walked the storage again. */
    private static List<String> rescanned(RecyclerView list) throws Exception {
        // The old adapter is kept so the wait can tell the new walk's adapter apart from it. This
        // only ends if the screen sets a fresh adapter for each walk.
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> list.getAdapter() != before);
        return column(list, R.id.row_docs_txt_name);
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        // sort(null) uses natural String order, which is case-sensitive. Sorting a copy leaves the
        // caller's list as it was read.
        copy.sort(null);
        return copy;
    }
}
