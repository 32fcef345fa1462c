/*
 * Holds the mutable state of one download: the URL fixed at construction, plus the file name,
 * expected total length and bytes written, which DownloadManager fills in and updates as data
 * arrives.
 */
package com.tallanex.school.download;

/**
 * In DownloadManager, contentLength holds the server's content length and writtenLength holds the
 * bytes written so far.
 */
public class DownloadInfo {

    /**
     * Taken from the URL's last path segment, with the leading slash kept.
     */
    private String fileName;
    private long writtenLength;
    private long contentLength;
    private String url;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getWrittenLength() {
        return writtenLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setWrittenLength(long writtenLength) {
        this.writtenLength = writtenLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
