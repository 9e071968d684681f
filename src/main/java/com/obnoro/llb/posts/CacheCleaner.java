/*
 * Scans and clears the app's cache storage on background threads and reports each finished run to
 * the application's main handler. startScan runs scanRunnable, which collects the files under four
 * cache folders below the app directory (skipping listed names) and adds the image pipeline's main
 * disk cache size. The total goes into uselessCacheSize and the paths into uselessFiles.
 * startClean runs cleanRunnable, which clears the image pipeline's memory caches, deletes the
 * external cache directory and then deletes the paths from the last scan, so a scan must finish
 * first for those files to be removed. getStatusText turns the flags and total into display text.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.FileUtils;
import com.velraria.utils.FormatUtil;
import com.velraria.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存清理的工具类
 */
public class CacheCleaner {
    private static final String TAG = CacheCleaner.class.getSimpleName();
    /**
     * Set once by getInstance and kept for the process, along with the Context from that first
     * call.
     */
    private static CacheCleaner instance = null;

    /**
     * 要清理的缓存目录和不用清理的文件
     */
    private static final String[] CACHE_DIRS = {"/cache", "/pic", "/ThumbnailCache", "/gif"};
    /**
     * Matched by exact file name with Arrays.binarySearch, which needs a sorted array;
     * scanRunnable sorts it before each search.
     */
    private static final String[] NO_MEDIA_FILES = {".nomedia",};

    /**
     * 过期时间(天)
     */
    private static final int EXPIRE_DAYS = 14;

    private Context mContext;

    /**
     * 扫描到的无用缓存量
     */
    private long uselessCacheSize = -1;
    /**
     * Paths found by the latest scan and read by cleanRunnable; null until the first scan, then
     * replaced with a new list at the start of each scan.
     */
    private List<String> uselessFiles = null;

    /**
     * Both threads are created in the constructor. startScan and startClean start them only
     * when they are not alive, replacing one that has finished.
     */
    private Thread scanThread;
    private Thread cleanThread;

    /**
     * 是否扫描中
     */
    private boolean scanning = false;
    /**
     * 是否清理中
     */
    private boolean cleaning = false;


    /**
     * The threads are created here but not started; startScan and startClean start them.
     */
    private CacheCleaner(Context context) {
        mContext = context;
        scanThread = new Thread(scanRunnable);
        cleanThread = new Thread(cleanRunnable);
    }

