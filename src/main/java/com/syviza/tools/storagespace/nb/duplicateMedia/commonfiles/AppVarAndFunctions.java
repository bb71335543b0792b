/*
 * Holds, in static fields, the state that the duplicate screens and background tasks share: each
 * tab's groups with their duplicate count and freeable size, the files marked on each tab with
 * their running byte total, the selected tab and the scanning flags. setResults is the path
 * through which both searches and the deletion task store groups and recompute totals. Settings
 * (matching level, notification limit, sort keys, cancel flag and a storage URI) live in a private
 * SharedPreferences file and are read again on each call. The class also formats byte counts,
 * sorts item lists and sets up Universal Image Loader.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * State shared by the duplicate photo and video screens: the scan results of both tabs, the files
 * marked on each, the selected tab, and the settings kept in preferences (sort key, matching
 * level, notification limit, cancel flag).
 */
public class AppVarAndFunctions {
    private static final String PREFS = "duplicate_media_prefs";

    /**
     * Read once, when the class loads.
     */
    public static int CURRENT_OS_VERSION = Build.VERSION.SDK_INT;
    public static boolean ONE_TIME_POPUP = false;
    public static boolean SCANNING_FLAG_EXACT = false;
    public static boolean SCANNING_FLAG_SIMILAR = false;
    /**
     * Counter of files scanned, raised by the exact search for its progress and not reset anywhere
     * in this class.
     */
    public static int index = 0;
    /**
     * Lowest likeness, in percent, for two files to join a similar group; set from the matching
     * level (level 5 gives 50).
     */
    public static int MATCHING_PERCENT = 50;

    /**
     * Running totals of the bytes marked on each tab, kept in step by callers through the add and
     * sub methods below.
     */
    public static long size_Of_File_Exact = 0;
    public static long size_Of_File_Similar = 0;
    /**
     * The deletion task tells the tabs apart by comparing its list with file_To_Be_Deleted_Similar
     * by reference, so this list object is the one to pass for the similar tab.
     */
    public static List<ImageItem> file_To_Be_Deleted_Exact = new ArrayList<>();
    public static List<ImageItem> file_To_Be_Deleted_Similar = new ArrayList<>();
    public static List<ImageItem> file_To_Be_Deleted_Preview_Exact = new ArrayList<>();
    public static List<ImageItem> file_To_Be_Deleted_Preview_Similar = new ArrayList<>();

    private static int tabSelected = 0;
    private static List<IndividualGroupData> groupOfDuplicatesExact = new ArrayList<>();
    private static List<IndividualGroupData> groupOfDuplicatesSimilar = new ArrayList<>();
    private static int totalDuplicatesExact, totalDuplicatesSimilar;
    private static String memoryRegainedExact = "", memoryRegainedSimilar = "";

    public static void addSizeExact(long size) {
        size_Of_File_Exact += size;
    }

    public static void addSizeSimilar(long size) {
        size_Of_File_Similar += size;
    }

    public static void subSizeExact(long size) {
        size_Of_File_Exact -= size;
    }

    public static void subSizeSimilar(long size) {
        size_Of_File_Similar -= size;
    }

    /**
     * Marked size of the selected tab.
     */
    public static String sizeInString() {
        // Tab 1 is the similar tab; any other value reads the exact total.
        return getStringSizeLengthFile(getTabSelected() == 1 ? size_Of_File_Similar : size_Of_File_Exact);
    }

    public static String getStringSizeLengthFile(long size) {
        // The pattern "0.#" keeps at most one decimal and drops a zero decimal, using the default
        // locale's separator: 1023 gives "1023B", 1536 gives "1.5KB", 1048576 gives "1MB" and
        // 5000000 gives "4.8MB".
        DecimalFormat df = new DecimalFormat("0.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024f) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024f * 1024)) + "MB";
        }
        return df.format(size / (1024f * 1024 * 1024)) + "GB";
    }

    public static int getTabSelected() {
        return tabSelected;
    }

    public static void setTabSelected(int tab) {
        tabSelected = tab;
    }

    public static List<IndividualGroupData> getGroupOfDuplicatesExact() {
        return groupOfDuplicatesExact;
    }

    public static void setGroupOfDuplicatesExact(List<IndividualGroupData> groups) {
        groupOfDuplicatesExact = groups;
    }

    public static List<IndividualGroupData> getGroupOfDuplicatesSimilar() {
        return groupOfDuplicatesSimilar;
    }

    public static void setGroupOfDuplicatesSimilar(List<IndividualGroupData> groups) {
        groupOfDuplicatesSimilar = groups;
    }

    public static int getTotalDuplicatesExact() {
        return totalDuplicatesExact;
    }

    public static void setTotalDuplicatesExact(int total) {
        totalDuplicatesExact = total;
    }

    public static int getTotalDuplicatesSimilar() {
        return totalDuplicatesSimilar;
    }

