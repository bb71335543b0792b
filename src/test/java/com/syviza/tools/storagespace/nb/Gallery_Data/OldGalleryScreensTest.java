/*
 * Drives the gallery screens that open from the cards of two homes, MainActivity and
 * GalleryHomeActivity, under Robolectric. The tests check each screen's lists, uninstall requests,
 * deletes, rescans and ad banners. Each test builds a home with home(), then passes it and a card
 * id to the fixture's open, and reads rows and their texts back through the fixture helpers.
 * inBothVersions repeats one file scenario on the screen each home opens, with a refill between
 * the two runs. Tests that hold background scans swap the AsyncTask executor through
 * ShadowPausedAsyncTask.overrideExecutor, so the test decides when a queued scan runs.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data;

import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.files;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.idle;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.open;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.rows;
import static com.syviza.tools.storagespace.nb.Gallery_Data.OldGalleryFixture.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.GalleryHomeActivity;
import com.syviza.tools.storagespace.nb.MainActivity;
import com.syviza.tools.storagespace.nb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldGalleryScreensTest {

    @Before
    public void setUp() throws Exception {
        // Fixture state is rebuilt before every test; the refill calls below bring back files that
        // an earlier delete in the same test removed.
        OldGalleryFixture.setUp();
    }

    @Test
    public void systemAppsListByApkSizeAndAskToUninstall() {
        Activity screen = open(home(MainActivity.class), R.id.card_view_sys_apps);
        List<View> rows = rows(screen, R.id.applist);
        // The rows are asserted largest first, so the name check and the size check together tie
        // the order to descending size: 6 MB before 1 MB.
        assertEquals(asList("com.example.system.big", "com.example.system.small"), texts(rows, R.id.apppkgname));
        assertEquals(asList("6 MB", "1 MB"), texts(rows, R.id.appTotalSize));
        // Only the first row is uninstalled, and this test stops once the request is checked,
        // without sending a result back.
        uninstall(screen, rows.get(0), "com.example.system.big");
    }

    @Test
    public void installedAppsListByApkSizeAndReloadAfterUninstall() {
        Activity screen = open(home(GalleryHomeActivity.class), R.id.card_view_ins_apps);
        List<View> rows = rows(screen, R.id.applist);
        // subList(0, 2) checks only the first two rows, so other packages installed on the test
        // device do not affect the assertion.
        assertEquals(asList("com.example.user.big", "com.example.user.small"), texts(rows, R.id.apppkgname).subList(0, 2));
        ShadowActivity.IntentForResult request = uninstall(screen, rows.get(0), "com.example.user.big");
        // The package is removed from the shadow package manager before the result is delivered,
        // so the reload that follows no longer finds it; in the other order the big package would
        // still head the list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.user.big");
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Five seconds of main-looper time gives any delayed work started by the result time to
        // run before the list is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // rows is called again to read the list as it stands after the reload, where the small
        // package has moved to the top.
        assertEquals("com.example.user.small", texts(rows(screen, R.id.applist), R.id.apppkgname).get(0));
    }

    @Test
    public void imagesListOpenSelectDelete() throws Exception {
        // Images pass the same type pattern for both homes; the audio test below passes a narrower
        // type for the second home's screen.
        inBothVersions(R.id.card_view_pic_apps, R.id.txt, R.id.r1, "image/*", "image/*", "Images", "big.jpg", "small.png");
    }

    @Test
    public void videosListOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_video_apps, R.id.txt, R.id.r1, "video/*", "video/*", "Video", "clip.mp4", "short.mp4");
    }

    @Test
    public void audiosListOpenSelectDelete() throws Exception {
        inBothVersions(R.id.card_view_music_apps, R.id.txt_title, R.id.r_main, "audio/*", "audio/mpeg", "Audio", "song.mp3", "tone.mp3");
    }

    @Test
    public void documentsWalkOpenSelectDelete() throws Exception {
        // Both types are null here; once the scenario has deleted the files, each of the two
        // returned screens must show its empty-data label.
        for (Activity screen : inBothVersions(R.id.card_view_doc_apps, R.id.txt, R.id.r1, null, null, "Documents", "notes.txt", "report.pdf")) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lbl_no_data_files).getVisibility());
        }
    }

    /** The same screen serves both homes. */
    @Test
    public void othersWalkOpenSelectDelete() {
        // With a single home there is no second run, so files is called directly instead of going
        // through inBothVersions, and no refill is needed.
        Activity screen = open(home(MainActivity.class), R.id.card_view_other_apps);
        files(screen, R.id.txt, R.id.r1, null, "Others Files", "data.bin", "readme.log");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lbl_no_data_files).getVisibility());
    }

    /** While the rescan after a delete runs, the list shows the rows it showed; the scan fills a list of its own. */
    @Test
    public void walkScreensLeaveTheShownListAloneDuringARescan() throws Exception {
        // Each entry pairs a home class with the card that opens a walking screen: documents from
        // both homes, and others from MainActivity only.
        Object[][] screens = {{MainActivity.class, R.id.card_view_doc_apps}, {GalleryHomeActivity.class, R.id.card_view_doc_apps},
                {MainActivity.class, R.id.card_view_other_apps}};
        for (Object[] s : screens) {
            // Tasks run inline while the screen opens, so its first scan has finished before the
            // test starts holding later ones.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            @SuppressWarnings("unchecked")
            Activity screen = open(home((Class<? extends Activity>) s[0]), (Integer) s[1]);
            List<Runnable> scans = new ArrayList<>();
            // From here on every AsyncTask is queued in scans instead of running, so the rescan
            // that a delete starts waits until the test runs it.
            ShadowPausedAsyncTask.overrideExecutor(scans::add);
            // Selecting the first row's checkbox, tapping the fab and confirming the dialog's
            // positive button deletes one of the two files.
            rows(screen, R.id.galleryImagesListview).get(0).findViewById(R.id.selectCheckBox).performClick();
            screen.findViewById(R.id.fab).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Half a second of looper time lets the delete's main-thread work finish while the
            // scan itself stays queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = screen.findViewById(R.id.galleryImagesListview);
            // The screen's class name is the message, so a failure names which home's screen still
            // had to show both rows.
            assertEquals(screen.getClass().getSimpleName(), 2, list.getAdapter().getItemCount());
            // The first queued task runs on the test thread, and idle then delivers its result to
            // the main thread, after which one row remains.
            scans.get(0).run();
            idle();
            assertEquals(1, list.getAdapter().getItemCount());
            // The deleted file is restored so the next home and card pair also starts with two
            // rows.
            OldGalleryFixture.refill();
        }
    }

    /** Ads shown (a store user online who bought no removal): each resume leaves one banner. */
    @Test
    public void resumeLeavesOneBanner() {
        // Saved before the loop, so every screen built below reads ads as enabled.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        for (Class<? extends Activity> screenClass : asList(GalleryHomeActivity.class, GalleryImagesActivity.class,
                GalleryVideosActivity.class, GalleryAudiosActivity.class, GalleryDocActivity.class, GallerySystemAppsActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
            // Setup already resumed the screen once; this pause and resume is a second resume, and
            // the count must stay at one banner.
            screen.pause().resume();
            idle();
            // The class name is the assertion message, so a failure names the screen.
            assertEquals(screenClass.getSimpleName(), 1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    /** Runs {@link #files} on the screen each home opens from that card, with all files back. */
    private static List<Activity> inBothVersions(int card, int nameId, int rowId, String v1Type, String v2Type,
                                                 String title, String... names) throws Exception {
        // The first run uses the screen MainActivity opens from the card, with v1Type.
        Activity v1 = open(home(MainActivity.class), card);
        files(v1, nameId, rowId, v1Type, title, names);
        // Brings back the files the first run deleted, so the second home's screen lists the same
        // names.
        OldGalleryFixture.refill();
        Activity v2 = open(home(GalleryHomeActivity.class), card);
        files(v2, nameId, rowId, v2Type, title, names);
        // Both screens are returned so a caller can check their final state, as the documents test
        // does with the empty-data label.
        return asList(v1, v2);
    }

    private static Activity home(Class<? extends Activity> homeClass) {
        // setup takes the home through its start-up lifecycle, and idle then runs the main-thread
        // work it posted before any card is tapped.
        Activity home = Robolectric.buildActivity(homeClass).setup().get();
        idle();
        return home;
    }

    /** Taps a row's uninstall icon, with an uninstaller on the device, and returns the request. */
    private static ShadowActivity.IntentForResult uninstall(Activity screen, View row, String pkg) {
        // This intent carries the same action and package: uri as the request the screen is
        // expected to make, so the resolver registered below matches that request.
        Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", pkg, null));
        ResolveInfo uninstaller = new ResolveInfo();
        uninstaller.activityInfo = new ActivityInfo();
        uninstaller.activityInfo.packageName = "com.android.packageinstaller";
        uninstaller.activityInfo.name = "UninstallerActivity";
        // Registering a ResolveInfo makes the uninstall intent resolvable on the test device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(uninstall, uninstaller);
        row.findViewById(R.id.img_uninstall).performClick();
        // getNextStartedActivityForResult returns the request started for a result, so a caller
        // can answer it later with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        // started in a new task, the uninstaller would answer RESULT_CANCELED at once
        assertEquals(0, request.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Comparing the data confirms the request names the tapped package, for example
        // package:com.example.system.big.
        assertEquals(uninstall.getData(), request.intent.getData());
        return request;
    }
}
