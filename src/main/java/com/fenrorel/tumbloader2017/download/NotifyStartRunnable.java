/*
 * Delivers a start event: running it records the task through the manager's taskStore before
 * calling onStart. When the listener is null, only the callback is skipped.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyStartRunnable
    implements Runnable
{

    private final DownloadItem task;
    private final DownloadListener listener;
    final DownloadManager manager;

    NotifyStartRunnable(DownloadManager downloadmanager, DownloadItem downloaditem, DownloadListener downloadlistener)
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
            listener.onStart(task);
        }
    }
}
