/*
 * Checks the images, videos and audios screens against MediaStore rows held in the in-memory
 * SQLite provider from GalleryTestSupport. Each test inserts rows backed by real files, opens the
 * screen from its tile and compares the shown names, sizes and order. It then taps a row to check
 * the view intent, ticks rows and deletes them through the counter button. Deleting removes only
 * the files. The provider's rows go when refreshed replays the screen's scan broadcasts against
 * it, and the screen's next query then shows what is left.
 */
package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.GalleryTestSupport.column;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.deleteChecked;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.media;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.mediaFile;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.openFromTile;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.row;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.scanBroadcastFiles;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.title;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.andremion.counterfab.CounterFab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/** The images, videos and audios lists that the memory-details tiles open. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMediaScreensTest {
    /**
     * Kept from the set-up so refreshed can drop rows straight from this provider's database.
     */
    GalleryTestSupport.MediaProvider media;

    @Before
    public void device() {
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        media = media();
    }

    @Test
    public void imagesNewestFirstOpenSelectAndDelete() throws Exception {
        // The last argument is datetaken: 3000, 2000 and 1000 give the expected order new, gone,
        // old, newest first.
        File old = mediaFile("images", "DCIM/old.jpg", 2048, 1000);
        File recent = mediaFile("images", "DCIM/new.jpg", 1024, 3000);
        // The row stores _size 10 yet the size column shows "0", so that column does not show
        // _size.
        mediaFile("images", "DCIM/gone.jpg", 10, 2000).delete(); // a stale row: listed with size 0

        Activity screen = openFromTile(R.id.home_rel_images);
        RecyclerView list = screen.findViewById(R.id.galleryImagesListview);
        assertEquals(asList("new.jpg", "gone.jpg", "old.jpg"), column(list, R.id.row_image_video_txt_name));
        assertEquals(asList("1 KB", "0", "2 KB"), column(list, R.id.row_image_video_txt_size));

        row(list, 0).performClick();
        assertViewed(screen, recent, "image/*");

        // Positions 0 and 2 are new.jpg and old.jpg, both still on disk; gone.jpg stays unticked.
        check(list, 0, R.id.row_image_video_chk_item);
        check(list, 2, R.id.row_image_video_chk_item);
        assertEquals("2 - Images Selected", title(screen));
        CounterFab fab = screen.findViewById(R.id.fab);
        // The counter button is updated through posted work, hence the idle before its visibility
        // and its count of 2 are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(2, fab.getCount());
        deleteChecked(screen);
        assertFalse(recent.exists() || old.exists());
        // gone.jpg was not ticked, so its row survives the refresh.
        assertEquals(asList("gone.jpg"), refreshed(list, R.id.row_image_video_txt_name));
        assertEquals("Images", title(screen));
    }

    @Test
    public void videosLargestFirstPlaySelectAndDelete() throws Exception {
        // Both rows have datetaken 0, so only the size orders them: 4096 bytes before 1024.
        mediaFile("video", "Movies/small.mp4", 1024, 0);
        File large = mediaFile("video", "Movies/large.mp4", 4096, 0);

        Activity screen = openFromTile(R.id.home_rel_videos);
        RecyclerView list = screen.findViewById(R.id.galleryImagesListview);
        assertEquals(asList("large.mp4", "small.mp4"), column(list, R.id.row_image_video_txt_name));

        row(list, 0).performClick();
        assertViewed(screen, large, "video/*");

        check(list, 0, R.id.row_image_video_chk_item);
        assertEquals("1 - Video Selected", title(screen));
        deleteChecked(screen);
        assertEquals(asList("small.mp4"), refreshed(list, R.id.row_image_video_txt_name));
        assertEquals("Videos", title(screen));
    }

    @Test
    public void audiosLargestFirstPlaySelectAndDelete() throws Exception {
        File song = mediaFile("audio", "Music/song #1.mp3", 4096, 0);
        mediaFile("audio", "Music/ring.mp3", 1024, 0);

        Activity screen = openFromTile(R.id.home_rel_musics);
        RecyclerView list = screen.findViewById(R.id.galleryImagesListview);
        // The shown name keeps the space and the # of the file name exactly.
        assertEquals(asList("song #1.mp3", "ring.mp3"), column(list, R.id.row_audio_txt_name));

        // An audio row is opened through its main layout, not by clicking the row root.
        row(list, 0).findViewById(R.id.row_audio_rel_main).performClick();
        assertViewed(screen, song, "audio/mpeg");

        check(list, 0, R.id.row_audio_chk_item);
        assertEquals("1 - Audio Selected", title(screen));
        deleteChecked(screen);
        assertFalse(song.exists());
        assertEquals(asList("ring.mp3"), refreshed(list, R.id.row_audio_txt_name));
        assertEquals("Audios", title(screen));
    }

    private static void check(RecyclerView list, int position, int checkBoxId) {
        row(list, position).findViewById(checkBoxId).performClick();
    }

    private static void assertViewed(Activity screen, File file, String type) {
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data is a file Uri of the stored file, so Uri.fromFile gives the expected
        // value.
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals(type, view.getType());
    }

    /** The list once the scanner has seen the deletions and the screen has queried again. */
    private java.util.List<String> refreshed(RecyclerView list, int textId) {
        // Replays the scan broadcasts first, so the rows of deleted files are gone before the
        // screen queries again during the 500 ms idle.
        scanBroadcastFiles(media);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only a non-null adapter is required here; unlike the file screens, no waitUntil polls
        // for a new one.
        assertTrue(list.getAdapter() != null);
        return column(list, textId);
    }
}
