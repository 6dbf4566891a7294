/*
 * Holds the mutable state of one download: source URL, resolved file name, path on disk, MIME
 * type, byte counters, speed and a numeric status. DownloadTask reads the URL, file name and
 * resume offset from it and writes back path, sizes, content type, speed and status while it
 * transfers, so one instance is shared between the task and whoever created it. Equality and
 * hashing are keyed on the URL, so items can sit in hash-based collections.
 */
package com.fenrorel.tumbloader2017.download;

public class DownloadItem {
    private String name;
    private String fileName;
    private String url;
    private String contentType;
    private String path;
    /**
     * Doubles as the resume offset: DownloadTask seeks the file and sends a Range request from
     * this value when it is non-zero.
     */
    private long downloadedBytes = 0;
    /**
     * 0 means not known yet; DownloadTask fills it from the response's content length only while
     * it is still 0.
     */
    private long totalBytes = 0;
    /**
     * Bytes per second over the latest progress interval, as computed by DownloadTask.
     */
    private long speed;
    /**
     * Starts at 1; DownloadTask sets 2 once the connection is open and the transfer is about to
     * start.
     */
    private int status = 1;

    private String createdBy;
    private String date;

    public String getName() {
        return name;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setDownloadedBytes(long downloaded) {
        this.downloadedBytes = downloaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Compares fileName, url and path when both items have fileName and path, otherwise url
     * alone, so the answer is the same either way round. url must be non-null here or this throws.
     */
    public boolean equals(Object o){
        if(o != null && o instanceof DownloadItem){
            DownloadItem item = (DownloadItem)o;
            if(fileName != null && path != null && item.fileName != null && item.path != null)
                return (fileName.equals(item.fileName)) && url.equals(item.url) && path.equals(item.path);
            else
                return url.equals(item.url);
        }
        else
            return false;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getSpeed() {
        return speed;
    }

    /**
     * The url's hash, since equal items always share their url; url must be non-null.
     */
    public int hashCode(){
        return url.hashCode();
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDate() {
        return date;
    }
}
