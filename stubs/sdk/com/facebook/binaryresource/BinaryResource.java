/* Stand-in for Fresco's BinaryResource: an entry of the disk cache. The app calls no member on it; it tests for
 * the file-backed kind, FileBinaryResource. */
package com.facebook.binaryresource;

/**
 * Lacks Fresco's openStream, read and size.
 */
public interface BinaryResource {
}
