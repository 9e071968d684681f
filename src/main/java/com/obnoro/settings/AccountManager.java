/*
 * Collects and caches the app's identity for outgoing requests: version name and code, a channel
 * id from preferences or the bundled channel.ini asset, a pid persisted in the app's files
 * directory, device identifiers, CPU and memory details, and the logged-in account. All state
 * lives in static fields, and most getters reload a value lazily when it is empty, so callers can
 * use them before init. init loads channel, pid and version first because buildQuaInfo reads them
 * to build both the Request.QUA object and the QuaParams cache-key string. Device identifiers are
 * gathered during init only when no pid has been stored.
 */
package com.obnoro.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.Terminal;
import com.obnoro.llb.model.TerminalExtra;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.SysGetVersionResp;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.CpuUtils;
import com.velraria.utils.DeviceUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AccountManager {

    public static final String VERSION = "LLB/3.0.0";

    public static final String ALIAS = "ALLB";
    /**
     * app build no.
     */
    public static final String BUILD_NO_PLACEHOLDER = "{BuildNo}";
    /**
     * app release date
     */
    public static final String RELEASE_DATE_PLACEHOLDER = "{ReleaseDate}";
    /**
     * Marks an unknown or cleared value. The pid and channel loaders treat it like empty, and
     * sanitize uses it in place of empty device strings.
     */
    private static final String UNKNOWN_VALUE = "NA";
    /**
     * Built once by initTerminal and then reused; it is guarded by the class lock.
     */
    private static Terminal terminal;
    /**
     * cachedKey and quaInfo are always assigned together in buildQuaInfo, and both getters rebuild
     * them when either one is null.
     */
    private static String cachedKey;
    private static Request.QUA quaInfo;
    /**
     * An empty string means no pid; getPid and loadPid store "" whenever the value is "NA".
     */
    private static String pid = "";
    private static TerminalExtra terminalExtra;
    private static String versionName;
    private static int versionCode;
    private static String channelId;
    private static String channelIdFallback;
    /**
     * Empty until setExtraInfo stores a value from outside.
     */
    private static String extraInfo = "";
    /**
     * Set as the last step of init, so isInitialized reports true only after every load step has
     * finished.
     */
    private static boolean initialized = false;

    public static final BuildType buildType = BuildType.OFFICIAL;
    /**
     * Evaluated once when the class loads; with buildType fixed to OFFICIAL this is false.
     */
    public static final boolean devBuild = isDevBuild();

    /**
     * Null until getLoginAccount finds an account or setLoginAccount stores one.
     */
    private static LoginAccount loginAccount = null;

    public static void init() {
        // The lock is the class's own "NA" constant, so concurrent init calls run one at a time
        // and later ones return at the flag check.
        synchronized (UNKNOWN_VALUE) {
            if (initialized) {
                return;
            }
            // DeviceUtils is initialised with the application context before any of its values are
            // read in the steps below.
            DeviceUtils.init(PaoMoApplication.getInstance());
            loadChannelId();
            loadPid();
            loadVersionName();
            // Device identifiers are collected here only when no pid was loaded; otherwise
            // getTerminal builds them on its first call.
            if (TextUtils.isEmpty(pid)) {
                initTerminal();
            }
            // Must follow the three loaders, since the QUA data embeds the channel id and version
            // name.
            buildQuaInfo();
            initTerminalExtra();
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDevBuild() {
        return buildType == BuildType.DEV;
    }

    /**
     * Release stages; buildQuaInfo maps each one to a versionStatus code.
     */
    private enum BuildType {
        DEV, TEST, GRAY, OFFICIAL
    }

    /**
     * Maps 0 to DEV; every other code, including 1 and 2, gives OFFICIAL.
     */
    public static BuildType fromCode(int code) {
        switch (code) {
            case 0:
                return BuildType.DEV;
            case 3:
                return BuildType.OFFICIAL;
        }
        return BuildType.OFFICIAL;
    }

    public static String getAlias() {
        return ALIAS;
    }

    /**
     * @return terminal info cache key
     */
    public static String getCachedKey() {
        // A rebuild recomputes both values from the current device and app state, so either getter
        // restores a missing pair.
        if (cachedKey == null || quaInfo == null) {
            buildQuaInfo();
        }
        return cachedKey;
    }

    /**
     * @return a pre-build qua info
     */
    public static Request.QUA getQuaInfo() {
        if (cachedKey == null || quaInfo == null) {
            buildQuaInfo();
        }
        return quaInfo;
    }

    /**
     * @return pid
     */
    public static final String getPid() {
        // Normalises a stored "NA" to "" as a side effect, so callers see either "" or a real pid.
        if (TextUtils.isEmpty(pid) || pid.equals(UNKNOWN_VALUE)) {
            pid = "";
        }
        return pid;
    }

    /**
     * @param id pid to set and persist
     */
    public static final void setPid(String id) {
        // A null or empty id leaves the current pid and the stored file untouched.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // "NA" clears the in-memory pid. The queued task writes whatever pid holds when it runs,
        // not the value it held when the task was queued.
        if (id.equals(UNKNOWN_VALUE)) {
            pid = "";
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.writeStringToFile(
                            PaoMoApplication.getInstance().getFilesDir().getAbsolutePath() + "/.pid", pid);

                }
            });
        } else if (TextUtils.isEmpty(pid) || !pid.equals(id)) {
            // A new or changed id replaces pid and is written to the .pid file in the background.
            pid = id;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.writeStringToFile(
                            PaoMoApplication.getInstance().getFilesDir().getAbsolutePath() + "/.pid", pid);

                }
            });
        }
        // After the branches above, a real id already equals pid, so this block runs only for
        // "NA". pid stays "", and a second write stores "NA" itself, which loadPid reads back as
        // no pid.
        if (TextUtils.isEmpty(pid) || !pid.equals(id)) {
            if (!id.equals(UNKNOWN_VALUE)) {
                pid = id;
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.writeStringToFile(
                            PaoMoApplication.getInstance().getFilesDir().getAbsolutePath() + "/.pid", id);

                }
            });
        }
    }

    /**
     * @return terminal info
     */
    public static final Terminal getTerminal() {
        // Builds the identifiers lazily under the class lock; initTerminal takes the same lock
        // again, which Java monitors allow.
        synchronized (AccountManager.class) {
            if (terminal == null) {
                initTerminal();
            }
            return terminal;
        }
    }

    /**
     * @return terminal info when no pid is set, else null
     */
    public static final Terminal getTerminalIfNoPid() {
        Terminal tempTerminal = null;
        // Reads pid without the lock and treats "NA" like empty; with a real pid the result is
        // null and nothing is built.
        if (TextUtils.isEmpty(pid) || pid.equals(UNKNOWN_VALUE)) {
            synchronized (AccountManager.class) {
                if (terminal == null) {
                    initTerminal();
                }
                tempTerminal = terminal;
            }
        }
        return tempTerminal;
    }

    /**
     * Refresh terminal_extra object
     */
    private static void initTerminalExtra() {
        terminalExtra = new TerminalExtra();
        terminalExtra.cpuName = CpuUtils.getCpuName();
        terminalExtra.cpuCoresNum = CpuUtils.getCpuCoresNum();
        terminalExtra.cpuMaxFreq = CpuUtils.getCpuMaxFreq();
        terminalExtra.cpuMinFreq = CpuUtils.getCpuMinFreq();
        terminalExtra.ramTotalSize = DeviceUtils.getTotalMemory();
        // Index 0 is the ROM name and index 1 is its version, so getRomInfo must return at least
        // two entries.
        final String[] romInfo = CpuUtils.getRomInfo();
        terminalExtra.romName = romInfo[0];
        terminalExtra.romVersion = romInfo[1];
    }

    /**
     * @return terminal extra info
     */
    public static TerminalExtra getTerminalExtra() {
        return terminalExtra;
    }

    /**
     * @return The apk's extraInfo
     */
    public static String getExtraInfo() {
        return extraInfo;
    }

    /**
     * @param extra The package extra info
     */
    public static void setExtraInfo(String extra) {
        AccountManager.extraInfo = extra;
    }

    /**
     * build qua info
     */
    private static void buildQuaInfo() {
        QuaParams params = new QuaParams();
        // The switch overwrites this default; OFFICIAL, the fixed build type, gives "OFF_V2".
        String versionStatus = "DEV_V2";
        switch (AccountManager.buildType) {
            case DEV:
                versionStatus = "DEV_V2";
                break;
            case TEST:
                versionStatus = "TES_V2";
                break;
            case GRAY:
                versionStatus = "GRA_V2";
                break;
            case OFFICIAL:
                versionStatus = "OFF_V2";
                break;
        }
        // Height comes first, then width, a literal "14" and the density; a 2400 by 1080 screen
        // starts "2400_1080_14_". The cache key instead puts width first and divides both sizes by
        // 16.
        final String resolution = DeviceUtils.screenHeight + "_" + DeviceUtils.screenWidth + "_" + "14" + "_"
                + ScreenUtils.getDensity(null);
        Request.QUA.Builder builder = new Request.QUA.Builder();
        builder.alias(AccountManager.getAlias());
        builder.versionName(AccountManager.getVersionName());
        builder.versionStatus(versionStatus);
        builder.buildNo(AccountManager.getBuildNo());
        builder.rom(AccountManager.getRom());
        // Root status is always reported as "0" here and as 0 in the cache key.
        builder.rootStatus(String.valueOf(0));
        builder.resolution(resolution);
        builder.brand(AccountManager.getBrand());
        builder.model(AccountManager.getModel());
        builder.manufacturer(AccountManager.getManufacturer());
        builder.product(AccountManager.getProduct());
        builder.channelId(getChannelId());
        builder.quaVersion(QuaParams.VERSION);
        builder.versionCode(AccountManager.getVersionCode());
        quaInfo = builder.build();
        params.setVersionName(AccountManager.getVersionName());
        params.setProduct(AccountManager.getProduct());
        // setChannel stores into the brand field of QuaParams, so the cache key carries the device
        // brand here, not the channel id.
        params.setChannel(AccountManager.getBrand());
        params.setModel(AccountManager.getModel());
        params.setRom(AccountManager.getRom());
        params.setRootStatus(0);
        params.setScreenWidth(DeviceUtils.screenWidth);
        params.setScreenHeight(DeviceUtils.screenHeight);
        params.setAlias(AccountManager.getAlias());
        params.setChannelId(getChannelId());
        // toQuaString joins these values with "_" and "&" and divides the screen sizes by 16, so
        // width 1080 becomes 67 and height 2400 becomes 150. sanitize strips those separators from
        // the device strings.
        cachedKey = params.toQuaString();
    }

    public static String getBuildNo() {
        // The constant's text contains "BuildNo", so this returns "0000"; any other text would be
        // returned unchanged.
        if (BUILD_NO_PLACEHOLDER.contains("BuildNo")) {
            return "0000";
        } else {
            return BUILD_NO_PLACEHOLDER;
        }
    }

    public static String getVersionName() {
        // Reloads when empty. After a failed lookup versionName holds "NA", which is not empty, so
        // no further lookup happens.
        if (TextUtils.isEmpty(versionName)) {
            loadVersionName();
        }
        return versionName;
    }

    public static int getVersionCode() {
        // Zero means not yet read. A failed lookup leaves it at zero, so the package manager is
        // queried again on the next call.
        if (versionCode == 0) {
            String pkg_name = PaoMoApplication.getInstance().getPackageName();
            try {
                PackageInfo packInfo = PaoMoApplication.getInstance().getPackageManager()
                        .getPackageInfo(pkg_name, 0);
                versionCode = packInfo.versionCode;
            } catch (NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /**
     * Builds the package version name, a dot and the build number, so "3.0.1" gives "3.0.1.0000";
     * any failure returns an empty string.
     */
    public static String getFullVersion() {
        StringBuffer fullVersion = new StringBuffer();
        String pkg_name = PaoMoApplication.getInstance().getPackageName();

        try {
            PackageInfo packInfo = PaoMoApplication.getInstance().getPackageManager()
                    .getPackageInfo(pkg_name, 0);
            fullVersion.append(packInfo.versionName);
            fullVersion.append(".");
            fullVersion.append(getBuildNo());
        } catch (NameNotFoundException e) {
        } catch (Exception e2) {
        }
        return fullVersion.toString();
    }

    public static String getReleaseDate() {
        return RELEASE_DATE_PLACEHOLDER;
    }

    public static String getChannelId() {
        // "NA" is not empty, so an unknown channel is not looked up again by this getter.
        if (TextUtils.isEmpty(channelId)) {
            loadChannelId();
        }
        return channelId;
    }

    public static String getChannelIdFallback() {
        // As with getChannelId, a stored "NA" counts as loaded and is not read again.
        if (TextUtils.isEmpty(channelIdFallback)) {
            loadChannelIdFallback();
        }
        return channelIdFallback;
    }

    /**
     * Builds the release string, "_" and the SDK level: release "13" at level 33 gives "13_33",
     * and an empty release gives "NA_33".
     */
    public static String getRom() {
        StringBuffer rom = new StringBuffer();
        String releaseVersion = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(releaseVersion)) {
            rom.append(UNKNOWN_VALUE);
        } else {
            rom.append(releaseVersion);
        }
        // append Android SDK_INT version
        rom.append("_");
        rom.append(android.os.Build.VERSION.SDK_INT);

        return rom.toString();
    }

    /**
     * Keeps characters above the space, which drops spaces and control characters, and also drops
     * '/', '_', '&', '|' and '-'. "Pixel 7-Pro" becomes "Pixel7Pro", and null or empty becomes
     * "NA".
     */
    private static StringBuffer sanitize(String str) {
        StringBuffer res = new StringBuffer();
        if (TextUtils.isEmpty(str)) {
            res.append(UNKNOWN_VALUE);
        } else {
            char[] arr = str.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                // A string made only of dropped characters, such as "--", gives an empty result
                // rather than "NA".
                if (arr[i] > ' ' && arr[i] != '/' && arr[i] != '_' && arr[i] != '&' && arr[i] != '|' && arr[i] != '-') {
                    res.append(arr[i]);
                }
            }
        }
        return res;
    }

    public static String getBrand() {
        return sanitize(Build.BRAND).toString();
    }

    public static String getModel() {
        return sanitize(Build.MODEL).toString();
    }

    public static String getManufacturer() {
        return sanitize(Build.MANUFACTURER).toString();
    }

    public static String getProduct() {
        return sanitize(Build.PRODUCT).toString();
    }

    /**
     * load pid from the storage data
     */
    private static void loadPid() {
        // A missing or unreadable file is caught and logged, which leaves id null so pid becomes
        // "".
        String id = null;
        try {
            id = FileUtils.readFirstLine(PaoMoApplication.getInstance().getFilesDir()
                    .getAbsolutePath() + "/.pid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id) || id.equals(UNKNOWN_VALUE)) {
            pid = "";
        } else {
            pid = id;
        }
    }

    /**
     * initialize terminal info
     */
    private static void initTerminal() {
        final String androidId;
        final String aid;
        synchronized (AccountManager.class) {
            // Re-checked under the lock so concurrent callers, including init, build the terminal
            // only once.
            if (terminal == null) {
                androidId = DeviceUtils.getAndroidId();
                aid = DeviceUtils.getAid();
                terminal = new Terminal();
                terminal.androidId = androidId;
                terminal.androidIdSdCard = aid;
                terminal.imei = DeviceUtils.getImei();
                terminal.imsi = DeviceUtils.getImsi();
                terminal.macAdress = DeviceUtils.getMacAddress();
                // When the Android id is known but no aid was found, the Android id is written to
                // .aid in the app directory, but only if external storage is available.
                if (!TextUtils.isEmpty(androidId)
                        && TextUtils.isEmpty(aid)) {
                    if (FileUtils.isSdCardAvailable()) {
                        BackgroundExecutor.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                FileUtils.writeStringToFile(
                                        FileUtils.getAppDirectory() + "/.aid", androidId);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void loadVersionName() {
        String pkg_name = PaoMoApplication.getInstance().getPackageName();

        try {
            PackageInfo packInfo = PaoMoApplication.getInstance().getPackageManager()
                    .getPackageInfo(pkg_name, 0);
            StringBuffer v = new StringBuffer();
            v.append(packInfo.versionName);
            versionName = v.toString();

        } catch (NameNotFoundException e) {
            versionName = UNKNOWN_VALUE;
        }
    }

    /**
     * load channel id from preferences, else from assets/channel.ini
     */
    private static void loadChannelId() {
        String c = AppPrefs.getInstance().getChannelId();
        // The preference value wins unless it is empty, "NA" or "0"; only in those cases is the
        // asset read.
        if (TextUtils.isEmpty(c) || c.equals(UNKNOWN_VALUE) || c.equals("0")) {
            StringBuffer cid = new StringBuffer();
            InputStream input = null;
            BufferedReader reader = null;
            String line = null;
            try {
                AssetManager assetManager = PaoMoApplication.getInstance().getAssets();
                input = assetManager.open("channel.ini");
                reader = new BufferedReader(new InputStreamReader(input));
                line = reader.readLine();
                // An empty asset leaves line null and cid empty, so channelId ends up "" and "" is
                // saved to preferences.
                if (line != null) {
                    // Only the first line is read, and the part after the first "=" is kept:
                    // "channel=1234" gives "1234", "a=b=c" gives "b", and a line with no "=" gives
                    // "NA".
                    String result[] = line.split("=");
                    if (result != null && result.length >= 2) {
                        cid.append(result[1]);
                    } else {
                        cid.append(UNKNOWN_VALUE);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                cid.append(UNKNOWN_VALUE);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String channelid = cid.toString();
            // "0" and "NA" are kept in memory only. Any other value is also saved to preferences,
            // so later loads skip the asset.
            if ("0".equals(channelid) || UNKNOWN_VALUE.equals(channelid)) {
                channelId = UNKNOWN_VALUE;
            } else {
                channelId = channelid;
                AppPrefs.getInstance().setChannelId(channelid);
            }
        } else {
            channelId = c;
        }
    }

    /**
     * Parses the asset the same way as loadChannelId but never reads or writes preferences, so it
     * reports the bundled channel even when preferences hold a different one.
     */
    private static void loadChannelIdFallback() {
        InputStream input = null;
        BufferedReader reader = null;
        String line = null;
        AssetManager assetManager = PaoMoApplication.getInstance().getAssets();
        StringBuffer cid = new StringBuffer();
        try {
            input = assetManager.open("channel.ini");
            reader = new BufferedReader(new InputStreamReader(input));
            line = reader.readLine();
            if (line != null) {
                String result[] = line.split("=");
                if (result != null && result.length >= 2) {
                    cid.append(result[1]);
                } else {
                    cid.append(UNKNOWN_VALUE);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            cid.append(UNKNOWN_VALUE);
        } finally {
            FileUtils.close(reader);
            FileUtils.close(input);
        }
        String channelid = cid.toString();
        if ("0".equals(channelid) || UNKNOWN_VALUE.equals(channelid)) {
            channelIdFallback = UNKNOWN_VALUE;
        } else {
            channelIdFallback = channelid;
        }
    }


    /**
     * Reads a string from the app's manifest meta-data under a fixed key; a missing value or any
     * exception gives "".
     */
    public static String getUuid() {
        Context context = PaoMoApplication.getInstance();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                String uuid = ai.metaData.getString("com.tencent.rdm.uuid");
                if (uuid != null) {
                    return uuid;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the CRC-32 of the classes.dex entry in the installed APK as uppercase hex without
     * leading zeros, so 0x00AB12CD gives "AB12CD". The result is null when the entry is absent or
     * an IOException occurs.
     */
    public static String getDexCrc() {
        final String dexPath = PaoMoApplication.getInstance().getApplicationInfo().sourceDir;
        ZipFile zf = null;
        String value = null;
        try {
            zf = new ZipFile(dexPath);
            ZipEntry classesDex = zf.getEntry("classes.dex");
            if (classesDex != null) {
                value = Long.toHexString(classesDex.getCrc()).toUpperCase();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                zf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static LoginAccount getLoginAccount() {
        // Caches the first account found for a positive current uin. While none is found, the
        // lookup repeats on every call, and any Throwable is logged and leaves the result null.
        if (loginAccount == null) {
            try {
                long uin = UserInfoCache.getInstance().getCurrentUin();
                if (uin > 0) {
                    loginAccount = UserInfoCache.getInstance().getAccount(uin);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return loginAccount;
    }

    public static void setLoginAccount(LoginAccount account) {
        loginAccount = account;
    }

    /**
     * Holds the last version response for later readers; nothing in this class fetches it.
     */
    public static void setSysVersion(SysGetVersionResp sysVersion) {
        AccountManager.sysVersion = sysVersion;
    }

    public static SysGetVersionResp getSysVersion() {
        return sysVersion;
    }

    private static SysGetVersionResp sysVersion;
}
