/*
 * Static file helpers that copy files, write Bitmaps as JPEG, store objects as Gson JSON in
 * app-private files keyed by a tag, and pick working directories. The directory methods prefer
 * external storage when it is mounted and write permission is granted, create the folder when
 * needed, and otherwise fall back to Context.getCacheDir. storeObject, getObject and removeObject
 * all build file names the same way, so the same tag reaches the same file.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * Provides application storage paths. Depending on external storage
 * ({@linkplain Environment#getExternalStorageDirectory() SDCard}) presence and
 * {@linkplain Environment#MEDIA_MOUNTED states} this class provide
 * appropriate directory by demand.<br /> <b>NOTE:</b> Add
 * {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} permission to
 * write files in SDCard
 */
public final class StorageUtils {

    private static final String INDIVIDUAL_DIR_NAME = "app_data";
    /**
     * Permission checked by hasExternalStoragePermission before any external directory is used.
     */
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private StorageUtils() {
    }

    /**
     * Copies all of src into dst through file channels, creating or truncating dst. Every failure
     * is swallowed, so the caller cannot tell whether the copy happened.
     */
    public static void copy(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream inStream = null;
        FileOutputStream outStrem = null;
        try {
            inStream = new FileInputStream(src);
            outStrem = new FileOutputStream(dst);
            inChannel = inStream.getChannel();
            outChannel = outStrem.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception ignore) {
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException ignore) {
            }
            try {
                if (outStrem != null)
                    outStrem.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Deletes any existing file, then writes the bitmap as JPEG. Returns false only when the
     * output file cannot be opened.
     */
    public static boolean storeImage(Bitmap imagedata, File imageFile) {
        FileOutputStream pngOutStream = null;
        BufferedOutputStream bos = null;
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            pngOutStream = new FileOutputStream(imageFile);
            bos = new BufferedOutputStream(pngOutStream);
            // 100 is the highest JPEG quality setting.
            imagedata.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            try {
                // Flushing pushes the buffered bytes into pngOutStream, and closing bos also
                // closes that underlying stream.
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
            }
        }
        return true;
    }

    private static String getFileNameForObject(String tag) {
        // Tag "user" maps to "object_user.dat".
        return String.format("object_%s.dat", tag);
    }

    public static void storeObject(Context context, String tag, Object obj) {
        String fileName = getFileNameForObject(tag);
        FileOutputStream fos = null;
        OutputStreamWriter out = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so any earlier file for this tag is replaced. An
            // IOException is rethrown unchecked.
            fos = context.openFileOutput(fileName, 0);
            String serMesgBoxData = new Gson().toJson(obj);
            // The writer uses the platform default charset, the same one getObject decodes with.
            out = new OutputStreamWriter(fos);
            out.write(serMesgBoxData);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // The writer is flushed and closed before fos, so its buffered JSON reaches the
                // file first.
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    public static void removeObject(Context context, String tag) {
        String fileName = getFileNameForObject(tag);
        // Deleting a tag that was never stored just returns false, and the result is ignored.
        context.deleteFile(fileName);
    }

    /**
     * Returns null when no file exists for the tag or reading fails. The cast to T is unchecked,
     * so a T that does not match c fails only at the call site.
     */
    public static <T> T getObject(Context context, String tag, Class c) {
        String fileName = getFileNameForObject(tag);
        FileInputStream fileinputstream = null;
        T retObj = null;
        try {
            fileinputstream = context.openFileInput(fileName);
            // available() is taken as the whole file length, and the bytes are read in a single
            // call.
            byte[] input = new byte[fileinputstream.available()];
            fileinputstream.read(input, 0, input.length);
            String json = new String(input, Charset.defaultCharset());
            retObj = (T) new Gson().fromJson(json, c);
        } catch (IOException ignore) {
        } finally {
            try {
                if (fileinputstream != null) {
                    fileinputstream.close();
                }
            } catch (Exception ignore) {
            }
        }
        return retObj;
    }

    /**
     * Returns application cache directory. Cache directory will be created on
     * SDCard <i>("/Android/data/[app_package_name]/files/cache")</i> if card is mounted and app has appropriate permission. Else - Android
     * defines cache directory on device's file system.
     *
     * @param context Application context
     * @return Cache {@link File directory}.<br />
     * <b>NOTE:</b> Can be null in some unpredictable cases (if SD card is
     * unmounted and {@linkplain Context#getCacheDir() Context.getCacheDir()}
     * returns null).
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // The external cache is used only when storage is mounted and write permission is granted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
            if (appCacheDir != null && !appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        // Internal cache is the fallback whenever the external cache could not be chosen or
        // created.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            L.w("Can't define system cache directory! The app should be re-installed.");
        }
        return appCacheDir;
    }

    /**
     * Returns a "Geeking" folder at the root of external storage when it is mounted and permitted,
     * otherwise the internal cache. SharingUtils uses it as the folder for shared files.
     */
    public static File getApplicationDirectory(Context context) {
        File appDirectory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Geeking");
            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }
        }
        if (appDirectory == null) {
            appDirectory = context.getCacheDir();
        }
        if (appDirectory == null) {
            L.w("Can't define system cache directory! The app should be re-installed.");
        }
        return appDirectory;
    }

    private static File getExternalCacheDir(Context context) {
        // The folder is a "cache" subfolder of the app-specific external files directory.
        File dataDir = new File(context.getExternalFilesDir(null), "cache");
        if (!dataDir.exists()) {
            // Returning null here makes getCacheDirectory fall back to internal cache.
            if (!dataDir.mkdirs()) {
                L.w("Unable to create external cache directory");
                return null;
            }
            try {
                // The .nomedia marker is created only when the folder is new, and it keeps the
                // media scanner from indexing these files.
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                L.i("Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return dataDir;
    }

    private static final boolean hasExternalStoragePermission(Context context) {

        // checkCallingOrSelfPermission also counts the app's own permissions, not just those of a
        // calling process.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Follows the same rules as getCacheDirectory, with the external folder coming from
     * getExternalCacheDirForCamera.
     */
    public static File getCacheDirectoryForCamera(Context context) {

        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDirForCamera(context);
            if (appCacheDir != null && !appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            L.w("Can't define system cache directory! The app should be re-installed.");
        }
        return appCacheDir;
    }

    private static File getExternalCacheDirForCamera(Context context) {
        // Builds the same path as getExternalCacheDir, so camera files and the general cache share
        // one folder.
        File dataDir = new File(context.getExternalFilesDir(null), "cache");
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                L.w("Unable to create external cache directory");
                return null;
            }
            try {
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                L.i("Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return dataDir;
    }
}
