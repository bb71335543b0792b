/*
 * Static helpers around one private SharedPreferences file, plus key names for stored sizes and
 * counts. Every read and write opens that file by name through the given Context, so callers hold
 * no reference between calls. Each write creates a fresh editor and commits it at once, so a value
 * is on disk before the write method returns.
 */
package com.syviza.tools.storagespace.nb.Class;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences_Value {
    /**
     * Name of the preferences file. Changing it points every read at a new, empty file, so stored
     * values fall back to their defaults.
     */
    public static final String PREF_NAME = "com.jvr.dev.filemanager";
    /**
     * Private mode keeps the file readable only by this app.
     */
    public static final int MODE = Context.MODE_PRIVATE;

    /**
     * Key names for cached storage sizes and item counts, one per category.
     */
    public static final String APP_INSTALLED_SIZE = "APP_INSTALLED_SIZE";
    public static final String APP_SYSTEM_SIZE = "APP_SYSTEM_SIZE";
    public static final String PIC_SIZE = "PIC_SIZE";
    public static final String VIDEO_SIZE = "VIDEO_SIZE";
    public static final String AUDIO_SIZE = "AUDIO_SIZE";
    public static final String DOC_SIZE = "DOC_SIZE";
    public static final String APK_SIZE = "APK_SIZE";
    public static final String OTHER_SIZE = "OTHER_SIZE";
    public static final String APP_COUNT = "APP_COUNT";
    public static final String PIC_COUNT = "PIC_COUNT";
    public static final String AUDIO_COUNT = "AUDIO_COUNT";
    public static final String VIDEO_COUNT = "VIDEO_COUNT";
    public static final String DOC_COUNT = "DOC_COUNT";
    public static final String APK_COUNT = "APK_COUNT";


    /**
     * Returns the same named file on each call; the Context only supplies access to it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Returns defValue when the key is absent. A key stored with another type makes the typed
     * getter throw ClassCastException, and the same holds for the other read methods.
     */
    public static boolean readBoolean(Context context, String key,
                                      boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously and returns a success flag that is ignored here. Apply it
        // to every write below as well.
        getEditor(context).putBoolean(key, value).commit();
    }

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).commit();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    public static String readString(Context context, String key,
                                    String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }
}
