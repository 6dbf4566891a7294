/*
 * Called with each newly queued download; NotifyQueuedRunnable informs every registered listener
 * in list order.
 */
package com.fenrorel.tumbloader2017.download;

public interface DownloadQueueListener
{
    public abstract void onQueued(DownloadItem downloaditem);
}
