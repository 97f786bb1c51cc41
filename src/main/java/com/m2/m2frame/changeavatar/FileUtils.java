/*
 * Builds paths under the formats folder at the root of external storage, and checks or creates
 * entries there.
 */
package com.m2.m2frame.changeavatar;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The folder on external storage where the cropped photos are written.
 */
public class FileUtils {
    /**
     * Computed once at class load and ends in a slash, so helpers append names directly; e.g.
     * "a.jpg" becomes <storage>/formats/a.jpg.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    public static void createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        // mkdirs returns false when the folder already exists, so isDirectory lets that case pass;
        // the method throws only when no folder is there afterwards.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create " + dir);
        }
    }
}