    /**
     * Synchronized so concurrent first calls build one instance; contexts passed in later calls
     * are ignored.
     */
    public static synchronized CacheCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new CacheCleaner(context);
        }
        return instance;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    private static void deleteRecursively(File file) {
        // Plain files are deleted directly; a path that is neither a file nor a directory, such as
        // a missing one, is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed, so only the directory
            // itself is then deleted.
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            // Children go first, depth-first, so the directory is empty by the final delete, since
            // File.delete fails on a non-empty directory; every delete result is ignored.
            for (int i = 0; i < childFile.length; i++) {
                deleteRecursively(childFile[i]);
            }
            file.delete();
        }
    }

    /**
     * 判断是否过期
     *
     * @param file 要判断的文件
     * @return true：过期，false:未过期
     */
    private boolean isExpired(File file) {
        boolean isExpired = false;
        long now = System.currentTimeMillis();
        try {
            if (file != null && file.exists()) {
                // Worked number: 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms, which still fits in
                // an int, so a file is expired once it was last modified more than 14 days ago.
                if (file.lastModified() < (now - (EXPIRE_DAYS * 24 * 60 * 60 * 1000))) {
                    isExpired = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    /**
     * 扫描可清理的缓存（扫描对外接口）
     */
    public void startScan() {
        // A live thread means a scan is running, so this call is ignored rather than starting a
        // second scan.
        if (scanThread != null) {
            if (!scanThread.isAlive()) {
                LogUtils.i(TAG, "scanUselessCache thread start...");
                // A finished Thread cannot be started again, so a later run gets a new one.
                if (scanThread.getState() == Thread.State.TERMINATED) {
                    scanThread = new Thread(scanRunnable);
                }
                scanThread.start();
            } else {
                LogUtils.i(TAG, "scanUselessCache thread isAlive...");
            }
        } else {
            LogUtils.i(TAG, "scanUselessCache thread is null...");
        }
    }

    /**
     * 获取扫描到的无用缓存量(扫描的对外接口)
     */
    public long getUselessCacheSize() {
        // Stays -1 until a scan finishes; a clean that had scanned paths sets it to 0.
        return uselessCacheSize;
    }

    /**
     * 获取当前缓存状态或大小(用于显示)
     */
    public String getStatusText() {
        // Checked in order: scanning, then cleaning, then the total. A negative total means no
        // scan has finished, so it shows the scanning text; 0 shows the finished text; any other
        // value, e.g. 10,000 bytes, is formatted by FormatUtil.
        if (scanning) {
            return PaoMoApplication.getInstance().getString(R.string.private_clean_cache_scaning);
        }
        else if (cleaning) {
            return PaoMoApplication.getInstance().getString(R.string.private_clean_cache_cleaning);
        }
        else {
            if (uselessCacheSize < 0) {
                return PaoMoApplication.getInstance().getString(R.string.private_clean_cache_scaning);
            }
            else if (uselessCacheSize == 0) {
                return PaoMoApplication.getInstance().getString(R.string.private_clean_cache_clean_finished);
            }
            else {
                return FormatUtil.formatSize(uselessCacheSize);
            }
        }
    }

    /**
     * 开始清理缓存（清理的对外接口）
     */
    public void startClean() {
        // Same guard as startScan: one clean at a time, with a fresh Thread after a finished one.
        if (cleanThread != null) {
            if (!cleanThread.isAlive()) {
                LogUtils.i(TAG, "cleanUselessCache thread start...");
                // A finished Thread cannot be started again, so a later run gets a new one.
                if (cleanThread.getState() == Thread.State.TERMINATED) {
                    cleanThread = new Thread(cleanRunnable);
                }
                cleanThread.start();
            } else {
                LogUtils.i(TAG, "cleanUselessCache thread isAlive...");
            }
        } else {
            LogUtils.i(TAG, "cleanUselessCache thread is null...");
        }
    }

    private Runnable cleanRunnable = new Runnable () {
        @Override
        public void run() {
            // Set before the one-second pause, so getStatusText shows the cleaning text during the
            // whole run.
            cleaning = true;

            long cleanSize = 0;

            SystemClock.sleep(1000);

            //图片内存缓存清理
            Fresco.getImagePipeline().clearCaches();

            //磁盘缓存清理
            File externalCacheDir = mContext.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable; the directory
            // itself is removed as well.
            if (externalCacheDir != null) {
                deleteRecursively(externalCacheDir);
            }

            // Read after the clearing steps above, and added only to the total that is logged.
            long cacheSize = Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize();
            cleanSize += cacheSize; //更新清理量

            if (uselessFiles != null && !uselessFiles.isEmpty()) {
                for (String file : uselessFiles) {
                    if (!TextUtils.isEmpty(file)) {
                        LogUtils.d(TAG, "cleanRunnable delete file=" + file);
                        try {
                            File f = new File(file);
                            if (f != null && f.exists()) {
                                // Length is taken before deleting, because a deleted file reports
                                // 0; it counts only when FileUtils.deleteFile reports success.
                                long siz = f.length();
                                if (FileUtils.deleteFile(file)) {
                                    cleanSize += siz;
                                    LogUtils.d(TAG, "cleanRunnable delete file=" + file + ", size=" + siz);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reset only when the scan listed files. The list is kept, so a second clean walks
                // the same paths and skips those that no longer exist.
                uselessCacheSize = 0;
            }

            cleaning = false;

            LogUtils.d(TAG, "cleanRunnable clean all size=" + cleanSize + "[" + FormatUtil.formatSize(cleanSize) + "]");

            // Message 1102 is sent after cleaning is cleared, so a handler calling getStatusText
            // no longer gets the cleaning text.
            Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1102);
            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        }
    };

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            scanning = true;

            long uselessSize = 0;

            // Sorts the shared static array in place, as binarySearch below requires.
            Arrays.sort(NO_MEDIA_FILES);

            uselessFiles = new ArrayList<>();

            for (String cacheDir : CACHE_DIRS) {
                if (!TextUtils.isEmpty(cacheDir)) {
                    // The folder name is appended to the app directory string, e.g. the app
                    // directory followed by "/pic".
                    String fullPath = FileUtils.getAppDirectory() + cacheDir;

                    List<String> fileList = null;

                    // A listing failure or OutOfMemoryError leaves fileList null, and that folder
                    // is skipped.
                    try {
                        fileList = FileUtils.listMatchingFiles(fullPath, null);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (fileList != null && !fileList.isEmpty()) {
                        for (String filePath : fileList) {
                            File file = new File(filePath);
                            // binarySearch returns a negative index when the name is absent, so
                            // only unlisted names are counted.
                            if (Arrays.binarySearch(NO_MEDIA_FILES, file.getName()) < 0) {
                                // 非NO_MEDIA_FILES中的文件
                                uselessFiles.add(filePath);
                                uselessSize += file.length();
                                LogUtils.d(TAG, "file=" + filePath + ", siz=" + file.length());
                            }
                        }
                    }
                }
            }

            long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
            // Worked example: files of 2,000 and 3,000 bytes plus a .nomedia file, with a main
            // cache of 5,000 bytes, give 10,000.
            uselessCacheSize = cacheSize + uselessSize;

            scanning = false;

            LogUtils.d(TAG, "scanThread uselessCacheTotalSize=" + uselessCacheSize
                    + "[" + FormatUtil.formatSize(uselessCacheSize) + "]");

            // Message 1101 follows the clearing of scanning, so the handler sees the final total.
            Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1101);
            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        }
    };

    /**
     * 缓存文件列表
     */
    List<String> cachedFiles = null;
    /**
     * 清理用户所有的缓存数据。
     */
    public void clearAllCache() {
        // Runs on the calling thread and is not guarded by the scan or clean flags; a listing
        // failure is only printed.
        String fullPath = FileUtils.getAppDirectory();
        try {
            cachedFiles = FileUtils.listMatchingFiles(fullPath, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedFiles != null && !cachedFiles.isEmpty()) {
            for (String filePath : cachedFiles) {
                if (!TextUtils.isEmpty(filePath)) {
                    try {
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            // The delete result is ignored, and uselessCacheSize is left as it
                            // was.
                            FileUtils.deleteFile(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
