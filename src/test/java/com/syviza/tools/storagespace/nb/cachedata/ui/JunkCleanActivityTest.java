/*
 * Seeds external storage with a cache file of the app itself, a cache file of another package and
 * one non-cache file of that package. It then opens the junk cleaner from the memory-booster home
 * screen's card and checks the listing, the total size and the clean step. A second screen opened
 * after cleaning must find nothing.
 */
package com.syviza.tools.storagespace.nb.cachedata.ui;

import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.open;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture;
import com.syviza.tools.storagespace.nb.Memory_Booster.MemoryBoosterHomeActivity;
import com.syviza.tools.storagespace.nb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    /** The app's own cache and another app's cache are listed and cleaned; that app's files stay. */
    @Test
    public void scanListsCacheFilesWithTotalAndCleanFreesThem() throws Exception {
        OldGalleryFixture.setUp(new String[0][]);
        // A package folder under Android/data on external storage; its cache subfolder is expected
        // to count as junk, its files subfolder not.
        File appData = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.user.big");
        File own = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs/a.tmp"), 4096);
        File other = write(new File(appData, "cache/img.cache"), 8192);
        File kept = write(new File(appData, "files/keep.dat"), 1024);

        Activity junk = junkCleaner();
        assertEquals(2, ((HeaderViewListAdapter) ((ListView) junk.findViewById(R.id.junk_list)).getAdapter()).getWrappedAdapter().getCount());
        // The two cache files add up to 4096 + 8192 = 12288 bytes, which the screen shows as 12
        // KB; keep.dat's 1024 bytes are not counted.
        assertEquals("12 KB", text(junk, R.id.total_size));
        assertEquals("2 junk files found", text(junk, R.id.progress_msg));

        junk.findViewById(R.id.clean_button).performClick();
        assertFalse(own.exists() || other.exists());
        assertTrue(kept.exists());
        assertEquals("12 KB freed", text(junk, R.id.progress_msg));
        assertFalse(junk.findViewById(R.id.clean_button).isEnabled());

        // A fresh screen built after cleaning must find nothing left to list.
        assertEquals("No junk files found", text(junkCleaner(), R.id.progress_msg));
    }

    private static Activity junkCleaner() {
        Activity home = Robolectric.buildActivity(MemoryBoosterHomeActivity.class).setup().get();
        OldGalleryFixture.idle();
        return open(home, R.id.card_view_catch);
    }

    /**
     * Writes length zero bytes, creating missing parent folders first; the assertions look only at
     * sizes and whether files exist.
     */
    private static File write(File file, int length) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }
}
