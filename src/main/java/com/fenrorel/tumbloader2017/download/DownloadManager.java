package com.fenrorel.tumbloader2017.download;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads: at most the configured number of DownloadTasks at once, each file named by
 * the configured policy. Each change a task reports is stored in taskStore and told to the item's
 * listener on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * Set only by init(), which must run before addTask.
     */
    DownloadDatabase taskStore;
    final LinkedList<DownloadQueueListener> queueListeners = new LinkedList<DownloadQueueListener>();

    /**
     * Synchronized because these maps are used from more than one thread: by callers and by the
     * main thread through finish().
     */
    private final Map<DownloadItem, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<DownloadItem, DownloadTask>());
    private final Map<DownloadItem, DownloadListener> listeners = Collections.synchronizedMap(new HashMap<DownloadItem, DownloadListener>());
    private DownloadConfig config = new DownloadConfig();
    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Takes a new config, as the app does at start and before each download; a new task limit
     * applies to the tasks started from now on.
     */
    public void init(DownloadConfig downloadConfig) {
        // The pool is rebuilt only when the limit changes. shutdown() lets tasks already given to
        // the old pool run to the end.
        if (executor == null || downloadConfig.getMaxTasks() != config.getMaxTasks()) {
            if (executor != null) {
                executor.shutdown();
            }
            executor = Executors.newFixedThreadPool(downloadConfig.getMaxTasks());
        }
        config = downloadConfig;
        // Opens the new config's folder store when the folder changed.
        taskStore = DownloadDatabase.getInstance(this);
    }

    public DownloadConfig getConfig() {
        return config;
    }

    /**
     * Names the item's file by the policy, stores it as queued (status 1), tells the queue
     * listeners and starts it.
     */
    public void addTask(DownloadItem item, DownloadListener listener) {
        // A file name already set is kept.
        if (item.getFileName() == null) {
            item.setFileName(config.getPolicy().resolveName(item));
        }
        // Status values used here: 1 queued, 2 downloading, 4 paused, 8 cancelled, 16 complete, 32
        // error, each a separate bit.
        item.setStatus(1);
        taskStore.addItem(item);
        post(new NotifyQueuedRunnable(this, item));
        startDownload(item, listener);
    }

    /**
     * Starts a task for the item, from the bytes it already has.
     */
    public void startDownload(DownloadItem item, DownloadListener listener) {
        DownloadTask task = new DownloadTask(this, item);
        // The listener is stored before the task runs, so the task's first notice finds it.
        listeners.put(item, listener);
        tasks.put(item, task);
        // When every pool thread is busy, the task waits in the executor's queue.
        executor.execute(task);
    }

    /**
     * The running task of this item, or null.
     */
    public DownloadTask getDownloadTask(DownloadItem item) {
        return tasks.get(item);
    }

    /**
     * Hands the listener to the item's running task.
     */
    public void setListener(DownloadItem item, DownloadListener listener) {
        // Without a running task the listener is dropped; resume() takes one instead.
        if (tasks.containsKey(item)) {
            listeners.put(item, listener);
        }
    }

    public void pause(DownloadItem item) {
        DownloadTask task = tasks.get(item);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * A paused task goes on; an item with no task, one stopped by an error or a restart, starts
     * again from its stored bytes.
     */
    public void resume(DownloadItem item, DownloadListener listener) {
        DownloadTask task = tasks.get(item);
        if (task == null) {
            startDownload(item, listener);
        } else {
            listeners.put(item, listener);
            task.resume();
        }
    }

    /**
     * Stops the item's task and forgets it.
     */
    public void release(DownloadItem item) {
        // Both are removed before the cancel, so any notice the task sends afterwards finds no
        // listener.
        DownloadTask task = tasks.remove(item);
        listeners.remove(item);
        if (task != null) {
            task.cancel();
        }
    }

    void notifyStart(DownloadItem item) {
        // The listener is read when the notice is posted, so a listener set later misses this one.
        post(new NotifyStartRunnable(this, item, listeners.get(item)));
    }

    void notifyProgress(DownloadItem item, long downloadedBytes, long speed) {
        item.setStatus(2);
        post(new NotifyProgressRunnable(this, item, listeners.get(item), downloadedBytes, item.getTotalBytes()));
    }

    void notifyPause(DownloadItem item) {
        item.setStatus(4);
        post(new NotifyPauseRunnable(this, item, listeners.get(item)));
    }

    void notifyResume(DownloadItem item) {
        item.setStatus(2);
        post(new NotifyResumeRunnable(this, item, listeners.get(item)));
    }

    void notifyCancel(DownloadItem item) {
        item.setStatus(8);
        finish(item, new NotifyCancelRunnable(this, item, listeners.get(item)));
    }

    void notifyComplete(DownloadItem item) {
        item.setStatus(16);
        finish(item, new NotifyCompleteRunnable(this, item, listeners.get(item)));
    }

    void notifyError(DownloadItem item) {
        item.setStatus(32);
        finish(item, new NotifyErrorRunnable(this, item, listeners.get(item)));
    }

    /**
     * Tells of the task's end, then forgets the task, both on the main thread, so a row is never
     * seen without its task before its last state is stored.
     */
    private void finish(final DownloadItem item, Runnable notify) {
        post(notify);
        // Posted after the notice on the same main looper, so it runs after that notice.
        post(new Runnable() {
            @Override
            public void run() {
                tasks.remove(item);
                listeners.remove(item);
            }
        });
    }

    private static void post(Runnable runnable) {
        // Every handler uses the main looper, so runnables run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
