/*
 * Checks MemoryDetailToolsActivity's storage totals by kind and the screen each of its tiles
 * opens, on a device built from GalleryTestSupport. Before each test, device registers StatFs
 * figures for the root and data directories and sets up the media store. Each test then adds media
 * rows, plain files and installed apps, builds the activity and reads its texts. Two tests hold
 * AsyncTask scans in a list through overrideExecutor and release them through run, which idles the
 * main looper after each scan. RecordingMedia keeps every cursor that the media authority hands
 * out, so a test can check that each one was closed.
 */
package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.GalleryTestSupport.file;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.installApp;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.media;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.mediaFile;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.openFromTile;
import static com.syviza.tools.storagespace.nb.GalleryTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.syviza.tools.storagespace.nb.galleryData.GalleryAudiosActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryDocActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryImagesActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryInstallAppsActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryOthersActivity;
import com.syviza.tools.storagespace.nb.galleryData.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.galleryData.GalleryVideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryDetailToolsActivityTest {

    @Before
    public void device() {
        // 4096-byte blocks: /data holds 4,096,000,000 bytes, half of them used
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 500, 500);
        // 1,000,000 blocks with 500,000 free leaves 500,000 × 4096 = 2,048,000,000 bytes used,
        // which is about 1.907 GiB and is shown as 1.9 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // Sets up the media store that the mediaFile calls below write to.
        media();
    }

    @Test
    public void showsTheSpaceEachKindTakes() throws Exception {
        // Sizes are in bytes, so 3072 shows as 3 KB; the last argument is 0 for every file here.
        mediaFile("video", "Movies/a.mp4", 3072, 0);
        mediaFile("images", "DCIM/a.jpg", 2048, 0);
        mediaFile("images", "DCIM/gone.jpg", 4096, 0).delete(); // a row whose file is gone adds nothing
        mediaFile("audio", "Music/a.mp3", 1024, 0);
        // Documents are plain files rather than media rows: 1536 + 512 = 2048 bytes, which appears
        // as Document 2 KB.
        file("Documents/a.pdf", 1536);
        file("Documents/b.docx", 512);
        file("Download/b.bin", 512);
        // The boolean marks a system app: the user app's 5120 bytes go into Installed App, and the
        // system app's 10240 bytes show as 10 KB.
        installApp("com.example.user", "User", false, 5120);
        installApp("com.example.sys", "Sys", true, 10240);

        Activity screen = Robolectric.buildActivity(MemoryDetailToolsActivity.class).setup().get();
        // Waiting until Others has a value after its label means the scan's results have reached
        // the views before any text is read.
        waitUntil(() -> text(screen, R.id.other_title_txt).startsWith("Others\n"));

        assertEquals("Used Memory :1.9 GB", text(screen, R.id.int_app_used_memory_txt));
        assertEquals("Video \n3 KB", text(screen, R.id.video_title_txt));
        assertEquals("Images \n2 KB", text(screen, R.id.pic_title_txt));
        assertEquals("Music \n1 KB", text(screen, R.id.music_title_txt));
        assertEquals("Document\n2 KB", text(screen, R.id.doc_title_txt));
        // installed apps: this app's own APK and the user app's
        long ownApk = new File(screen.getApplicationInfo().publicSourceDir).length();
        // The installed-app total includes the app under test, so the expected text adds the
        // length of its own APK from publicSourceDir to 5120 and formats the sum with the app's
        // own converter.
        assertEquals("Installed App\n" + AppHelper.Size_Converter(ownApk + 5120), text(screen, R.id.install_title_txt));
        assertEquals("System App\n10 KB", text(screen, R.id.int_st_title_txt));
        // Others is the used space minus the listed kinds; that is a few KB less than
        // 2,048,000,000 bytes, so it still rounds to 1.9 GB.
        assertEquals("Others\n1.9 GB", text(screen, R.id.other_title_txt));
        // the shares the graph is drawn from: "others" (used minus the kinds) is half of /data
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The shares are stored as strings: others comes to about 50 of 100, and video's 3072
        // bytes round to 0.
        assertEquals(50, Math.round(Float.parseFloat(prefs.getString("OTHER_SIZE", ""))));
        assertEquals(0, Math.round(Float.parseFloat(prefs.getString("VIDEO_SIZE", ""))));
    }

    @Test
    public void eachTileOpensItsScreen() {
        int[] tiles = {R.id.home_rel_system_apps, R.id.home_rel_installed_apps, R.id.home_rel_videos,
                R.id.home_rel_images, R.id.home_rel_musics, R.id.home_rel_documents, R.id.home_rel_others};
        Class<?>[] screens = {GallerySystemAppsActivity.class, GalleryInstallAppsActivity.class,
                GalleryVideosActivity.class, GalleryImagesActivity.class, GalleryAudiosActivity.class,
                GalleryDocActivity.class, GalleryOthersActivity.class};
        Activity tools = Robolectric.buildActivity(MemoryDetailToolsActivity.class).setup().get();
        // tiles and screens are parallel arrays: each click must start the class at the same
        // index, checked in order with getNextStartedActivity.
        for (int i = 0; i < tiles.length; i++) {
            tools.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The device's MediaStore, keeping each cursor it hands out. */
    public static class RecordingMedia extends GalleryTestSupport.MediaProvider {
        /**
         * Static, so the test reads the cursors without holding the provider instance;
         * synchronized so that adding cursors from more than one thread is allowed.
         */
        static final List<Cursor> cursors = Collections.synchronizedList(new ArrayList<>());

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Cursor cursor = super.query(uri, projection, selection, args, sort);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void mediaQueriesCloseTheirCursors() throws Exception {
        // The static list outlives each test, so it is cleared before the provider is registered.
        RecordingMedia.cursors.clear();
        // Registering RecordingMedia under the media authority replaces the provider set up in
        // device, so the row below and every later query go through the recording subclass.
        Robolectric.setupContentProvider(RecordingMedia.class, "media");
        mediaFile("images", "DCIM/a.jpg", 2048, 0);
        List<Runnable> scans = new ArrayList<>();
        // Scans are held from here on, so before run only the queries made on the main thread have
        // happened.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        openFromTile(R.id.home_rel_images); // memory details' scan waits; the images list queries at once
        run(scans);
        // The exact count of 4 ties down how many queries are made, so an added or dropped query
        // fails here as well as a cursor left open.
        assertEquals(4, RecordingMedia.cursors.size());
        for (Cursor cursor : RecordingMedia.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void aResumeWhileTheScanWaitsCountsEachFileOnceAndALaterResumeRescans() throws Exception {
        File video = mediaFile("video", "Movies/a.mp4", 3072, 0);
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<MemoryDetailToolsActivity> tools = Robolectric.buildActivity(MemoryDetailToolsActivity.class).setup();
        // Whatever scans both resumes queued are then run; the video must be counted once, at 3
        // KB, not twice.
        tools.pause().resume(); // back from a tile's screen before the scan ran
        run(scans);
        assertEquals("Video \n3 KB", text(tools.get(), R.id.video_title_txt));
        // With the file deleted, its media row adds nothing, as with gone.jpg above, so the next
        // resume must rescan before the screen can show 0.
        video.delete();
        tools.pause().resume();
        run(scans);
        // An empty kind shows a bare 0 with no unit.
        assertEquals("Video \n0", text(tools.get(), R.id.video_title_txt));
    }

    /** Runs the held scans in order, each with its result shown. */
    private static void run(List<Runnable> scans) {
        // Taking from the front keeps queue order, and a scan queued while another runs is picked
        // up by the same loop.
        while (!scans.isEmpty()) {
            scans.remove(0).run();
            // Idling after each scan lets its result reach the main thread before the next scan
            // runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
