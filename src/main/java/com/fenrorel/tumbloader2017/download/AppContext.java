/*
 * Sets up process-wide services when the app starts. It initializes the Universal Image Loader
 * singleton with a default configuration and publishes the app's own ImageLoader through a static
 * field. It then picks and creates the download folder and hands DownloadManager a config built
 * from it. On low memory or termination it releases the download currently selected in the
 * downloads screen.
 */
package com.fenrorel.tumbloader2017.download;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;
import com.fenrorel.tumbloader2017.utilities.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class AppContext extends Application
{
    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    public static ImageLoader imageLoader;
    SharedPreferences preferences;

    public AppContext()
    {
    }

    public ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    public void onCreate()
    {
        super.onCreate();
        ImageLoaderConfiguration configuration = (new ImageLoaderConfiguration.Builder(getApplicationContext())).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.INSTANCE;
        preferences = getSharedPreferences("PATH", MODE_PRIVATE);
        DownloadConfigBuilder downloadconfigbuilder = new DownloadConfigBuilder(this);
        String s;
        // Prefer external storage; otherwise fall back to the app's private data folder
        if ("mounted".equals(Environment.getExternalStorageState()))
        {
            // A saved DEFAULT_PATH overrides the default, which is for example
            // /storage/emulated/0/tumbload; the stored value is used as it is.
            s = preferences.getString("DEFAULT_PATH", (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append(File.separator).append("tumbload").toString());
        } else
        {
            // Without mounted storage the saved path is ignored and an internal path such as
            // /data/data/<package>/tumbload is used.
            s = (new StringBuilder(String.valueOf(Environment.getDataDirectory().getAbsolutePath()))).append(File.separator).append("data").append(File.separator).append(getPackageName()).append(File.separator).append("tumbload").toString();
        }
        System.out.println((new StringBuilder("AppContext Download Path : ")).append(s).toString());
        File file = new File(s);
        if (!file.exists())
        {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        downloadconfigbuilder.setPath(s);
        // Caps concurrent downloads at three, below the default of five, and hands the config on
        // to the download manager.
        downloadconfigbuilder.setMaxTasks(3);
        downloadconfigbuilder.setPolicy(new RawUrlDownloadPolicy());
        // All settings are applied before init, which receives the finished config.
        DownloadManager.getInstance().init(downloadconfigbuilder.getConfig());
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        if (DownloadsFragment.selectedDownload != null)
        {
            DownloadManager.getInstance().release(DownloadsFragment.selectedDownload);
        }
    }

    /**
     * The platform calls onTerminate only in emulated processes, so on devices the release in
     * onLowMemory is the one that runs.
     */
    public void onTerminate()
    {
        super.onTerminate();
        if (DownloadsFragment.selectedDownload != null)
        {
            DownloadManager.getInstance().release(DownloadsFragment.selectedDownload);
        }
    }
}
