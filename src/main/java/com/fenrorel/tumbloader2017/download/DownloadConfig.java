/*
 * Holds the settings the download manager reads: target folder, cap on concurrent tasks, retry
 * count, policy and the Downloader. Fields start at defaults and are package-private so
 * DownloadConfigBuilder can overwrite them.
 */
package com.fenrorel.tumbloader2017.download;

import android.os.Environment;

import java.io.File;

public class DownloadConfig
{

    int maxTasks;
    DownloadPolicy policy;
    String path;
    private int retryCount;
    private Downloader downloader;

    DownloadConfig()
    {
        // This path is built even when external storage is absent; AppContext replaces it through
        // the builder.
        path = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append(File.separator).append("tumbload").toString();
        maxTasks = 5;
        // No setter exists, so retries stay at 5.
        retryCount = 5;
        policy = new DefaultDownloadPolicy();
    }

    public static DownloadConfig create(DownloadManager downloadmanager)
    {
        DownloadConfig downloadconfig = new DownloadConfig();
        downloadconfig.downloader = DownloadDatabase.getInstance(downloadmanager);
        return downloadconfig;
    }

    public Downloader getDownloader(DownloadManager downloadmanager)
    {
        // Configs from the builder have no downloader, so the first call fetches DownloadDatabase
        // for the given manager and later calls return that same instance.
        if (downloader == null)
        {
            downloader = DownloadDatabase.getInstance(downloadmanager);
        }
        return downloader;
    }

    public String getPath()
    {
        return path;
    }

    public int getMaxTasks()
    {
        return maxTasks;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public DownloadPolicy getPolicy()
    {
        return policy;
    }
}
