package com.fenrorel.tumbloader2017.download;

/**
 * The simplest and plainest file name resolver that just uses the URL as file name
 */
public class RawUrlDownloadPolicy implements DownloadPolicy {

    /**
     * The name is exactly the item's URL, so items with one URL share one name.
     */
    @Override
    public String resolveName(DownloadItem item) {
        // The raw URL, slashes and scheme included, becomes the file name.
        return item.getUrl();
    }
}
