/*
 * Holds a resource's raw byte data together with four strings: its URL, last-modified value, ETag
 * and content type, each with a plain getter and setter.
 */
package com.obnoro.llb.http;

public class ResourceInfo implements Cloneable {
    private byte[] data;
    private String url;
    private String lastModified;
    private String etag;
    private String contentType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the clone carries only the four strings and never throws
        // CloneNotSupportedException.
        return copy();
    }

    public ResourceInfo() {
        // do nothing
    }

    public ResourceInfo(String url, String lastModified, String etag, String contentType) {
        this.url = url;
        this.lastModified = lastModified;
        this.etag = etag;
        this.contentType = contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        // Falls back to Object's class-and-hash string when no URL has been set.
        return url != null ? url : super.toString();
    }

    /**
     * Only the four strings are passed to the constructor, so the returned instance has null data.
     * Since strings are immutable, sharing them between the copies is harmless.
     */
    public ResourceInfo copy() {
        return new ResourceInfo(url, lastModified, etag, contentType);
    }
}
