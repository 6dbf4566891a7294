/*
 * Bundles the manager, a task and an optional listener into a Runnable so a resume event can be
 * delivered whenever it is run.
 */
package com.fenrorel.tumbloader2017.download;

class NotifyResumeRunnable
        implements Runnable
{

    private final DownloadListener listener;
    private final DownloadItem task;
    final DownloadManager manager;

    NotifyResumeRunnable(DownloadManager imagedownloader, DownloadItem downloaditem, DownloadListener downloadlistener)
    {
        manager = imagedownloader;
        task = downloaditem;
        listener = downloadlistener;
    }

    /**
     * Persists the task, then calls onResume if a listener is set.
     */
    public void run()
    {
        // The task is stored even when no listener is attached.
        manager.taskStore.updateTask(task);
        if (listener != null)
        {
            listener.onResume(task);
        }
    }  
}
