/*
 * Delivers a completion event: running it first updates the stored task through the manager's
 * taskStore, then calls onComplete. With no listener, only the store update happens.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyCompleteRunnable
        implements Runnable
{

    private final DownloadListener listener;
    private final DownloadItem task;
    final DownloadManager manager;

    NotifyCompleteRunnable(DownloadManager imagedownloader, DownloadItem downloaditem, DownloadListener downloadlistener)
    {
        manager = imagedownloader;
        task = downloaditem;
        listener = downloadlistener;
    }

    public void run()
    {
        manager.taskStore.updateTask(task);
        if (listener != null)
        {
            listener.onComplete(task);
        }
    }
}
