/*
 * Runs the duplicate audios screen in Robolectric against a fake media index whose files sit in a
 * temporary folder. It reuses the scan, row and delete helpers of the documents screen test. Two
 * audio rows share content, one audio row differs, and a PDF shares the content but not the type.
 * Only the two equal audios may form a group, and deleting must remove only the checked copy.
 */
package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.DuplicateDocumentsActivityTest.deleteChecked;
import static com.syviza.tools.storagespace.nb.DuplicateDocumentsActivityTest.row;
import static com.syviza.tools.storagespace.nb.DuplicateDocumentsActivityTest.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.MediaStore.Files.FileColumns;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DuplicateAudiosActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void groupsEqualAudiosAndDeletesTheCheckedCopy() throws Exception {
        // The folder path matches the device's primary storage path, and external storage points
        // at it, so the screen's paths and the test's files agree.
        File storage = tmp.newFolder("storage", "emulated", "0");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        MediaFilesProvider media = MediaFilesProvider.register();
        File first = new File(storage, "Music/song.mp3"), copy = new File(storage, "Download/song.mp3");
        media.add(first, "ID3 tune", "audio/mpeg", FileColumns.MEDIA_TYPE_AUDIO);
        media.add(new File(storage, "Music/other.mp3"), "ID3 other", "audio/mpeg", FileColumns.MEDIA_TYPE_AUDIO);
        // Same content as the song but a document type, so it must stay out of the audio group.
        media.add(new File(storage, "Docs/song.pdf"), "ID3 tune", "application/pdf", FileColumns.MEDIA_TYPE_NONE);
        media.add(copy, "ID3 tune", "audio/mpeg", FileColumns.MEDIA_TYPE_AUDIO);

        Activity activity = Robolectric.buildActivity(DuplicateAudiosActivity.class).setup().get();
        assertEquals("Duplicate Audios", ((TextView) activity.findViewById(R.id.tool_txt_title)).getText().toString());
        RecyclerView groups = scanned(activity);
        // One group holds the two equal songs, and only the second of them is checked, so the
        // count reads 01.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("song.mp3", ((TextView) row(groups, 0, 1).findViewById(R.id.row_doc_dup_txt_file_name)).getText().toString());
        assertEquals("01", ((TextView) activity.findViewById(R.id.duplicate_txt_file_count)).getText().toString());

        // The first copy of the group is not checked, so it must remain on disk while the checked
        // copy in Download is removed.
        deleteChecked(activity);
        assertTrue(first.exists());
        assertFalse(copy.exists());
    }
}
