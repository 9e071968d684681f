/* Stand-in for Fresco's BinaryResource (com.facebook.a.a_2): an entry of the disk cache. The app calls no member
 * on it; it tests for the file-backed kind, c_2. */
package com.facebook.a;

/**
 * Empty here; Fresco's BinaryResource has openStream, read and size.
 */
public interface a_2 {
}
