/*
 * Builds paths under the public Pictures directory. getFolderName makes sure a named subfolder
 * exists and returns its absolute path, or an empty string when the folder can't be created.
 * getNewFile adds a timestamped .jpg name to that path and returns null in the empty-string case.
 * Neither method creates the file itself.
 */
package com.torritix.galaxy.filter.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static String getFolderName(String folderName) {

        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folderName);

        // If mkdirs fails, the empty string is the failure signal that getNewFile checks.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }

        return file.getAbsolutePath();
    }

    public static File getNewFile(String folderName) {

        // Names have one-second resolution, so two calls within the same second return the same
        // path.
        String TS_FORM = "yyyyMMdd_HHmmss";
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(TS_FORM, Locale.getDefault());
        String folderPath = getFolderName(folderName);
        String filePath = folderPath + "/" + mSimpleDateFormat.format(new Date()) + ".jpg";

        if (TextUtils.isEmpty(folderPath)) {
            return null;
        }

        return new File(filePath);
    }

}
