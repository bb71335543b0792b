/*
 * Opens a file in whichever app handles its type, through a content URI from the app's
 * FileProvider, with read permission granted to the receiving app.
 */
package com.syviza.tools.storagespace.nb.classes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Opens a file in whatever app handles its type, through the app's FileProvider.
 */
public class FileOpen {

    public static void openFile(Context context, File file) throws IOException {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String name = file.getName();
        // Takes the text after the last dot, lowercased: "photo.JPG" gives "jpg", and a name with
        // no dot gives the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = extension.equals("apk") ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
