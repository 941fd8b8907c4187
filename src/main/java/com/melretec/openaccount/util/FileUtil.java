/*
 * The four public methods differ only in the MIME type they pass to getFileIntent, and each
 * ignores its Context argument.
 */
package com.melretec.openaccount.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * View intents that hand a stored document to an outside app chosen by its type.
 */
public class FileUtil {

    private static Intent getFileIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets the intent be started from a non-Activity context, which Android requires this flag
        // for.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }

    public static Intent getPdfFileIntent(Context context, File file) {
        return getFileIntent(file, "application/pdf");
    }

    public static Intent getWordFileIntent(Context context, File file) {
        return getFileIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, File file) {
        return getFileIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getTextFileIntent(Context context, File file) {
        return getFileIntent(file, "text/plain");
    }
}