    public static void setTotalDuplicatesSimilar(int total) {
        totalDuplicatesSimilar = total;
    }

    public static String getMemoryRegainedExact() {
        return memoryRegainedExact;
    }

    public static void setMemoryRegainedExact(String memory) {
        memoryRegainedExact = memory;
    }

    public static void setMemoryRegainedSimilar(String memory) {
        memoryRegainedSimilar = memory;
    }

    /**
     * Stores a tab's groups with their totals: the copies beyond the first of each group and the
     * size they free.
     */
    public static void setResults(boolean similar, List<IndividualGroupData> groups) {
        // Counts every copy after item 0, which is the one kept: groups of 3 and 2 files give 3
        // duplicates, and the size sums only those copies.
        int count = 0;
        long size = 0;
        for (IndividualGroupData group : groups) {
            for (int i = 1; i < group.getIndividualGrpOfDupes().size(); i++) {
                count++;
                size += group.getIndividualGrpOfDupes().get(i).getSizeOfTheFile();
            }
        }
        if (similar) {
            // The list is stored by reference, so later changes that callers make to it show up
            // here.
            setGroupOfDuplicatesSimilar(groups);
            setTotalDuplicatesSimilar(count);
            setMemoryRegainedSimilar(getStringSizeLengthFile(size));
        } else {
            setGroupOfDuplicatesExact(groups);
            setTotalDuplicatesExact(count);
            setMemoryRegainedExact(getStringSizeLengthFile(size));
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The file is private to the app. apply() below updates the in-memory values at once and
        // writes to disk later, so a value that is set is seen by the next get in the same
        // process.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCurrentMatchingLevel(Context context) {
        // Level 5 when never set.
        return prefs(context).getInt("matchingLevel", 5);
    }

    public static void setCurrentMatchingLevel(Context context, int level) {
        prefs(context).edit().putInt("matchingLevel", level).apply();
    }

    public static void setCorrespondingValueForMatchingLevels(int level) {
        // Neither persisted nor read from preferences, so the level must be passed in: level 7
        // gives 70.
        MATCHING_PERCENT = level * 10;
    }

    public static int getNotificationLimit(Context context) {
        return prefs(context).getInt("notificationLimit", 3);
    }

    public static void setNotificationLimit(Context context, int limit) {
        prefs(context).edit().putInt("notificationLimit", limit).apply();
    }

    public static void setNotifyDupesFlag(Context context, boolean notify) {
        prefs(context).edit().putBoolean("notifyDupes", notify).apply();
    }

    public static boolean getCancelFlag(Context context) {
        // Polled by both search tasks as they loop; because apply() updates memory at once,
        // setting the flag to true stops them at their next check.
        return prefs(context).getBoolean("cancelFlag", false);
    }

    public static void setCancelFlag(Context context, boolean cancel) {
        prefs(context).edit().putBoolean("cancelFlag", cancel).apply();
    }

    public static String getSortBy(Context context) {
        // Both sort keys default to "dateDown".
        return prefs(context).getString("sortBy", "dateDown");
    }

    public static void setSortBy(Context context, String sortBy) {
        prefs(context).edit().putString("sortBy", sortBy).apply();
    }

    public static String getLastSortBy(Context context) {
        return prefs(context).getString("lastSortBy", "dateDown");
    }

    public static void setLastSortBy(Context context, String sortBy) {
        prefs(context).edit().putString("lastSortBy", sortBy).apply();
    }

    public static void setStorageAccessFrameWorkURIPermission(Context context, String uri) {
        prefs(context).edit().putString("safUri", uri).apply();
    }

    public static String getStorageAccessFrameWorkURIPermission(Context context) {
        // Null when no URI has been saved.
        return prefs(context).getString("safUri", null);
    }

    public static void sortByDateAscending(List<ImageItem> items) {
        // Collections.sort is stable, so items with equal dates or sizes keep their order;
        // reversed() puts the newest or largest first.
        Collections.sort(items, Comparator.comparingLong(ImageItem::getDateAndTime));
    }

    public static void sortByDateDescending(List<ImageItem> items) {
        Collections.sort(items, Comparator.comparingLong(ImageItem::getDateAndTime).reversed());
    }

    public static void sortBySizeAscending(List<ImageItem> items) {
        Collections.sort(items, Comparator.comparingLong(ImageItem::getSizeOfTheFile));
    }

    public static void sortBySizeDescending(List<ImageItem> items) {
        Collections.sort(items, Comparator.comparingLong(ImageItem::getSizeOfTheFile).reversed());
    }

    public static ImageLoader getImageLoadingInstance() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getOptions() {
        // Built anew on each call, with a placeholder drawable shown while loading and in-memory
        // caching.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
                .cacheInMemory(true).build();
    }

    public static void configureImageLoader(ImageLoader imageLoader, Context context) {
        // Initialises the shared loader only once, with the application context, so repeated calls
        // have no further effect.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
