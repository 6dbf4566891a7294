/*
 * Downloads one item into a file under the manager's configured folder, resuming from the item's
 * downloadedBytes with an HTTP Range request and writing at that same offset. Each attempt opens
 * the file and connection, reports start, copies 8 KiB chunks with a progress report after each
 * stretch of more than 100 KiB, then reports complete or cancel. An IOException starts a fresh
 * attempt until the configured retries run out, and then an error is reported. pause, resume and
 * cancel are called from other threads and reach run through the volatile flags and this object's
 * monitor.
 */
package com.fenrorel.tumbloader2017.download;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private int retryCount;
    private DownloadItem item;
    private DownloadManager manager;
    private volatile boolean paused;
    private volatile boolean cancelled;

    /**
     * Set by openFile on each attempt and copied into the item once the connection is up.
     */
    private String filePath;

    DownloadTask(DownloadManager manager, DownloadItem item) {
        this.manager = manager;
        this.item = item;
        this.retryCount = 0;
    }


	private RandomAccessFile openFile() throws IOException {
        String fileName = item.getFileName();
        File file = new File(manager.getConfig().getPath(), fileName);
        File baseDir = new File(manager.getConfig().getPath(), "");

        // Canonical paths resolve "..", so a file name such as "../x" that would land outside the
        // configured folder fails here before anything is created.
        if(!isInsideFolder(baseDir, file)){
            throw new IOException("file name resolves outside the download folder");
        }

        if(!file.getParentFile().isDirectory()){
            if(!file.getParentFile().mkdirs()){
                throw new IOException("cannot create download folder");
            }
        }
        file.exists();
        this.filePath = file.getAbsolutePath();

        RandomAccessFile rFile = new RandomAccessFile(file, "rw");

        // Writing starts at the resume offset so new bytes follow those already on disk. This must
        // match the Range header built in openConnection.
        if(item.getDownloadedBytes() != 0)
            rFile.seek(item.getDownloadedBytes());

        return rFile;
    }

    /**
     * Walks upward from the file's canonical parent and returns true at the first ancestor equal
     * to the canonical base, so files directly in the folder or in any subfolder pass. Reaching
     * the root without a match gives false.
     */
    private static boolean isInsideFolder(File baseDir, File file) throws IOException {
        File base = baseDir.getCanonicalFile();
        File current = file.getCanonicalFile().getParentFile();
        while (current != null) {
            if (current.equals(base))
                return true;
            current = current.getParentFile();
        }
        return false;
    }

    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(item.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // A stalled connect or read throws SocketTimeoutException, an IOException, so it counts as
        // a failed attempt and leads to a retry.
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setUseCaches(true);

        if(item.getDownloadedBytes() != 0)
            connection.setRequestProperty("Range" , "bytes=" + item.getDownloadedBytes() + "-");
        return connection;
    }

    /**
     * Only raises the flag; run notices it after the next read returns and then blocks before
     * writing that chunk.
     */
    void pause(){
        if(!paused)
            paused = true;
        return;
    }

    /**
     * Stops the transfer after the chunk in hand, a paused one included; the task then reports
     * a cancel.
     */
    void cancel(){
        cancelled = true;
        resume();
    }

    /**
     * Notifies on this object, the same monitor run waits on, so a blocked transfer wakes up.
     */
    void resume(){
        if(paused) {
            paused = false;
            synchronized (this) {
                notify();
            }
        }
        return;
    }

    @Override
    public void run() {
        boolean terminated = false;

        while(!terminated) {
            RandomAccessFile rFile = null;
            InputStream istream = null;
            HttpURLConnection connection = null;

            try {
                rFile = openFile();
                connection = openConnection();
                connection.connect();

                item.setPath(filePath);

                // A server that ignores the Range header answers 200 with the whole body, which is
                // then written from the start of the file.
                if(item.getDownloadedBytes() != 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    item.setDownloadedBytes(0);
                    rFile.seek(0);
                }

                // getContentLength gives -1 when the server sends no length; a total already known
                // from an earlier attempt is kept.
                if(item.getTotalBytes() == 0)
                    item.setTotalBytes(connection.getContentLength());
                if(TextUtils.isEmpty(item.getContentType()))
                    item.setContentType(connection.getContentType());

                item.setStatus(2);
                manager.notifyStart(item);

                istream = connection.getInputStream();

                byte[] b = new byte[8192];
                int numRead = 0;
                // Both counters start at the resume offset, so progress and speed cover the whole
                // file rather than this attempt alone.
                long lastDispatchedChange = item.getDownloadedBytes();
                long downloadedBytes = lastDispatchedChange;
                // time of the last progress dispatch
                long lastChangeMark = System.currentTimeMillis();

                while (!cancelled &&(numRead = istream.read(b)) != -1) {
					/* if paused, let the thread sleep and notify the manager*/
                    while (paused){
                        manager.notifyPause(item);
                        synchronized (this) {
                            try {
                                // Checked again under the lock that resume() notifies with, so a
                                // resume between the loop test and wait() is not lost.
                                if (paused)
                                    wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                manager.notifyResume(item);
                            }
                        }
                    }

                    // A chunk read just before a pause is written after resume, so no data is
                    // dropped.
                    rFile.write(b, 0, numRead);

                    downloadedBytes +=numRead;
                    long changeDelta = downloadedBytes- lastDispatchedChange;
                    // Reports only after more than 102400 bytes since the last report, e.g. 204800
                    // bytes over 500 ms gives a speed of 1000 * 204800 / 500 = 409600 bytes per
                    // second. Math.max avoids dividing by zero when both marks fall in the same
                    // millisecond.
                    if(changeDelta >100*1024) {
                        long freq = (1000 * changeDelta/Math.max(1, System.currentTimeMillis()- lastChangeMark));
                        lastChangeMark = System.currentTimeMillis();

                        item.setDownloadedBytes(downloadedBytes);
                        item.setSpeed(freq);
                        manager.notifyProgress(item, downloadedBytes, freq);
                        lastDispatchedChange = downloadedBytes;
                    }
                }

                // Stores the final count, which includes the last stretch that stayed under the
                // reporting threshold.
                item.setDownloadedBytes(downloadedBytes);

                if(cancelled){
                    manager.notifyCancel(item);
                    return;
                }

                manager.notifyComplete(item);
                return;
            } catch (IOException e) {
                e.printStackTrace();

                // The item's downloadedBytes moves only at progress reports, so a retry resumes
                // from the last reported count and rewrites any bytes written after it. With a
                // configured retry count of 2, retries happen while retryCount is 0, 1 and 2,
                // giving up to four attempts in all.
                if (retryCount <= manager.getConfig().getRetryCount()) {
                    retryCount++;
                    continue;
                }

                manager.notifyError(item);
                terminated = true;
            } finally {
                // Every try, a retry included, closes its file and connection.
                closeQuietly(istream);
                closeQuietly(rFile);
                if (connection != null)
                    connection.disconnect();
            }
        }
    }

    /**
     * Close failures are printed and swallowed so that closing one resource never stops the others
     * from being closed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
