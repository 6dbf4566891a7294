package com.fenrorel.tumbloader2017.download;

import java.util.LinkedList;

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

    /**
     * Walks queue listeners in order; adding or removing listeners during the loop throws
     * ConcurrentModificationException.
     */
    public void run()
    {
        java.util.ListIterator listiterator = ((LinkedList)manager.queueListeners).listIterator();
        do
        {
            if (!listiterator.hasNext())
            {
                break;
            }
            DownloadQueueListener downloadqueuelistener = (DownloadQueueListener)listiterator.next();
            downloadqueuelistener.onQueued(task);
        } while (true);
    }
}
