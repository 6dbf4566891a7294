/*
 * Writes each setting straight into one DownloadConfig created up front and returns itself for
 * chaining. getConfig hands out that same object, so setters called afterwards still change it.
 */
package com.fenrorel.tumbloader2017.download;

import android.content.Context;

public class DownloadConfigBuilder
{

    private DownloadConfig config;

    public DownloadConfigBuilder(Context context)
    {
        config = new DownloadConfig();
    }

    public DownloadConfig getConfig()
    {
        return config;
    }

    public DownloadConfigBuilder setMaxTasks(int i)
    {
        config.maxTasks = i;
        return this;
    }

    public DownloadConfigBuilder setPolicy(DownloadPolicy downloadpolicy)
    {
        config.policy = downloadpolicy;
        return this;
    }

    public DownloadConfigBuilder setPath(String s)
    {
        config.path = s;
        return this;
    }
}
