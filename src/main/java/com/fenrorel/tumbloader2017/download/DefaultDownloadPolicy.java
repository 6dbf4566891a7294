package com.fenrorel.tumbloader2017.download;

/**
 * Policy that creates file names by sanitizing the item's URL
 */
public class DefaultDownloadPolicy implements DownloadPolicy {

    @Override
    public String resolveName(DownloadItem item) {
        // The file name is the URL after FileNameSanitizer has processed it.
        return FileNameSanitizer.sanitize(item.getUrl());
    }
}
