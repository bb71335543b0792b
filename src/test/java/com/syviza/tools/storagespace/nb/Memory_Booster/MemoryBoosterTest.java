package com.syviza.tools.storagespace.nb.Memory_Booster;

import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.files;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.idle;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.open;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.rows;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.text;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.cachedata.ui.JunkCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoosterTest {
    /** Kind, path under external storage and size in KiB: one large and one small file a kind. */
    static final String[][] FILES = {
            {"video", "Movies/huge.mp4", "12288"}, {"video", "Movies/clip.mp4", "2048"},
            {"images", "DCIM/big.jpg", "3072"}, {"images", "DCIM/small.png", "512"},
            {"audio", "Music/song.mp3", "8192"}, {"audio", "Music/tone.mp3", "1024"},
            {"document", "Documents/report.pdf", "3072"}, {"document", "Documents/notes.txt", "1"},
            {"apk", "Download/app.apk", "1024"}, {"apk", "Download/tool.apk", "2048"}};

    static final int[] CARDS = {R.id.card_view_big_videos, R.id.card_view_big_images, R.id.card_view_big_audios,
            R.id.card_view_big_docs, R.id.card_view_big_apks, R.id.card_view_catch};

    @Before
    public void setUp() throws Exception {
        OldGalleryFixture.setUp(FILES);
    }

    @Test
    public void homeCountsLargeFilesAndOpensItsScreens() {
        counts(MemoryBoosterHomeActivity.class, LargeVideosActivity.class, LargeImagesActivity.class,
                LargeAudiosActivity.class, LargeDocsActivity.class, LargeApksActivity.class);
    }

    @Test
    public void olderHomeCountsLargeFilesAndOpensItsScreens() {
        counts(Memory_Booster_MainActivity.class, Gallery_Large_Videos_Activity.class,
                GalleryLargeResolution_Images_Activity.class, Gallery_Large_Audio_Activity.class,
                Gallery_Large_Doc_Activity.class, Gallery_Apks_Activity.class);
    }

    @Test
    public void largeVideosSetSizeOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_big_videos, R.id.txt, R.id.r1, "video/*", "Video", "1", "clip.mp4", "huge.mp4");
    }

    @Test
    public void largeImagesSetSizeOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_big_images, R.id.txt, R.id.r1, "image/*", "Images", "0", "big.jpg", "small.png");
    }

    @Test
    public void largeAudiosOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_big_audios, R.id.txt_title, R.id.r_main, "audio/*", "Audio", null, "song.mp3");
    }

    @Test
    public void largeDocumentsWalkOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_big_docs, R.id.txt, R.id.r1, null, "Documents", null, "report.pdf");
    }

    @Test
    public void apksWalkOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_big_apks, R.id.txt, R.id.r1, null, "Apks", null, "app.apk", "tool.apk");
    }

    /** Neither home opens them: started directly, they list the documents above their threshold. */
    @Test
    public void largeFilesWalkWithThreshold() {
        Activity files = Robolectric.buildActivity(LargeFilesActivity.class).setup().get();
        idle();
        assertEquals(asList("report.pdf"), texts(rows(files, R.id.galleryImagesListview), R.id.txt));
        setSize(files, "5");
        assertTrue(rows(files, R.id.galleryImagesListview).isEmpty());
        Activity older = Robolectric.buildActivity(Gallery_Large_Files_Activity.class).setup().get();
        idle();
        assertEquals(asList("report.pdf"), texts(rows(older, R.id.galleryImagesListview), R.id.txt));
    }

    private static void counts(Class<? extends Activity> homeClass, Class<?>... screens) {
        Activity home = Robolectric.buildActivity(homeClass).setup().get();
        idle();
        assertEquals("Total Files 1\nSize :12.00 Mb", text(home, R.id.int_total_l_videos_txt));
        assertEquals("Total Files 1\nSize :3.00 Mb", text(home, R.id.int_total_l_images_txt));
        assertEquals("Total Files 1\nSize :8.00 Mb", text(home, R.id.int_total_l_audio_txt));
        assertEquals("Total Files 1\nSize :3.00 Mb", text(home, R.id.int_total_l_docs_txt));
        assertEquals("Total Files 2\nSize :3.00 Mb", text(home, R.id.int_total_l_apks_txt));
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            Class<?> next = i < screens.length ? screens[i] : JunkCleanActivity.class;
            assertEquals(next.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * On the screen each home opens from that card: sets the size when given (the small file then
     * shows too), then lists, opens, selects and deletes; at the end the list is empty and the
     * title no longer counts a selection.
     */
    private static void inBothVersions(int card, int nameId, int rowId, String type, String title, String size,
                                       String... names) throws Exception {
        for (Class<? extends Activity> homeClass : asList(MemoryBoosterHomeActivity.class, Memory_Booster_MainActivity.class)) {
            OldGalleryFixture.refill();
            Activity home = Robolectric.buildActivity(homeClass).setup().get();
            idle();
            Activity screen = open(home, card);
            if (size != null) {
                assertEquals(1, rows(screen, R.id.galleryImagesListview).size());
                setSize(screen, size);
            }
            files(screen, nameId, rowId, type, title, names);
            assertTrue(screen.getClass().getSimpleName(), rows(screen, R.id.galleryImagesListview).isEmpty());
            assertFalse(text(screen, R.id.toolbar_title).contains("Selected"));
        }
    }

    private static void setSize(Activity screen, String size) {
        shadowOf(screen).clickMenuItem(R.id.action_size);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(size);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }
}
