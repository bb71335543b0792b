package com.syviza.tools.storagespace.nb;

import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.MB;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.idle;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OldGalleryHomesTest {
    private static final int[] CARDS = {R.id.card_view_sys_apps, R.id.card_view_ins_apps,
            R.id.card_view_video_apps, R.id.card_view_pic_apps, R.id.card_view_doc_apps,
            R.id.card_view_other_apps, R.id.card_view_music_apps};

    @Before
    public void setUp() throws Exception {
        OldGalleryFixture.setUp();
    }

    @Test
    public void mainActivityShowsSizesAndOpensTheV1Screens() {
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

    /**
     * 80 MiB used of 100: apps 7 and 10 (plus this app's own), video 12, images 4, music 5,
     * documents 2, others the rest.
     */
    private void checkHome(Class<? extends Activity> homeClass, Class<?>... screens) {
        Activity home = Robolectric.buildActivity(homeClass).setup().get();
        idle();
        long own = new File(home.getApplicationInfo().publicSourceDir).length();
        assertEquals("Used Memory :80 MB", text(home, R.id.int_app_used_memory_txt));
        assertEquals("System App\n7 MB", text(home, R.id.int_st_title_txt));
        assertEquals("Installed App\n" + AppHelper.Size_Converter(10 * MB + own), text(home, R.id.install_title_txt));
        assertEquals("Video \n12 MB", text(home, R.id.video_title_txt));
        assertEquals("Images \n4 MB", text(home, R.id.pic_title_txt));
        assertEquals("Music \n5 MB", text(home, R.id.music_title_txt));
        assertEquals("Document\n2 MB", text(home, R.id.doc_title_txt));
        assertEquals("Others\n" + AppHelper.Size_Converter(47 * MB - 1024 - own), text(home, R.id.other_title_txt));
        // The shares the graph is drawn from, in percent of the data partition.
        assertEquals("12.0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("VIDEO_SIZE", null));
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
