package com.velraria.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Process names read from /proc.
 */
public class ProcessUtils {

    /** The name in /proc/<pid>/cmdline, null when it cannot be read. */
    public static String getProcessNameByPid(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            // An empty cmdline file gives null rather than an empty name.
            if (line == null) {
                return null;
            }
            // cmdline is NUL-separated; the name is the first part.
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (IOException e) {
            // A pid that no longer exists fails to open with FileNotFoundException, an
            // IOException, so it also gives null.
            return null;
        } finally {
            FileUtils.close(reader);
        }
    }
}
