package com.fenrorel.tumbloader2017.download;

/**
 * Abstraction of actual downloader backend
 */
public interface Downloader {

    /**
     * Adds the item to download queue
     * @param item download item
     */
    public void addItem(DownloadItem item);

    /**
     * Removes the specified item
     * @param item download item
     */
    public void removeItem(DownloadItem item);

    /**
     * Finds the item associated with the URL
     * @param url download URL
     * @return download item
     */
    public DownloadItem findItem(String url);
}
