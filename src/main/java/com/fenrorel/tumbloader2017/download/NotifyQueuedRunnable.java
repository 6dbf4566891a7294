/*
 * Announces a newly queued download to every DownloadQueueListener registered with the manager, in
 * list order. Unlike the other notify runnables it does not update the task store, and an empty
 * list makes it do nothing.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyQueuedRunnable
    implements Runnable
{

    private final DownloadItem task;
    final DownloadManager manager;

    NotifyQueuedRunnable(DownloadManager downloadmanager, DownloadItem downloaditem)
    {
        manager = downloadmanager;
        task = downloaditem;
    }

    public void run()
    {
        // The list is read when run executes, so listeners added after the event was created are
        // still told.
        java.util.ListIterator<DownloadQueueListener> listiterator = manager.queueListeners.listIterator();
        do
        {
            if (!listiterator.hasNext())
            {
                break;
            }
            DownloadQueueListener downloadqueuelistener = listiterator.next();
            downloadqueuelistener.onQueued(task);
        } while (true);
    }
}
