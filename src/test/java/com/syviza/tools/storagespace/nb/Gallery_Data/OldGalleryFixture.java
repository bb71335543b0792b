package com.syviza.tools.storagespace.nb.Gallery_Data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syviza.tools.storagespace.nb.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * A device for the older memory-detail screens: a 100 MiB data partition with 80 MiB used, media
 * and other files under external storage, a media index over them, and four packages.
 */
public class OldGalleryFixture {
    public static final long MB = 1024 * 1024;
    /**
     * Kind, path under external storage and size in KiB of each stored file. The media index
     * lists the media kinds in this order, largest first.
     */
    public static final String[][] GALLERY_FILES = {
            {"video", "Movies/clip.mp4", "10240"}, {"video", "Movies/short.mp4", "2048"},
            {"images", "DCIM/big.jpg", "3072"}, {"images", "DCIM/small.png", "1024"},
            {"audio", "Music/song.mp3", "4096"}, {"audio", "Music/tone.mp3", "1024"},
            {"document", "Documents/report.pdf", "2048"}, {"document", "Documents/notes.txt", "1"},
            {"other", "Download/data.bin", "5120"}, {"other", "Download/readme.log", "1"}};

    /** The files stored and indexed by the set-up in use. */
    public static String[][] FILES;

    /** Sets the device up; call first in each test. */
    public static void setUp() throws Exception {
        setUp(GALLERY_FILES);
    }

    /** Sets the device up with these files instead of the gallery's. */
    public static void setUp(String[][] files) throws Exception {
        FILES = files;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25600, 5120, 5120);
        refill();
        for (String[] type : new String[][]{{"mp3", "audio/mpeg"}, {"pdf", "application/pdf"}, {"txt", "text/plain"}}) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        }
        install("com.example.system.big", 6 * MB, true);
        install("com.example.system.small", MB, true);
        install("com.example.user.big", 8 * MB, false);
        install("com.example.user.small", 2 * MB, false);
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    /** Puts every file (back) on the external storage. */
    public static void refill() throws Exception {
        for (String[] f : FILES) file(stored(f[1]), Long.parseLong(f[2]) * 1024);
    }

    /** The stored file whose path ends with that name. */
    public static File stored(String name) {
        for (String[] f : FILES) {
            if (f[1].endsWith(name)) return new File(Environment.getExternalStorageDirectory(), f[1]);
        }
        throw new AssertionError(name);
    }

    private static void file(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
    }

    private static void install(String pkg, long apkLength, boolean system) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
        file(apk, apkLength);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An interstitial that fails to show, as one shown before does. */
    public static InterstitialAd interstitialThatFailsToShow() {
        return new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad was already shown.", ""));
            }
        };
    }

    /** Clicks while the app is in the foreground, as the homes' ad checks ask, then puts the state back. */
    public static void clickInForeground(View view) {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Lifecycle.State state = process.getCurrentState();
        process.setCurrentState(Lifecycle.State.STARTED);
        try {
            view.performClick();
        } finally {
            process.setCurrentState(state);
        }
    }

    /** Clicks a home card and starts the screen it asks for. */
    public static Activity open(Activity home, int cardId) {
        home.findViewById(cardId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return screen;
    }

    /** The rows a list shows, laid out on a phone-sized screen. */
    public static List<View> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    public static List<String> texts(List<View> rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        return texts;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lists the files (in any order), opens the first row, then selects and deletes one row at a
     * time until none is left.
     */
    public static void files(Activity screen, int nameId, int rowId, String type, String title, String... names) {
        List<String> left = new ArrayList<>(asList(names));
        List<View> rows = rows(screen, R.id.galleryImagesListview);
        rows.get(0).findViewById(rowId).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(texts(rows, nameId).get(0), view.getData().getLastPathSegment());
        if (type != null) assertEquals(type, view.getType());
        while (!left.isEmpty()) {
            List<String> shown = texts(rows, nameId);
            Collections.sort(shown);
            assertEquals(screen.getClass().getSimpleName(), left, shown);
            String name = texts(rows, nameId).get(0);
            rows.get(0).findViewById(R.id.selectCheckBox).performClick();
            assertEquals("1 - " + title + " Selected", text(screen, R.id.toolbar_title));
            screen.findViewById(R.id.fab).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(name, stored(name).exists());
            // a walk of the storage sets the title when it is done (5 s at most)
            for (int i = 0; i < 500 && text(screen, R.id.toolbar_title).endsWith("Selected"); i++) {
                LockSupport.parkNanos(10_000_000);
                idle();
            }
            assertFalse(screen.getClass().getSimpleName(), text(screen, R.id.toolbar_title).endsWith("Selected"));
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
            left.remove(name);
            rows = rows(screen, R.id.galleryImagesListview);
        }
    }


    /**
     * The media index: one row per media file of the uri's kind that is still on the storage, as
     * the scanner leaves it after a scan request.
     */
    public static class MediaIndex extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < FILES.length; i++) {
                File file = stored(FILES[i][1]);
                if (!uri.getPathSegments().contains(FILES[i][0]) || !file.exists()) continue;
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case "_data": row[c] = file.getPath(); break;
                        case "_id": row[c] = i + 1; break;
                        case "title": row[c] = file.getName(); break;
                        case "_size": row[c] = file.length(); break;
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
