package com.fenrorel.tumbloader2017.download;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;
import com.e.a.b.g_2;

import java.io.File;

public class AppContext extends Application
{
    public static com.appfry.a.d imageLoader;
    SharedPreferences preferences;

    public AppContext()
    {
    }

    public com.appfry.a.d getImageLoader()
    {
        return imageLoader;
    }

    /**
     * Both image loaders must be configured before any screen requests images, which is why this
     * happens first in application start-up.
     */
    public void onCreate()
    {
        super.onCreate();
        com.e.a.b.h configuration = (new com.e.a.b.j(getApplicationContext())).a();
        g_2.a().a(configuration);
        imageLoader = com.appfry.a.d.a();
        preferences = getSharedPreferences("PATH", 0);
        DownloadConfigBuilder downloadconfigbuilder = new DownloadConfigBuilder(this);
        String s;
        // Prefer external storage; otherwise fall back to the app's private data folder
        if ("mounted".equals(Environment.getExternalStorageState()))
        {
            s = preferences.getString("DEFAULT_PATH", (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append(File.separator).append("tumbload").toString());
        } else
        {
            s = (new StringBuilder(String.valueOf(Environment.getDataDirectory().getAbsolutePath()))).append(File.separator).append("data").append(File.separator).append(getPackageName()).append(File.separator).append("tumbload").toString();
        }
        System.out.println((new StringBuilder("AppContext Download Path : ")).append(s).toString());
        File file = new File(s);
        // Creates missing parent folders too. The result is not checked, so a failure surfaces
        // only when a download writes.
        if (!file.exists())
        {
            file.mkdirs();
        }
        downloadconfigbuilder.setPath(s);
        // Caps concurrent downloads at three, below the default of five. The builder's config is
        // not passed on here.
        downloadconfigbuilder.setMaxTasks(3);
        downloadconfigbuilder.setPolicy(new DownloadPolicy2());
    }

    /**
     * Frees the selected download's resources when memory runs low and on termination; nothing
     * happens if no download is selected.
     */
    public void onLowMemory()
    {
        super.onLowMemory();
        if (DownloadsFragment.selectedDownload != null)
        {
            DownloadManager.getInstance().release(DownloadsFragment.selectedDownload);
        }
    }

    public void onTerminate()
    {
        super.onTerminate();
        if (DownloadsFragment.selectedDownload != null)
        {
            DownloadManager.getInstance().release(DownloadsFragment.selectedDownload);
        }
    }
}
