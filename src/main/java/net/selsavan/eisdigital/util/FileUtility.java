package net.selsavan.eisdigital.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on external storage. Static, so they can be used before any Context exists
 * (EisDigitalStartup creates the log folder first thing).
 */
public class FileUtility {

    private static final String LOG_TAG = "FileUtility";

    public static final File APP_DIR = new File(Environment.getExternalStorageDirectory(), "EISDigital");
    public static final File LOG_DIR = new File(APP_DIR, "Logs");
    public static final File TEMP = new File(APP_DIR, "Temp");
    public static final File SERVER_IMAGES_DIR = new File(APP_DIR, "ServerImages");
    public static final File SCREENSHOTS_DIR = new File(APP_DIR, "Screenshots");

    public static void createLogDIR() {
        createDir(LOG_DIR);
    }

    public static void createServerImagesDIR() {
        createDir(SERVER_IMAGES_DIR);
    }

    private static void createDir(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(LOG_TAG, "Unable to create " + dir);
        }
    }

    public static void storeServerImages(Bitmap bitmap, String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(SERVER_IMAGES_DIR, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Deletes the files directly inside dir; sub folders are left.
     */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                Log.e(LOG_TAG, "Unable to delete " + file);
            }
        }
    }

    /**
     * Text after the last dot, without the dot; "" for a null name or a name without one.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
