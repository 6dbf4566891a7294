/*
 * Callbacks for one download's lifecycle. Each notify runnable first stores the task through the
 * manager's taskStore, then calls the matching method.
 */
package com.fenrorel.tumbloader2017.download;

public interface DownloadListener
{

    public abstract void onStart(DownloadItem downloaditem);

    /**
     * Both byte counts are the values captured when the progress event was created.
     */
    public abstract void onProgress(DownloadItem downloaditem, long bytesDone, long bytesTotal);

    public abstract void onPause(DownloadItem downloaditem);

    public abstract void onCancel(DownloadItem downloaditem);

    public abstract void onComplete(DownloadItem downloaditem);

    public abstract void onError(DownloadItem downloaditem);
    
    public abstract void onResume(DownloadItem downloaditem);
}
