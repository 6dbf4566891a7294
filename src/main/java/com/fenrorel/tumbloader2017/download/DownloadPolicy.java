package com.fenrorel.tumbloader2017.download;

/**
 * Abstraction of how file names are created
 */
public interface DownloadPolicy {

    /**
     * Resolves a name for the incomming download item
     * @param item download item
     * @return resolved string
     */
    String resolveName(DownloadItem item);
}
