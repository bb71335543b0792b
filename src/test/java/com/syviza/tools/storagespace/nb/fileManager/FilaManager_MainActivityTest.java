/*
 * Tests the file browser activity under Robolectric against the emulated external storage, which
 * setUp seeds with a Docs folder holding inner.txt and a five-byte a.txt. Each test opens the
 * screen with a plain Intent and then polls the main looper until the list fills. Rows are looked
 * up among the ListView's laid-out children, while names() reads every entry from the adapter.
 * Check boxes, the toolbar menu and the latest dialog drive selection, copy, cut, paste, delete,
 * rename, new folder, properties, share and key handling.
 */
package com.syviza.tools.storagespace.nb.fileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.FileProviderRoots;
import com.syviza.tools.storagespace.nb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FilaManager_MainActivityTest {
    private File root;
    private FilaManager_MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        write(new File(root, "Docs/inner.txt"), "inner");
        // hello is five bytes, the 5.00 B size that the listing and properties tests expect.
        write(new File(root, "a.txt"), "hello");
    }

    @After
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    /** Starts the browser the way StartActivity's file-manager tile does: an Intent with no extras. */
    private void open() throws Exception {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), FilaManager_MainActivity.class);
        activity = Robolectric.buildActivity(FilaManager_MainActivity.class, tile).setup().get();
        list = activity.findViewById(R.id.lv_file_show);
        // Opening counts as done once the first entries reach the adapter.
        waitFor(() -> !names().isEmpty());
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /** The list loads on a worker thread and reports to the main looper. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        // Each round advances the main looper 20 ms, running messages that are due, checks done,
        // then sleeps 20 ms for the worker; 250 rounds give up after about ten seconds.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) return;
            Thread.sleep(20);
        }
        // On timeout the message lists what the adapter holds, to show how far loading got.
        throw new AssertionError("timed out; list is " + names());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads from the adapter, so entries scrolled out of the window are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((FileInfo) list.getAdapter().getItem(i)).getFileName());
        return names;
    }

    private String path() {
        return ((TextView) activity.findViewById(R.id.tv_current_path)).getText().toString();
    }

    private View row(String name) {
        // populateItems lays out the list's children; only rows inside the window become children,
        // so a row scrolled away is reported as not shown.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not shown in " + names());
    }

    private void tap(String name) {
        row(name).findViewById(R.id.r_main_view).performClick();
    }

    /** The list's own item click, which a long press on a row also takes. */
    private void itemClick(String name) {
        // The position comes from the adapter order, matching the list's item numbering.
        list.performItemClick(row(name), names().indexOf(name), 0);
    }

    /** Adds 25 files: far more rows than the window shows. */
    private void manyFiles() throws IOException {
        // i runs from 10 to 34, 25 files; with Docs and a.txt the root lists 27 entries.
        for (int i = 10; i < 35; i++) write(new File(root, "f" + i + ".txt"), "x");
    }

    private void scrollTo(int position) {
        // setSelection scrolls the list to the position, and idling lets the layout run.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void check(String name) {
        ((CheckBox) row(name).findViewById(R.id.selectCheckBox)).setChecked(true);
        // Idled after checking so that anything the check posted is applied before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Menu menu() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
    }

    private void menu(int id) {
        // Fails the test rather than firing an action the user could not see.
        assertTrue(menu().findItem(id).isVisible());
        // performIdentifierAction runs the item as a tap would, with 0 for no flags.
        menu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the open dialog's field, if given, and presses its positive button. */
    private void answer(String input) {
        if (input != null) dialog().getInputEditText().setText(input);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** After a reload the stored positions point at other entries, so no row may stay checked. */
    private void assertNothingChecked() {
        for (String name : names())
            assertFalse(name, ((CheckBox) row(name).findViewById(R.id.selectCheckBox)).isChecked());
        assertFalse(menu().findItem(R.id.action_delete).isVisible());
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensPrimaryStorageWithIconNameTimeAndSize() throws Exception {
        write(new File(root, "b.conf"), "x=1");
        open();
        assertEquals(root.toString(), path());
        assertEquals(List.of("Docs", "a.txt", "b.conf"), names());
        View file = row("a.txt");
        // Five bytes format as 5.00 B with a trailing space.
        assertEquals("5.00 B ", ((TextView) file.findViewById(R.id.tv_file_size)).getText().toString());
        assertFalse(((TextView) file.findViewById(R.id.tv_file_time)).getText().toString().isEmpty());
        // getCreatedFromResId gives the drawable resource the icon was loaded from: text for .txt,
        // folder_full for Docs, config for .conf.
        assertEquals(R.drawable.text, icon(file));
        assertEquals(R.drawable.folder_full, icon(row("Docs")));
        assertEquals(R.drawable.config, icon(row("b.conf")));
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_file_type)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entersFolderDroppingTheSelectionBackGoesUpAndSecondBackAtRootLeaves() throws Exception {
        manyFiles();
        open();
        // Round 0 enters Docs by tapping the row's view and round 1 by the list's item click, so
        // both paths must drop the selection.
        for (int i = 0; i < 2; i++) {
            // f34.txt is the last of the 27 entries, far below the window once the list is back at
            // the top.
            check("f34.txt");
            scrollTo(0); // out of the window, the checked row is never bound again to clear the menu
            if (i == 0) tap("Docs"); else itemClick("Docs");
            waitFor(() -> path().equals(root + "/Docs"));
            assertEquals(List.of("inner.txt"), names());
            // A visible properties item would mean the selection made at the root survived
            // entering the folder.
            assertFalse(menu().findItem(R.id.action_info).isVisible());
            back();
            waitFor(() -> path().equals(root.toString()));
            // Back restores all 27 root entries: Docs, a.txt and the 25 files.
            assertEquals(27, names().size());
        }
        // At the root the first Back only shows the quit tip; the second, right after it, finishes
        // the activity.
        back();
        assertEquals(activity.getString(R.string.tips_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherKeysNeitherArmNorLeave() throws Exception {
        open();
        for (int i = 0; i < 2; i++)
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Two non-Back keys in a row leave the screen open and the folder unchanged.
        assertFalse(activity.isFinishing());
        assertEquals(root.toString(), path());
    }

    @Test
    public void removableStorageChoiceWithNoRemovableVolumeOpensPrimaryStorage() throws Exception {
        // Internal_Click is static, so the finally block puts it back to 0 even when an assertion
        // fails, and later tests start from the same value.
        AppHelper.Internal_Click = 1;
        try {
            open();
            assertEquals(root.toString(), path());
        } finally {
            AppHelper.Internal_Click = 0;
        }
    }

    @Test
    public void opensEachFileTypeWithMatchingViewIntent() throws Exception {
        // Each case pairs a file name with the MIME type its view Intent must carry; every file
        // gets one byte of content.
        String[][] cases = {{"p.jpg", "image/*"}, {"p.gif", "image/*"}, {"s.mp3", "audio/*"}, {"s.aac", "audio/*"},
                {"v.mp4", "video/*"}, {"v.3gp", "video/*"}, {"d.pdf", "application/pdf"}, {"w.html", "text/html"},
                {"app.apk", "application/vnd.android.package-archive"}};
        for (String[] c : cases) write(new File(root, c[0]), "x");
        open();
        for (String[] c : cases) {
            tap(c[0]);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertTrue(c[0], view != null);
            assertEquals(c[0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(c[0], c[1], view.getType());
            // The data is a file: Uri of the tapped file, not a content Uri.
            assertEquals(Uri.fromFile(new File(root, c[0])), view.getData());
        }
    }

    @Test
    public void opensAnUnknownTypeAsTheKindChosenByTapOrItemClick() throws Exception {
        write(new File(root, "notes.xyz"), "x");
        open();
        // Listed in the order of the chooser dialog's rows, so row i % 5 must give types[i % 5];
        // rounds 0 to 4 open the dialog by tap, rounds 5 to 9 by item click.
        String[] types = {"text/*", "audio/*", "image/*", "video/*", "*/*"};
        for (int i = 0; i < 10; i++) {
            if (i < 5) tap("notes.xyz"); else itemClick("notes.xyz");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i % 5, 0);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(types[i % 5], view.getType());
            assertEquals(Uri.fromFile(new File(root, "notes.xyz")), view.getData());
        }
    }

    @Test
    public void checksRowsAndSelectsAll() throws Exception {
        open();
        check("a.txt");
        // With one row checked rename is offered; once every row is checked it is hidden.
        assertTrue(menu().findItem(R.id.action_rename).isVisible());
        menu(R.id.action_selectAll);
        for (String name : names())
            assertTrue(name, ((CheckBox) row(name).findViewById(R.id.selectCheckBox)).isChecked());
        assertFalse(menu().findItem(R.id.action_rename).isVisible());
    }

    @Test
    public void marksSurviveScrollingAndSelectAllTakesRowsNeverDrawn() throws Exception {
        manyFiles();
        open();
        check("Docs");
        check("a.txt");
        // Scrolling to the end and back rebinds recycled rows, so the marks must outlive the row
        // views.
        scrollTo(names().size() - 1);
        scrollTo(0);
        assertTrue(((CheckBox) row("Docs").findViewById(R.id.selectCheckBox)).isChecked());
        assertTrue(((CheckBox) row("a.txt").findViewById(R.id.selectCheckBox)).isChecked());
        // Select all must also take the 25 files never laid out, which the delete proves by
        // leaving the list empty.
        menu(R.id.action_selectAll);
        menu(R.id.action_delete);
        answer(null);
        waitFor(() -> names().isEmpty());
    }

    @Test
    public void copiesThenCutsIntoAnotherFolder() throws Exception {
        write(new File(root, "b.txt"), "moved");
        open();
        check("a.txt");
        // Copy then paste in Docs leaves a.txt in both folders with the same content.
        menu(R.id.action_copy);
        tap("Docs");
        waitFor(() -> path().equals(root + "/Docs"));
        menu(R.id.action_paste);
        waitFor(() -> names().contains("a.txt"));
        assertEquals("hello", read(new File(root, "Docs/a.txt")));
        assertTrue(new File(root, "a.txt").exists());

        back();
        waitFor(() -> path().equals(root.toString()));
        check("b.txt");
        menu(R.id.action_cut);
        tap("Docs");
        waitFor(() -> path().equals(root + "/Docs"));
        // The floating action button pastes as the menu's paste does, finishing the cut.
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> names().contains("b.txt"));
        assertEquals("moved", read(new File(root, "Docs/b.txt")));
        // Unlike the copy, the cut leaves no b.txt at the root.
        assertFalse(new File(root, "b.txt").exists());
    }

    @Test
    public void pasteIntoSourceFolderKeepsTheFile() throws Exception {
        open();
        // Copy and cut pasted back into their own folder must both leave a.txt as it was; the
        // paste item hides once the paste is done.
        for (int action : new int[]{R.id.action_copy, R.id.action_cut}) {
            check("a.txt");
            menu(action);
            menu(R.id.action_paste);
            waitFor(() -> !menu().findItem(R.id.action_paste).isVisible());
            assertEquals("hello", read(new File(root, "a.txt")));
        }
        // Moving a file into the folder it is already in returns 0 and leaves it intact.
        assertEquals(0, activity.moveToDirectory(root + "/a.txt", root.toString()));
        assertEquals("hello", read(new File(root, "a.txt")));
        tap("Docs");
        waitFor(() -> path().equals(root + "/Docs"));
        // Pasting Docs into itself, by copy and then by cut, must leave Docs holding only
        // inner.txt.
        for (int action : new int[]{R.id.action_copy, R.id.action_cut}) {
            back();
            waitFor(() -> path().equals(root.toString()));
            check("Docs");
            menu(action);
            tap("Docs");
            waitFor(() -> path().equals(root + "/Docs"));
            menu(R.id.action_paste);
            waitFor(() -> !menu().findItem(R.id.action_paste).isVisible());
            assertEquals(List.of("inner.txt"), names());
        }
    }

    @Test
    public void movingAFolderKeepsAChildThatCouldNotBeMoved() throws Exception {
        // The child name is 200 letters plus .txt, 204 characters.
        String name = "l".repeat(200) + ".txt";
        write(new File(root, "Docs/" + name), "kept");
        // so deep that Docs fits under it but the long child's path is past the system's limit
        StringBuilder dest = new StringBuilder(root.getPath());
        while (dest.length() < 3900) dest.append('/').append("d".repeat(100));
        // dest ends at 3900 characters or a little more, so dest/Docs is short enough to create,
        // while dest/Docs/ plus the 204-character name comes to at least 4110 characters.
        assertTrue(new File(dest.toString()).mkdirs());
        open();
        int result = activity.moveToDirectory(root + "/Docs", dest.toString());
        // The move must report -1 and leave the child it could not move in the source folder.
        assertEquals("kept", read(new File(root, "Docs/" + name)));
        assertEquals(-1, result);
    }

    @Test
    public void deletesCheckedEntriesAfterConfirmingAndDropsTheSelection() throws Exception {
        write(new File(root, "keep.txt"), "k");
        open();
        check("Docs");
        check("a.txt");
        menu(R.id.action_delete);
        answer(null);
        // Only keep.txt, which was not checked, remains.
        waitFor(() -> names().equals(List.of("keep.txt")));
        assertFalse(new File(root, "Docs").exists());
        assertNothingChecked();
    }

    @Test
    public void renamesOneEntry() throws Exception {
        open();
        check("a.txt");
        menu(R.id.action_rename);
        // The rename dialog opens with the current name filled in.
        assertEquals("a.txt", dialog().getInputEditText().getText().toString());
        answer("b.txt");
        waitFor(() -> names().contains("b.txt"));
        assertEquals("hello", read(new File(root, "b.txt")));
    }

    @Test
    public void createsNewFolderDroppingTheSelection() throws Exception {
        open();
        check("a.txt");
        menu(R.id.menu_create_folder);
        answer("Music");
        waitFor(() -> names().contains("Music"));
        assertTrue(new File(root, "Music").isDirectory());
        assertNothingChecked();
    }

    @Test
    public void showsPropertiesOfOneEntry() throws Exception {
        open();
        check("a.txt");
        menu(R.id.action_info);
        assertEquals("a.txt", dialog().getTitleView().getText().toString());
        String content = dialog().getContentView().getText().toString();
        // The content starts with the full path, a blank line and the size, and also holds the
        // same time text FileInfo gives.
        assertTrue(content, content.startsWith(root + "/a.txt\n\n5.00 B "));
        assertTrue(content, content.contains(new FileInfo(new File(root, "a.txt")).getFileTime()));
    }

    @Test
    public void sharesOneFileAsAReadableContentUri() throws Exception {
        open();
        check("a.txt");
        menu(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share is wrapped in a chooser; the ACTION_SEND Intent is its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's content provider, whose authority is the package name
        // plus .provider, and reading it back through the resolver gives the file's bytes.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertEquals("hello", new String(activity.getContentResolver().openInputStream(stream).readAllBytes()));
    }

    @Test
    public void refreshShowsNewFilesAndExitCloses() throws Exception {
        open();
        write(new File(root, "new.txt"), "n");
        menu(R.id.action_refresh);
        waitFor(() -> names().contains("new.txt"));
        menu(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoRowCheckedTheMenuOffersNoRenameShareOrProperties() throws Exception {
        open();
        Menu menu = menu();
        boolean[] shown = {menu.findItem(R.id.action_rename).isVisible(), menu.findItem(R.id.action_share).isVisible(),
                menu.findItem(R.id.action_info).isVisible(), menu.findItem(R.id.action_copy).isVisible()};
        // new boolean[4] is all false: rename, share, properties and copy are all hidden with
        // nothing checked.
        assertArrayEquals(new boolean[4], shown);
    }
}
