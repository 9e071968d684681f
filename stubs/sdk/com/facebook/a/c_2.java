/* Stand-in for Fresco's FileBinaryResource (com.facebook.a.c_2): a disk-cache entry kept in a file; rV() = getFile(). */
package com.facebook.a;

import java.io.File;

public class c_2 implements a_2 {

    private final File file;

    public c_2(File file) {
        this.file = file;
    }

    public File rV() {
        return file;
    }
}
