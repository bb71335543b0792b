/*
 * Reads and writes typed values in one private SharedPreferences file. Each getter falls back to
 * the caller's default, and each setter to false, when the context is null or the key is empty.
 * Every write goes through its own Editor and a synchronous commit whose result is returned. When
 * a read or write throws, the key is removed so a value stored under another type no longer blocks
 * it; a getter then returns its default and a setter retries.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences-util<br>
 * 
 */
public class SPUtils {
    /**
     * All keys share this one preferences file, opened with MODE_PRIVATE.
     */
    private static final String FILE_NAME = "SETTING_INFO";

    public static boolean getBoolean(Context context, String key,boolean _default) {
        if(context == null || TextUtils.isEmptyString(key))
            return _default;

        try {
            // SharedPreferences throws ClassCastException when the key holds a value of another
            // type, for example a string read through getBoolean; the catch below handles that
            // case.
            return getSharedPreferences(context).getBoolean(key, _default);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return _default;
        }
    }

    public static boolean putBoolean(Context context, String key,boolean value) {
        if(context == null || TextUtils.isEmptyString(key))
            return false;

        try {
            boolean ret = false;
            SharedPreferences.Editor editor = getEditor(context);
            editor.putBoolean(key, value);
            // commit writes synchronously and returns whether the change reached storage, and that
            // result becomes the method's return value.
            ret = editor.commit();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            // The retry is a recursive call with the same arguments, made after remove has cleared
            // the key.
            return putBoolean(context, key, value);
        }
    }

    public static float getFloat(Context context, String key,float _default) {
        if(context == null || TextUtils.isEmptyString(key))
            return _default;
        try {
            return getSharedPreferences(context).getFloat(key, _default);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return _default;
        }
    }
    
    public static boolean putFloat(Context context, String key,float value) {
        if(context == null || TextUtils.isEmptyString(key))
            return false;
        try {
            boolean ret = false;
            SharedPreferences.Editor editor = getEditor(context);
            editor.putFloat(key, value);
            ret = editor.commit();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putFloat(context, key, value);
        }
    }

    public static int getInt(Context context, String key,int _default) {
        if(context == null || TextUtils.isEmptyString(key))
            return _default;

        try {
            return getSharedPreferences(context).getInt(key, _default);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return _default;
        }
    }
    
    public static boolean putInt(Context context, String key,int value) {
        if(context == null || TextUtils.isEmptyString(key))
            return false;

        try {
            boolean ret = false;
            SharedPreferences.Editor editor = getEditor(context);
            editor.putInt(key, value);
            ret = editor.commit();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putInt(context, key, value);
        }
    }
    
    public static long getLong(Context context, String key,long _default) {
        if(context == null || TextUtils.isEmptyString(key))
            return _default;

        try {
            return getSharedPreferences(context).getLong(key, _default);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return _default;
        }
    }
    
    public static boolean putLong(Context context, String key,long value) {
        if(context == null || TextUtils.isEmptyString(key))
            return false;

        try {
            boolean ret = false;
            SharedPreferences.Editor editor = getEditor(context);
            editor.putLong(key, value);
            ret = editor.commit();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putLong(context, key, value);
        }
    }

    public static String getString(Context context, String key,String _default) {
        if(context == null || TextUtils.isEmptyString(key))
            return _default;

        try {
            return getSharedPreferences(context).getString(key, _default);
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return _default;
        }
    }
    
    /**
     * Unlike the other setters this returns a boxed Boolean, so the false literals and commit's
     * result are autoboxed.
     */
    public static Boolean putString(Context context, String key,String value) {
        if(context == null || TextUtils.isEmptyString(key))
            return false;

        try {
            Boolean ret = false;
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString(key, value);
            ret = editor.commit();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            remove(context, key);
            return putString(context, key, value);
        }
    }

    // get
    public static SharedPreferences getSharedPreferences(Context context) {
        // Returns null for a null context, but every caller in this class checks the context
        // first, so none of them receives null here.
        if(context == null)
            return null;

        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // set
    public static SharedPreferences.Editor getEditor(Context context) {
        if(context == null)
            return null;

        // Each call creates a new Editor, so the changes made by one setter are committed on their
        // own.
        return getSharedPreferences(context).edit();
    }

    // delete key
    public static boolean remove(Context context, String key) {
        // Emptiness here is checked with the platform's android.text.TextUtils rather than the
        // package's own TextUtils used above; both treat null and "" as empty.
        if(context == null || android.text.TextUtils.isEmpty(key))
            return false;

        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(key);
        // Returns commit's result; the getters and setters that call this ignore it.
        return editor.commit();
    }
}
