/*
 * Exercises the empty folders screen against Robolectric's external storage directory. The tests
 * cover which folders are listed, the no-media view, checking rows, select all and deselect all
 * from the more menu, deleting the checked folders, the rescan that follows, and back. The helpers
 * build the tree on disk, open the activity and wait for the scan, force a layout so the rows
 * exist, and read or click rows by title. Only rows that are laid out can be read, so the tests
 * with 60 folders check that marks and deletes also reach rows not on screen.
 */
package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmptyFoldersActivityTest {

    /**
     * Robolectric's external storage directory. The folders made here are what the scan sees.
     */
    private final File root = Environment.getExternalStorageDirectory();

    private File dir(String path) {
        File dir = new File(root, path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes one character so the folder holding it is not empty.
     */
    private void file(String path) throws Exception {
        new File(root, path).getParentFile().mkdirs();
        new FileWriter(new File(root, path)).append("x").close();
    }

    private EmptyFoldersActivity open() throws Exception {
        EmptyFoldersActivity activity = Robolectric.buildActivity(EmptyFoldersActivity.class).setup().get();
        waitForScan(activity);
        return activity;
    }

    /**
     * Polls until the progress view is hidden. Each round sleeps 10 ms of real time so the
     * background scan can post its result, then idles the main looper. It stops after 500 rounds.
     */
    private void waitForScan(EmptyFoldersActivity activity) throws Exception {
        View progress = activity.findViewById(R.id.empty_lin_progress);
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Nothing lays the list out in these tests, so it is measured and laid out at a fixed 480 by
     * 1600. Children then exist only for the rows that fit that height.
     */
    private RecyclerView rows(EmptyFoldersActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_media);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private List<String> titles(EmptyFoldersActivity activity) {
        RecyclerView rv = rows(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // Sorted, because these tests check which titles appear, not their order on screen.
        titles.sort(null);
        return titles;
    }

    /**
     * Opens the more menu and clicks an item of its popup list. The tests use position 0 as select
     * all and position 1 as deselect all, as their asserts show.
     */
    private void chooseFromMoreMenu(EmptyFoldersActivity activity, int position) {
        activity.findViewById(R.id.iv_more_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openListsExactlyTheEmptyFolders() throws Exception {
        // Only folders with nothing inside count. Movies and holiday each hold a folder and
        // Documents holds a file, so exactly two titles are expected.
        dir("Music/empty_one");
        dir("Movies/holiday/empty_two");
        file("Documents/notes.txt");
        EmptyFoldersActivity activity = open();
        assertEquals(List.of("empty_one", "empty_two"), titles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_noMedia).getVisibility());
    }

    @Test
    public void openWithNoEmptyFolderShowsNoMedia() throws Exception {
        file("Documents/notes.txt");
        EmptyFoldersActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_noMedia).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_media).getVisibility());
    }

    @Test
    public void checkSelectAllAndDeselectAllToggleTheDeleteIcon() throws Exception {
        dir("a");
        dir("b");
        EmptyFoldersActivity activity = open();
        View delete = activity.findViewById(R.id.iv_delete);
        // Checking one row shows the delete icon, and unchecking that last checked row hides it
        // again.
        CheckBox first = rows(activity).getChildAt(0).findViewById(R.id.checkbox);
        first.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        first.performClick();
        assertEquals(View.GONE, delete.getVisibility());

        chooseFromMoreMenu(activity, 0);
        // Select all is followed by one simulated second, so any delayed work it posts runs before
        // the rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, delete.getVisibility());
        RecyclerView rv = rows(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertTrue(((CheckBox) rv.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        chooseFromMoreMenu(activity, 1);
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void deleteRemovesTheCheckedFoldersAndRebuildsTheList() throws Exception {
        // outer holds inner, so at first only inner and other are listed.
        File inner = dir("outer/inner");
        File other = dir("other");
        EmptyFoldersActivity activity = open();
        RecyclerView rv = rows(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (title.getText().toString().equals("inner")) rv.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(inner.exists());
        assertTrue(other.exists());
        // After the delete, outer has become empty, so the rescan that runs after the wait lists
        // it next to other.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        waitForScan(activity);
        assertEquals(List.of("other", "outer"), titles(activity));
    }

    @Test
    public void selectAllThenDeleteRemovesEveryEmptyFolderAlsoRowsNotShown() throws Exception {
        // As the test name says, some rows are not shown, and select all followed by delete must
        // still remove every folder.
        for (int i = 0; i < 60; i++) dir("many/folder" + i);
        EmptyFoldersActivity activity = open();
        chooseFromMoreMenu(activity, 0);
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // many itself is kept, and only its empty children are removed.
        assertEquals(0, new File(root, "many").list().length);
    }

    /**
     * Finds the checkbox of the laid-out row with this title, and fails the test if no such row is
     * on screen.
     */
    private CheckBox box(EmptyFoldersActivity activity, String title) {
        RecyclerView rv = rows(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return rv.getChildAt(i).findViewById(R.id.checkbox);
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /**
     * scrollToPosition takes effect on the next layout, so each scroll is followed by a layout
     * pass. The rows at the end and then at the start of the list get bound in turn.
     */
    private void scrollAwayAndBack(EmptyFoldersActivity activity) {
        RecyclerView rv = rows(activity);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rows(activity);
        rv.scrollToPosition(0);
        rows(activity);
    }

    @Test
    public void marksSurviveScrollingAwayAndBack() throws Exception {
        for (int i = 0; i < 60; i++) dir("many/folder" + i);
        EmptyFoldersActivity activity = open();
        RecyclerView rv = rows(activity);
        String checked = ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        String unchecked = ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString();
        // A mark set on a row must survive that row's view being reused while scrolling.
        box(activity, checked).performClick();
        scrollAwayAndBack(activity);
        assertTrue(box(activity, checked).isChecked());

        // After select all, unchecking one row must also survive scrolling, and delete must then
        // remove every folder except that one.
        chooseFromMoreMenu(activity, 0);
        box(activity, unchecked).performClick();
        scrollAwayAndBack(activity);
        assertFalse(box(activity, unchecked).isChecked());
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals(List.of(unchecked), List.of(new File(root, "many").list()));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        EmptyFoldersActivity activity = open();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
