/*
 * Builds the parts of a device that the gallery screens read, and the taps a user makes. A
 * ContentProvider backed by an in-memory SQLite database serves the media authority, with one
 * table per collection. mediaFile writes a real sized file and inserts its row. scanBroadcastFiles
 * later deletes the rows of files that the scan broadcasts name and that no longer exist.
 * installApp registers packages whose APKs are cache files. The view helpers lay out lists, read
 * text columns, open screens from memory-details tiles and confirm delete dialogs, with waitUntil
 * polling the main looper while background work finishes.
 */
package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a device gives the gallery screens: files, MediaStore rows, packages; and a user's taps. */
final class GalleryTestSupport {

    /** The MediaStore of the device: one table per collection, queried with the screen's own sort. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set in onCreate. scanBroadcastFiles deletes through it directly rather than through the
         * resolver.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each set-up of the provider starts with
            // empty tables.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video", "audio"}) {
                // Each table has the same columns: path, title, date taken, duration and size.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                        + " datetaken INTEGER, duration INTEGER, _size INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that number is
            // appended to the uri as text.
            return Uri.withAppendedPath(uri, "" + db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(1), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static MediaProvider media() {
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** A file of the given size under external storage, e.g. file("Music/a.mp3", 1024). */
    static File file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Missing parent folders are created, so nested paths such as Documents/report.pdf work on
        // an empty storage.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength creates the file or resizes it to exactly size bytes without writing
            // content. A file that already exists is truncated or extended.
            out.setLength(size);
        }
        return file;
    }

    /** Adds a row for the file to a MediaStore collection ("images", "video", "audio"). */
    static File mediaFile(String collection, String path, int size, long dateTaken) throws Exception {
        File file = file(path, size);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("title", file.getName());
        // The row keeps these values after the file is deleted; only scanBroadcastFiles removes
        // it.
        row.put("datetaken", dateTaken);
        // Every row gets a duration of 1000, whatever its collection.
        row.put("duration", 1000);
        row.put("_size", size);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://media/external/" + collection + "/media"), row);
        return file;
    }

    /** What the media scanner does with the scan broadcasts: drops the rows of files that are gone. */
    static void scanBroadcastFiles(MediaProvider media) {
        Application app = RuntimeEnvironment.getApplication();
        // Reads every broadcast the application has sent so far, including ones replayed by
        // earlier calls. Deleting a row that is already gone removes nothing, so repeats change
        // nothing.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            String path = intent.getData().getPath();
            // A row is dropped only for a scan-file broadcast whose path no longer exists; scans
            // of files still present keep their rows.
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && !new File(path).exists()) {
                for (String table : new String[]{"images", "video", "audio"}) {
                    // The path is removed from all three tables because the broadcast does not say
                    // which collection holds it.
                    media.db.delete(table, "_data=?", new String[]{path});
                }
            }
        }
    }

    /** Installs a package whose APK is a real file of apkSize bytes. */
    static void installApp(String pkg, String label, boolean system, int apkSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM alone marks a system app; user apps get no flags.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // GalleryAppsScreensTest deletes this pkg + ".apk" file to leave a package without its
        // APK.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (RandomAccessFile out = new RandomAccessFile(apk, "rw")) {
            out.setLength(apkSize);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // The package is registered with the Robolectric package manager, which the screens then
        // query.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Opens memory details, taps one of its tiles and starts the screen the tile asks for. */
    static Activity openFromTile(int tileId) throws Exception {
        // A new memory-details screen is built on each call. Robolectric only records the intent
        // that the tile's click starts, so the next screen is built here by hand.
        Activity tools = Robolectric.buildActivity(MemoryDetailToolsActivity.class).setup().get();
        tools.findViewById(tileId).performClick();
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertNotNull(next);
        // The class comes from the intent's component, and the same intent is passed on so the
        // screen receives whatever the tile put in it.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks finish (5 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of an idle and a 10 ms sleep, about five seconds. The sleep gives
        // background threads time to post their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted after the final check; the condition must then hold, or
        // the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Texts of one view in every row of the list, in list order. */
    static List<String> column(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        // Each call measures and lays the list out at 480 × 4000 pixels, so the rows of these
        // short lists get views bound before a holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the counter button of a list screen and confirms the dialog it shows. */
    static void deleteChecked(Activity screen) {
        // The latest dialog is taken as the one the button opened; its positive action runs the
        // delete.
        screen.findViewById(R.id.fab).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    static String title(Activity screen) {
        // The title is read from the screen's toolbar text, which shows either the selection count
        // or the plain screen name.
        return ((TextView) screen.findViewById(R.id.tool_txt_title)).getText().toString();
    }

    private GalleryTestSupport() {
    }
}
