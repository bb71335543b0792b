/*
 * Drives the duplicate documents screen in Robolectric against a fake media index backed by files
 * in a temporary folder. Each test fills the index, builds the activity, and then waits for the
 * real scan thread with waitFor while it advances the main looper. The tests cover grouping by
 * content and type, the selected count and size, deleting the checked copies, rows that cannot be
 * read, the no-duplicates screen, a refused delete, and closing behind an ad. The static helpers
 * are also used by the audio test, so their waiting and clicking steps serve both screens.
 */
package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Files.FileColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.syviza.tools.storagespace.nb.classes.AudioChildModel;
import com.syviza.tools.storagespace.nb.classes.DocumentModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DuplicateDocumentsActivityTest {
    static final String PDF = "application/pdf";
    /**
     * One copy is 5 + 1500 = 1505 characters long, enough for the screen to show a size of 1.5KB.
     */
    static final String BODY = "%PDF " + "x".repeat(1500);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File storage;
    MediaFilesProvider media;

    @Before
    public void setUp() throws Exception {
        // The folder path matches the device's primary storage path, and external storage points
        // at it, so the scanned paths and the test's files agree.
        storage = tmp.newFolder("storage", "emulated", "0");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Registered before any activity is built, so the screen's scan queries it.
        media = MediaFilesProvider.register();
    }

    /**
     * Polls the condition up to 500 times. Each round moves the simulated main-looper clock
     * forward by 100 ms, which runs posted and delayed work, and then sleeps 10 ms of real time.
     * The test fails if the condition still does not hold after the last round.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10); // real time for the scan thread; the looper's clock is simulated
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The tests treat the group list getting its adapter as the end of the scan.
     */
    static RecyclerView scanned(Activity activity) {
        RecyclerView groups = activity.findViewById(R.id.duplicate_rv_data);
        waitFor(() -> groups.getAdapter() != null);
        return groups;
    }

    /**
     * Each group row holds its own nested list, and this returns the child row at the given
     * position inside the given group. Child 1 is the second file of the group.
     */
    static View row(RecyclerView groups, int group, int child) {
        RecyclerView rows = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.row_doc_dup_rv_data);
        return rows.findViewHolderForAdapterPosition(child).itemView;
    }

    /**
     * Presses delete, confirms in the dialog, and waits for the screen to finish, which the tests
     * use as the sign that deletion is over.
     */
    static void deleteChecked(Activity activity) {
        activity.findViewById(R.id.duplicate_rel_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void groupsEqualDocumentsAndDeletesTheCheckedCopies() throws Exception {
        // The file in Docs is listed first and must survive. The copy in Download has the same
        // content and type.
        File first = new File(storage, "Docs/report.pdf"), copy = new File(storage, "Download/report 3.pdf");
        media.add(first, BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        // Differs by one trailing character, so it must not join the group.
        media.add(new File(storage, "Docs/other.pdf"), BODY + "!", PDF, FileColumns.MEDIA_TYPE_NONE);
        media.add(copy, BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        // Same content as the PDFs but an audio type, so it must stay out of the documents group.
        media.add(new File(storage, "Music/report.mp3"), BODY, "audio/mpeg", FileColumns.MEDIA_TYPE_AUDIO);

        Activity activity = Robolectric.buildActivity(DuplicateDocumentsActivity.class).setup().get();
        RecyclerView groups = scanned(activity);
        assertEquals(1, groups.getAdapter().getItemCount());
        TextView name = row(groups, 0, 1).findViewById(R.id.row_doc_dup_txt_file_name);
        assertEquals("report 3.pdf", name.getText().toString());
        TextView count = activity.findViewById(R.id.duplicate_txt_file_count);
        TextView size = activity.findViewById(R.id.duplicate_txt_file_size);
        // Only the second copy is checked, so the count reads 01 and the size is that of one
        // 1505-byte copy.
        assertEquals("01", count.getText().toString());
        assertEquals("(1.5KB)", size.getText().toString());

        // Tapping the row unchecks it and the count drops to 0. Tapping it again checks it back.
        row(groups, 0, 1).performClick();
        assertEquals("0", count.getText().toString());
        row(groups, 0, 1).performClick();
        assertEquals("01", count.getText().toString());

        deleteChecked(activity);
        assertTrue(first.exists());
        assertFalse(copy.exists());
    }

    @Test
    public void unreadableRowsAndGroupsOffScreenKeepTheirFirstCopy() throws Exception {
        // A row given no content, which the test name calls unreadable. The scan must pass over it
        // and still find the twelve groups.
        media.add(new File(storage, "Docs/gone.pdf"), null, PDF, FileColumns.MEDIA_TYPE_NONE);
        File[] firsts = new File[12];
        // Twelve pairs, each with its own content (BODY + i), give twelve groups of two. The Docs
        // file of each group must survive and the Copies file is checked.
        for (int i = 0; i < firsts.length; i++) {
            firsts[i] = new File(storage, "Docs/" + i + ".pdf");
            media.add(firsts[i], BODY + i, PDF, FileColumns.MEDIA_TYPE_NONE);
            media.add(new File(storage, "Copies/" + i + ".pdf"), BODY + i, PDF, FileColumns.MEDIA_TYPE_NONE);
        }

        Activity activity = Robolectric.buildActivity(DuplicateDocumentsActivity.class).setup().get();
        assertEquals(12, scanned(activity).getAdapter().getItemCount());
        assertEquals("12", ((TextView) activity.findViewById(R.id.duplicate_txt_file_count)).getText().toString());
        // As the test name says, some groups sit off screen, and deleting must still reach their
        // checked copies, leaving Copies empty.
        deleteChecked(activity);
        for (File first : firsts) {
            assertTrue(first.exists());
        }
        assertEquals(0, new File(storage, "Copies").list().length);
    }

    @Test
    public void selectedSizeAddsUpPastTwoGigabytes() {
        DuplicateDocumentsActivity activity = Robolectric.buildActivity(DuplicateDocumentsActivity.class).setup().get();
        // Two selected children of 1,500,000,000 bytes each sum to 3,000,000,000. That is above
        // the int maximum of 2,147,483,647, yet the total must still read (3.0GB).
        activity.modelList.add(new DocumentModel(List.of(new AudioChildModel("/a.pdf/", "a.pdf", 1_500_000_000L, "1", "", true),
                new AudioChildModel("/b.pdf/", "b.pdf", 1_500_000_000L, "2", "", true))));
        activity.setSize();
        assertEquals("(3.0GB)", ((TextView) activity.findViewById(R.id.duplicate_txt_file_size)).getText().toString());
    }

    @Test
    public void withoutDuplicatesNoDuplicatesShowsTheKind() throws Exception {
        // The two contents differ by one character, so no group forms, and the screen is expected
        // to finish and start the next screen.
        media.add(new File(storage, "Docs/a.pdf"), BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        media.add(new File(storage, "Docs/b.pdf"), BODY + "!", PDF, FileColumns.MEDIA_TYPE_NONE);

        Activity activity = Robolectric.buildActivity(DuplicateDocumentsActivity.class).setup().get();
        waitFor(activity::isFinishing);
        // The no-duplicates screen is built from the intent the documents screen started, so its
        // message, naming Documents, comes from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity none = Robolectric.buildActivity(NoDuplicatesActivity.class, next).setup().get();
        TextView message = none.findViewById(R.id.no_duplicates_txt_message);
        assertEquals("No duplicate Documents found.", message.getText().toString());
        none.findViewById(R.id.no_duplicates_btn_back).performClick();
        assertTrue(none.isFinishing());
    }

    /** The media index, where one row belongs to another app and deleting it is refused. */
    public static class OtherAppsRow extends MediaFilesProvider {
        /**
         * Row id whose delete is refused. It is set from the id that add returns.
         */
        long foreign;

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The last path segment of a row URI is its id, so only that row throws.
            if (uri.getLastPathSegment().equals(String.valueOf(foreign))) {
                throw new SecurityException("owned by another app");
            }
            return super.delete(uri, selection, args);
        }
    }

    @Test
    public void aRefusedCopyIsReportedAndTheRestOfItsGroupDeleted() throws Exception {
        // Registers this provider under the media authority for this test, so the screen's deletes
        // go through it.
        OtherAppsRow index = Robolectric.setupContentProvider(OtherAppsRow.class, "media");
        File first = new File(storage, "Docs/a.pdf"), foreign = new File(storage, "Download/a.pdf"), copy = new File(storage, "Copies/a.pdf");
        index.add(first, BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        // The middle copy is the one refused, and add returns its row id.
        index.foreign = index.add(foreign, BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        index.add(copy, BODY, PDF, FileColumns.MEDIA_TYPE_NONE);

        Activity activity = Robolectric.buildActivity(DuplicateDocumentsActivity.class).setup().get();
        scanned(activity);
        // Three files with equal content form one group. The first is unchecked and the other two
        // are checked, hence 02.
        assertEquals("02", ((TextView) activity.findViewById(R.id.duplicate_txt_file_count)).getText().toString());
        deleteChecked(activity);
        assertTrue(first.exists());
        // The refused copy must stay on disk, while the other checked copy of the same group is
        // still deleted and a toast reports one file not deleted.
        assertTrue(foreign.exists());
        assertFalse(copy.exists());
        assertEquals("Files not deleted: 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithAnAdClosesTheScreenWhenTheAdIsClosed() throws Exception {
        media.add(new File(storage, "Docs/a.pdf"), BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        media.add(new File(storage, "Copies/a.pdf"), BODY, PDF, FileColumns.MEDIA_TYPE_NONE);
        DuplicateDocumentsActivity activity = Robolectric.buildActivity(DuplicateDocumentsActivity.class).setup().get();
        scanned(activity);
        // Gives the screen's ad manager a loaded ad. shown[0] is filled in when that ad is shown.
        FullScreenContentCallback[] shown = DuplicateToolsActivityTest.loadedAd(activity.interstitialAdManager);

        // Back shows the ad instead of finishing, and the screen closes only once the ad's
        // dismissal callback runs.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shown[0].onAdDismissedFullScreenContent();
        assertTrue(activity.isFinishing());
    }
}
