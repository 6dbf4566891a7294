/*
 * Delivers an error event: the task is written to the manager's taskStore before onError is
 * called, so the stored state already reflects the failure. A null listener leaves only the store
 * update.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyErrorRunnable
        implements Runnable
{

    private final DownloadListener listener;
    private final DownloadItem task;
    final DownloadManager manager;

    NotifyErrorRunnable(DownloadManager imagedownloader, DownloadItem downloaditem, DownloadListener downloadlistener)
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
            listener.onError(task);
        }
    }
}
