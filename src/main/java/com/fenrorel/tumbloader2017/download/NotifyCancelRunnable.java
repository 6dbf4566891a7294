/*
 * Delivers a cancel event: running it saves the task through the manager's taskStore, then calls
 * onCancel, so a listener reading the store sees the update. A null listener only skips the
 * callback.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyCancelRunnable
        implements Runnable
{

    private final DownloadListener listener;
    private final DownloadItem task;
    final DownloadManager manager;

    NotifyCancelRunnable(DownloadManager downloadmanager, DownloadItem downloaditem, DownloadListener downloadlistener)
    {
        manager = downloadmanager;
        task = downloaditem;
        listener = downloadlistener;
    }

    public void run()
    {
        manager.taskStore.updateTask(task);
        if (listener != null)
        {
            listener.onCancel(task);
        }
    }
}
