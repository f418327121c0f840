/*
 * Static file helpers for an Android app. They check and create files and folders, clear app
 * storage folders, and list or delete entries whose path contains a substring. They also write and
 * copy bytes, turn a content Uri into a file path, and ask the media scanner to index a file. Most
 * of them print the error and return false, an empty list or a fallback value instead of throwing.
 * scanFile gives a Client its own MediaScannerConnection. The connection then calls
 * onMediaScannerConnected, which starts the scan, and later onScanCompleted, which disconnects.
 */
package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileHelper {

    /**
     * @return full path of specific folder that helper create for you
     */
    private static String getDirPath(Context context, String folderName) {
        // Builds the path under the app's cache folder and creates it, with any missing parents,
        // before returning. For example, "x" gives the cache path plus "/x".
        String fixFolderName = context.getCacheDir() + File.separator
                + folderName;

        makeFolder(fixFolderName);
        return fixFolderName;
    }

    public static boolean isSdcardAvailable() {
        // True only when external storage is mounted read-write. A read-only mount reports a
        // different state and returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static boolean isFolderExist(Context context, String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File folder = new File(dirPath);
        // A path to a plain file returns false.
        return (folder.exists() && folder.isDirectory()) ? true : false;
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    public static void makeFolder(String filePath) {
        File outFolder = new File(filePath);
        // Creates any missing parents. The result is ignored, so an existing folder or a failure
        // both pass silently.
        outFolder.mkdirs();
    }

    public static boolean makeFile(String filePath) {
        File outFile = new File(filePath);
        // Returns true when the path already exists, even if it is a folder. Otherwise it creates
        // an empty file, and a missing parent folder makes that throw, which gives false.
        if (!outFile.exists()) {
            try {
                return outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static void clearFilesDir(Context context) {
        cleanDir(context.getFilesDir());
    }

    public static void clearExternalFilesDir(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, and cleanDir
        // returns early for that.
        cleanDir(context.getExternalFilesDir(null));
    }

    public static void clearExternalCacheDir(Context context) {
        cleanDir(context.getExternalCacheDir());
    }

    private static void cleanDir(File f) {
        // A null, missing or unreadable dir is left alone. Only files and empty subfolders get
        // deleted.
        File[] fff = f == null ? null : f.listFiles();
        if (fff == null)
            return;
        for (File ff : fff) {
            ff.delete();
        }
    }

    /**
     * Deletes each direct child whose full path contains filter anywhere, folder parts included.
     * For example, ".png" matches both a.png and a.png.tmp. Non-empty subfolders stay, and f must
     * not be null.
     */
    public static void cleanDir(File f, String filter) {
        File[] tmp = f.listFiles();
        if (tmp == null)
            return;

        for (File file : tmp) {
            String path = file.getPath();
            if (path.contains(filter)) {
                file.delete();
            }
        }
    }

    /**
     * Matches the same way as cleanDir with a filter. When f cannot be listed, the list comes back
     * empty.
     */
    public static ArrayList<String> getFilesPath(File f, String filter) {
        ArrayList<String> tmp = new ArrayList<String>();
        File[] files = f.listFiles();
        if (files == null)
            return tmp;
        for (File file : files) {
            String path = file.getPath();
            if (path.contains(filter)) {
                tmp.add(path);
            }
        }
        return tmp;
    }

    public static void removeFile(String fullPath) {
        File resource = new File(fullPath);
        resource.delete();
    }

    public static boolean writeToFile(byte[] src, String path) {
        // try-with-resources closes the stream on every path. An existing file is overwritten, not
        // appended to.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(src);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Asks the provider for the DATA column. A null cursor, a missing column or an empty
            // result throws, and the catch then returns the Uri's own path.
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return contentUri.getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * If any step throws, the streams opened so far are closed, the error is printed and false is
     * returned.
     */
    public static boolean copyFile(Context context, String input, String output) {
        try (InputStream in = new FileInputStream(input);
             OutputStream out = new FileOutputStream(output)) {
            // The input is opened before the output, so a missing input never creates or truncates
            // the output file.
            copyFile(in, out);

            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
        // caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void scanFile(Context context, String path, String filetype) {
        Client client = new Client(path, filetype);
        // The connection must be set before connect, because both callbacks use it.
        client.connection = new MediaScannerConnection(context, client);
        client.connection.connect();
    }

    private static final class Client implements MediaScannerConnection.MediaScannerConnectionClient {

        private final String path;
        private final String mimeType;
        /**
         * Set by scanFile right after construction.
         */
        MediaScannerConnection connection;

        public Client(String path, String mimeType) {
            this.path = path;
            this.mimeType = mimeType;
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after its one scan, so each scanFile call uses its own short-lived
            // connection.
            connection.disconnect();
        }

    }
}
