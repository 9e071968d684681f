/* Stand-in for Fresco's FileBinaryResource: a disk-cache entry kept in a file. */
package com.facebook.binaryresource;

import java.io.File;

public class FileBinaryResource implements BinaryResource {

    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
