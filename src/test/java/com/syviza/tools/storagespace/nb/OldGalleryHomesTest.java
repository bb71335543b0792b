/*
 * Robolectric tests for the two storage home screens, MainActivity and GalleryHomeActivity. Both
 * homes scan storage, show a size for each category, save percent shares for the graph in the
 * default preferences and open a category screen when its card is tapped. Each test starts from
 * the storage and media the fixture prepares, builds a home, drains pending work with idle() and
 * reads labels with text(). checkHome holds the expectations shared by both homes, while the other
 * tests vary the locale, when resume happens, the media index and the interstitial ad.
 */
package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.MB;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.idle;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;


import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryAudiosActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryDocActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryImagesActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryVideosActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Audio_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Doc_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Inst_Apps_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Others_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Pic_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Video_Activity;
import com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture;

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
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OldGalleryHomesTest {
    /**
     * Card order matches the order of the screen classes passed to checkHome: clicking the card at
     * index i must open the class at the same index.
     */
    private static final int[] CARDS = {R.id.card_view_sys_apps, R.id.card_view_ins_apps,
            R.id.card_view_video_apps, R.id.card_view_pic_apps, R.id.card_view_doc_apps,
            R.id.card_view_other_apps, R.id.card_view_music_apps};

    @Before
    public void setUp() throws Exception {
        // Every size asserted below comes from the files and stats prepared here, so this runs
        // before each test builds a home.
        OldGalleryFixture.setUp();
    }

    @Test
    public void mainActivityShowsSizesAndOpensTheV1Screens() {
        // Screens are listed in card order; the two homes differ only in the video, image,
        // document and audio screens they open.
        checkHome(MainActivity.class, GallerySystemAppsActivity.class, Gallery_Inst_Apps_Activity.class,
                Gallery_Video_Activity.class, Gallery_Pic_Activity.class, Gallery_Doc_Activity.class,
                Gallery_Others_Activity.class, Gallery_Audio_Activity.class);
    }

    @Test
    public void galleryHomeShowsSizesAndOpensTheV2Screens() {
        checkHome(GalleryHomeActivity.class, GallerySystemAppsActivity.class, Gallery_Inst_Apps_Activity.class,
                GalleryVideosActivity.class, GalleryImagesActivity.class, GalleryDocActivity.class,
                Gallery_Others_Activity.class, GalleryAudiosActivity.class);
    }

    /** The shares of a 120 MiB partition have fractions, which a German device writes with a comma. */
    @Test
    public void homesScanAndRedrawWhereTheDecimalSeparatorIsAComma() throws Exception {
        // The default locale is process-wide, so it is saved here and restored in the finally
        // block to keep the German setting out of later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 30720 blocks of 4 KiB give the 120 MiB partition, and 10240 of those blocks (40 MiB)
            // are free and available.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 30720, 10240, 10240);
            for (Class<? extends Activity> homeClass : asList(MainActivity.class, GalleryHomeActivity.class)) {
                ActivityController<? extends Activity> home = Robolectric.buildActivity(homeClass).setup();
                idle();
                assertEquals("Images \n4 MB", text(home.get(), R.id.pic_title_txt));
                // String.valueOf ignores the locale, so the stored share must be written with a
                // dot: 4 * 100 / 120f gives "3.3333333", even while Locale.GERMANY is the default.
                assertEquals(String.valueOf(4 * 100 / 120f), PreferenceManager.getDefaultSharedPreferences(
                        RuntimeEnvironment.getApplication()).getString("PIC_SIZE", null));
                // the graph is drawn from the saved shares, and the scan runs again
                OldGalleryFixture.stored("small.png").delete();
                // The label drops from 4 MB to 3 MB, which shows that the resumed scan measured
                // the files again instead of reusing the saved totals.
                home.pause().resume();
                idle();
                assertEquals("Images \n3 MB", text(home.get(), R.id.pic_title_txt));
                // Puts the fixture files back so the second home in the loop again finds 4 MB of
                // images.
                OldGalleryFixture.refill();
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A resume while the first scan still runs starts no second scan over the same totals. */
    @Test
    public void resumeDuringTheScanCountsNothingTwice() {
        List<Runnable> scans = new ArrayList<>();
        // AsyncTasks are queued in the list instead of run, so the test decides when each scan
        // executes relative to the pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        for (Class<? extends Activity> homeClass : asList(MainActivity.class, GalleryHomeActivity.class)) {
            scans.clear();
            ActivityController<? extends Activity> home = Robolectric.buildActivity(homeClass).setup();
            // The resume comes while the first scan is still queued and has not run.
            home.pause().resume();
            // Runs every queued scan from a copy of the list. If the resume had started a second
            // scan adding into the same totals, the video label would read more than 12 MB.
            for (Runnable scan : new ArrayList<>(scans)) scan.run();
            idle();
            // The home's simple name is the failure message, so a failure shows which home counted
            // twice.
            assertEquals(homeClass.getSimpleName(), "Video \n12 MB", text(home.get(), R.id.video_title_txt));
        }
    }

    /** An 8 MiB video on a removable card is in the media index but not in the data partition's sizes. */
    @Test
    public void removableCardMediaStayOutOfTheSizes() throws Exception {
        // The card file sits beside the primary external storage directory in a volume-style
        // folder, outside the data partition that the sizes describe.
        CardMediaIndex.card = new File(Environment.getExternalStorageDirectory().getParentFile(), "1A2B-3C4D/Movies/card.mp4");
        CardMediaIndex.card.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(CardMediaIndex.card, "rw")) {
            // The file really is 8 MiB long on disk, so it would change the totals if it were
            // counted.
            raf.setLength(8 * MB);
        }
        // Registers this index as the provider for the "media" authority, so the homes' media
        // queries return the card video.
        Robolectric.setupContentProvider(CardMediaIndex.class, "media");
        // Both homes must show exactly the same sizes as without the card, with video staying at
        // 12 MB.
        mainActivityShowsSizesAndOpensTheV1Screens();
        galleryHomeShowsSizesAndOpensTheV2Screens();
    }

    /** An interstitial that fails to show, as one shown before does, still lets the tap go on. */
    @Test
    public void interstitialFailingToShowStillOpensTheScreen() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        GalleryHomeActivity home = Robolectric.buildActivity(GalleryHomeActivity.class).setup().get();
        idle();
        // The failing ad is swapped in after setup and idle, so nothing loaded while the home
        // started can replace it before the tap.
        home.ad_mob_interstitial = OldGalleryFixture.interstitialThatFailsToShow();
        OldGalleryFixture.clickInForeground(home.findViewById(R.id.card_view_sys_apps));
        assertEquals(GallerySystemAppsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 80 MiB used of 100: apps 7 and 10 (plus this app's own), video 12, images 4, music 5,
     * documents 2, others the rest.
     */
    private void checkHome(Class<? extends Activity> homeClass, Class<?>... screens) {
        Activity home = Robolectric.buildActivity(homeClass).setup().get();
        idle();
        // This is the length of the app's own package file. The home counts it with the installed
        // apps, so it is added to that label and taken out of others.
        long own = new File(home.getApplicationInfo().publicSourceDir).length();
        assertEquals("Used Memory :80 MB", text(home, R.id.int_app_used_memory_txt));
        assertEquals("System App\n7 MB", text(home, R.id.int_st_title_txt));
        assertEquals("Installed App\n" + AppHelper.Size_Converter(10 * MB + own), text(home, R.id.install_title_txt));
        assertEquals("Video \n12 MB", text(home, R.id.video_title_txt));
        assertEquals("Images \n4 MB", text(home, R.id.pic_title_txt));
        assertEquals("Music \n5 MB", text(home, R.id.music_title_txt));
        assertEquals("Document\n2 MB", text(home, R.id.doc_title_txt));
        // Others is whatever the listed categories leave over, so the app's own bytes added to
        // installed apps are subtracted here.
        assertEquals("Others\n" + AppHelper.Size_Converter(47 * MB - 1024 - own), text(home, R.id.other_title_txt));
        // The shares the graph is drawn from, in percent of the data partition.
        assertEquals("12.0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("VIDEO_SIZE", null));
        // getNextStartedActivity removes the intent it returns, so the screen opened by each click
        // is read on its own.
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The media index with one more video, on a removable card; it takes a "_data LIKE ?" selection. */
    public static class CardMediaIndex extends OldGalleryFixture.MediaIndex {
        /**
         * The test sets this before the provider is registered, and query reads it on every call.
         */
        static File card;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Starts from the fixture's rows; the cast lets one more row be appended.
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            // The card video is added only for video queries. For a "_data LIKE ?" query it is
            // added only when the card path starts with the pattern minus its % wildcards, so a
            // pattern for a folder under the primary storage directory misses it. A query with no
            // selection always gets the row.
            if (uri.getPathSegments().contains("video")
                    && (selection == null || card.getPath().startsWith(args[0].replace("%", "")))) {
                Object[] row = new Object[projection.length];
                // The _data column gets the card path and every other projected column reads 0, so
                // the 8 MiB can only come from measuring the file itself.
                for (int c = 0; c < projection.length; c++) row[c] = projection[c].equals("_data") ? card.getPath() : 0;
                cursor.addRow(row);
            }
            return cursor;
        }
    }
}
