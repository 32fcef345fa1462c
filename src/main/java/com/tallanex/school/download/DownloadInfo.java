package com.tallanex.school.download;

/**
 * In DownloadManager, downloadedLength holds the server's content length and totalLength holds the
 * bytes written so far.
 */
public class DownloadInfo {

    /**
     * This is set from DownloadManager and keeps the leading slash of the URL, e.g. "/app.apk".
     */
    private String fileName;
    private long totalLength;
    private long downloadedLength;
    private String url;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }
}
