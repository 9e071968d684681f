package com.velraria.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Phone and CPU facts for the terminal report: brand, model, OS version, CPU name, cores and
 * frequency range (kHz), ROM name and version.
 */
public class CpuUtils {

    private static final String CPU_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The "Hardware" (or else "Processor"/"model name") line of /proc/cpuinfo, "" if none. */
    public static String getCpuName() {
        String name = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if ("Hardware".equals(key)) {
                    // Hardware wins at once, even when a Processor or model name line came
                    // earlier.
                    return line.substring(colon + 1).trim();
                }
                // Only the first Processor or model name line is kept; later matching lines do not
                // overwrite it.
                if (name.length() == 0 && ("Processor".equals(key) || "model name".equals(key))) {
                    name = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // A read error still returns whatever name was found before it.
            e.printStackTrace();
        } finally {
            // finally also runs after the early return inside the loop, so the reader is closed on
            // that path too.
            FileUtils.close(reader);
        }
        return name;
    }

    /** Number of cpuN entries under /sys/devices/system/cpu, else the processors the VM sees. */
    public static int getCpuCoresNum() {
        final Pattern cpu = Pattern.compile("cpu[0-9]+");
        // Matches only cpu0, cpu1 and so on. Entries such as cpufreq or cpuidle fail the pattern.
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return cpu.matcher(name).matches();
            }
        });
        // listFiles gives null when the directory can't be read. Both null and no matches fall
        // back to the processor count the VM reports.
        return cores != null && cores.length > 0 ? cores.length : Runtime.getRuntime().availableProcessors();
    }

    public static int getCpuMaxFreq() {
        return readFreq("cpuinfo_max_freq");
    }

    public static int getCpuMinFreq() {
        return readFreq("cpuinfo_min_freq");
    }

    /** {ROM name, ROM version}: the build's display id and incremental version. */
    public static String[] getRomInfo() {
        return new String[]{Build.DISPLAY, Build.VERSION.INCREMENTAL};
    }

    /**
     * Only cpu0's values are read. The result is 0 when the file is missing or can't be read.
     */
    private static int readFreq(String file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CPU_FREQ_DIR + file));
            // An empty file makes readLine return null, and toInt turns null or unparsable text
            // into 0.
            return NumberUtils.toInt(reader.readLine());
        } catch (IOException e) {
            return 0;
        } finally {
            FileUtils.close(reader);
        }
    }
}
