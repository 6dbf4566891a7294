/*
 * Delivers one progress step: running it updates the stored task, then passes the byte counts to
 * onProgress when a listener exists.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyProgressRunnable
    implements Runnable
{

    private final DownloadItem task;
    private final long bytesDone;
    private final long bytesTotal;
    private final DownloadListener listener;
    final DownloadManager manager;

    NotifyProgressRunnable(DownloadManager downloadmanager, DownloadItem downloaditem, DownloadListener downloadlistener, long done, long total)
    {
        manager = downloadmanager;
        task = downloaditem;
        listener = downloadlistener;
        // The counts are fixed at construction, so the callback reports the values from when the
        // event was created even if the task has moved on.
        bytesDone = done;
        bytesTotal = total;
    }

    public void run()
    {
        manager.taskStore.updateTask(task);
        if (listener != null)
        {
            listener.onProgress(task, bytesDone, bytesTotal);
        }
    }
}
