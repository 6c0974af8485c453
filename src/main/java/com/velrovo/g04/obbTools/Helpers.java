/*
 * Builds the names and locations of expansion (.obb) files under the shared storage tree, and
 * checks whether such a file is present with an expected byte length, optionally deleting it when
 * the length differs.
 */
package com.velrovo.g04.obbTools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Helpers {
	public static final String EXP_PATH =
            File.separator + "Android" + File.separator + "obb"
                    + File.separator;

	public static String getExpansionAPKFileName(Context c, boolean mainFile,
            int versionCode) {
        // Example: mainFile true, versionCode 5 and package pkg give main.5.pkg.obb.
        String str = ((mainFile) ? "main." : "patch.");
        return  str + versionCode + "." + c.getPackageName() + ".obb";
    }
	
	public static String generateSaveFileName(Context c, String fileName) {
        String str = getSaveFilePath(c) + File.separator + fileName;
        return str;
    }

    /**
     * The result has no trailing separator, such as root/Android/obb/pkg, so callers add one
     * before a file name.
     */
    public static String getSaveFilePath(Context c) {
        File root = Environment.getExternalStorageDirectory();
        return root.toString() + EXP_PATH + c.getPackageName();
    }

    public static boolean doesFileExist(Context c, String fileName,
            long fileSize, boolean deleteFileOnMismatch) {
        File fileForNewFile = new File(generateSaveFileName(c, fileName));
        if (fileForNewFile.exists()) {
        	Log.d("forObb :", "obb File exists");
            // Only an exact length match counts, so a shorter partial file is treated as absent.
            if (fileForNewFile.length() == fileSize) {
            	Log.d("forObb fileSize :", fileForNewFile.length()+"");
                return true;
            }
            if (deleteFileOnMismatch) {
                // delete the file
                fileForNewFile.delete();
            }
        }
        return false;
    }
}
