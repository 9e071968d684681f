package com.velraria.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.obnoro.llb.app.PaoMoApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App directories, object and text persistence and small file helpers. The app directory is the
 * app's external files directory, or its internal one when no external storage is mounted; the
 * sub-directories are made on first use.
 */
public class FileUtils {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private static Context context() {
        return PaoMoApplication.getInstance();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** The app's root directory, without a trailing separator. */
    public static String getAppDirectory() {
        // getExternalFilesDir can return null even while storage is mounted, hence the fallback.
        // The root can change when the card is mounted or removed, so earlier files are then under
        // the other root.
        File dir = isSdCardAvailable() ? context().getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The cache directory, with a trailing separator. */
    public static String getCacheDirectory() {
        // Only this directory ends with a separator, so a file name can be appended directly.
        return ensureDirectory(getAppDirectory() + "/cache", false) + File.separator;
    }

    public static String getPicDirectory() {
        // The directory is made on each call if missing. The path is returned even when mkdirs
        // fails.
        return ensureDirectory(getAppDirectory() + "/pic", false);
    }

    public static String getGifDirectory() {
        return ensureDirectory(getAppDirectory() + "/gif", false);
    }

    public static String getVideoDirectory() {
        return ensureDirectory(getAppDirectory() + "/video", false);
    }

    public static String getWebViewCacheDirectory() {
        return ensureDirectory(getAppDirectory() + "/webview", false);
    }

    public static String getDownloadDirectory() {
        return ensureDirectory(getAppDirectory() + "/download", false);
    }

    public static String getInternalFilesDirectory() {
        return context().getFilesDir().getAbsolutePath();
    }

    /**
     * Makes the directory (or, when isFile, the parent directory of the file) and returns path.
     */
    public static String ensureDirectory(String path, boolean isFile) {
        // With isFile, the path names a file, so only its parent is made: "a/b/c.txt" makes "a/b".
        // A path with no parent makes nothing.
        File dir = isFile ? new File(path).getParentFile() : new File(path);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** A name from the current time, e.g. "20150315_083005_123". */
    public static String createFileName() {
        // Locale.US keeps ASCII digits in every device locale. Two names made in the same
        // millisecond are equal.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static boolean isImageFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Matching is by suffix and ignores case: "A.JPG" is an image, while "jpg" without a dot
        // is not.
        String name = fileName.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        // File.length gives 0 for a file that does not exist.
        return path == null ? 0 : new File(path).length();
    }

    /** Duration of a video as "mm:ss", "" when it cannot be read. */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration is in milliseconds. A missing value becomes 0 and prints "00:00", not
            // "". Minutes are not capped, so 3725000 ms gives "62:05".
            long seconds = NumberUtils.toLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "";
        } finally {
            try {
                // release runs even after setDataSource failed, and its own error is ignored.
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    /**
     * Writes the object with Java serialization, replacing the file.
     */
    public static boolean writeObjectToFile(Object object, String path) {
        // The parent directory is made first, because FileOutputStream does not create it.
        ensureDirectory(path, true);
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates the file, so a failed write leaves it empty or partial.
            out = new ObjectOutputStream(new FileOutputStream(path));
            // The whole object graph must be Serializable. Otherwise writeObject throws an
            // IOException and false is returned.
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /** The object stored by writeObjectToFile, or null when there is none or it cannot be read. */
    public static Object readObjectFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeStringToFile(String path, String content) {
        ensureDirectory(path, true);
        FileWriter writer = null;
        try {
            writer = new FileWriter(path);
            // Null content writes an empty file. FileWriter uses the platform charset, which is
            // UTF-8 on Android.
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(writer);
        }
    }

    /** Writes a file in the app's private files directory with the given Context mode. */
    public static boolean writePrivateFile(String fileName, String content, int mode) {
        OutputStream out = null;
        try {
            // openFileOutput takes a bare file name, not a path. The mode decides between
            // appending and replacing.
            out = context().openFileOutput(fileName, mode);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /** The whole text of the file, "" when it is missing or cannot be read. */
    public static String readFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // On a read error the bytes already copied are dropped and "" is returned.
        return readFileToStream(path, out) ? out.toString() : "";
    }

    /** The first line of the file, null when it is missing or empty. */
    public static String readFirstLine(String path) throws IOException {
        // Unlike readFile, a missing file throws FileNotFoundException here.
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            return reader.readLine();
        } finally {
            close(reader);
        }
    }

    /** Copies the file's bytes into out; false when the file is missing or cannot be read. */
    public static boolean readFileToStream(String path, OutputStream out) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        ensureDirectory(dstPath, true);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // An existing destination file is replaced.
            out = new FileOutputStream(dstPath);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed on its own, so an error closing in still lets out be closed.
            close(in);
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing file, and for a non-empty directory, which File.delete does
        // not remove.
        return file.exists() && file.delete();
    }

    /**
     * Paths of all files under dir (recursively) that the filter accepts; a null filter takes all.
     */
    public static List<String> listMatchingFiles(String dir, FilenameFilter filter) throws IOException {
        List<String> result = new ArrayList<String>();
        // listFiles is null for a missing or unreadable directory, which then adds nothing.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recursion walks every level. Directories are never in the result, and the
                    // filter is not asked about them.
                    result.addAll(listMatchingFiles(file.getAbsolutePath(), filter));
                } else if (filter == null || filter.accept(file.getParentFile(), file.getName())) {
                    result.add(file.getAbsolutePath());
                }
            }
        }
        return result;
    }

    /** File path of a file: or content: URI, null when it cannot be found. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: URI gives its path as it stands. Any other scheme is looked up in the DATA
        // column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws when the column is
                // absent, which ends in null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Roots of the removable SD cards (not the built-in external storage). */
    public static List<String> getSdCardPaths() {
        List<String> paths = new ArrayList<String>();
        File[] dirs = context().getExternalFilesDirs(null);
        // Index 0 is the primary external storage, so the scan starts at 1.
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getAbsolutePath();
                // Cuts the app's own directory back to the card root:
                // "/storage/card/Android/data/x/files" gives "/storage/card". A match at index 0
                // keeps the whole path.
                int android = path.indexOf("/Android/");
                paths.add(android > 0 ? path.substring(0, android) : path);
            }
        }
        return paths;
    }

    public static long getSdCardAvailableSize() {
        long size = 0;
        for (String path : getSdCardPaths()) {
            // Sums all removable cards; the result is 0 when there are none.
            size += new StatFs(path).getAvailableBytes();
        }
        return size;
    }

    public static long getSdCardTotalSize() {
        long size = 0;
        for (String path : getSdCardPaths()) {
            size += new StatFs(path).getTotalBytes();
        }
        return size;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are printed, never thrown, so this can be called from finally
                // blocks.
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
