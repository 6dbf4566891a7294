/*
 * Shows the stored downloads in a list, starts new downloads from the URLs that MediaFragment
 * leaves in static fields, and tracks each download through this fragment's DownloadListener
 * callbacks. A new task is queued through DownloadManager with this fragment as its listener, so
 * onStart, onProgress, onPause, onCancel, onComplete, onError and onResume(DownloadItem) come back
 * here. Those callbacks update one shared notification builder and either redraw the matching
 * visible row or reload the list from DownloadDatabase. A tap or long press records
 * selectedPosition and selectedDownload and builds a menu from the row's status; onClick(int) and
 * onContextItemSelected then act on that selection with the same option ids. onCreateView must run
 * before onActivityCreated, whose initViews call creates the notification objects that every
 * callback uses.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.activity.BaseFragment;
import com.fenrorel.tumbloader2017.activity.MainActivityNew;
import com.fenrorel.tumbloader2017.download.DownloadConfigBuilder;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadListener;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.download.RawUrlDownloadPolicy;
import com.fenrorel.tumbloader2017.tabs.ListScrollHelper;
import com.fenrorel.tumbloader2017.tabs.ObservableListView;
import com.fenrorel.tumbloader2017.tabs.ScrollViewCallbacks;
import com.fenrorel.tumbloader2017.utilities.AppUtils;
import com.fenrorel.tumbloader2017.utilities.Dimensions;
import com.fenrorel.tumbloader2017.utilities.ImageLoader;
import com.fenrorel.tumbloader2017.utilities.OnOptionSelectedListener;
import com.fenrorel.tumbloader2017.utilities.OptionsDialog;
import com.fenrorel.tumbloader2017.utilities.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadsFragment extends BaseFragment implements AdapterView.OnItemClickListener, DownloadListener, OnOptionSelectedListener {
    /**
     * Name given to the next task started through startDownloadNamed; resumePendingDownloads sets
     * it from each URL just before that call.
     */
    String currentName;
    /**
     * The batch URL being processed, kept only for the span of one pass of the loop in
     * resumePendingDownloads.
     */
    String currentUrl;
    View paddingHeader;
    ObservableListView listView;
    TextView emptyView;
    ProgressWheel progressWheel;
    /**
     * The item the last tap or long press chose; set in onItemClick and onCreateContextMenu and
     * read by the option handlers. Being static, it outlives this fragment instance.
     */
    public static DownloadItem selectedDownload;
    /**
     * The task awaiting delete confirmation, kept so that onRequestPermissionsResult can rebuild
     * the same dialog after storage access is granted.
     */
    public static DownloadItem pendingDownload;
    List<DownloadItem> downloads;
    /**
     * Index into downloads, not a list view position; it is one less than the row position because
     * of the padding header.
     */
    int selectedPosition;
    OptionsDialog optionsDialog;
    DownloadListAdapter adapter;
    DownloadRowHolder scrollHelper;
    DisplayImageOptions imageOptions;
    int firstVisiblePosition;
    int lastVisiblePosition;
    /**
     * Downloads expected in the current run; it grows by one for each batch URL and is reset to 1
     * for a single download, and onComplete refreshes the whole list when completedCount reaches
     * it.
     */
    int totalCount;
    int completedCount;
    int visibleCount;
    String selectedPath;
    /**
     * The row whose rename waits on a permission answer, read back in onRequestPermissionsResult.
     */
    public static int renamePosition;
    /**
     * Request code of the rename permission request; it must differ from storagePermissionCode so
     * the two results can be told apart.
     */
    int renamePermissionCode = 1;
    boolean paused;
    DownloadListener downloadListener;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Typeface typeface;
    Set selectedItems;
    /**
     * Has no initializer, so it starts at 0, which keeps it apart from renamePermissionCode's 1 in
     * onRequestPermissionsResult.
     */
    int storagePermissionCode;
    /**
     * Localized status labels, filled in by showCompletedItem only while the fragment is attached.
     */
    String completedText;
    String connectingText;
    String downloadingText;
    String pausedText;
    String errorText;
    boolean hasPendingRefresh;
    // Menus as string and icon ids, in the order ItemMenuListener, ItemOptionsIndexListener and
    // ItemOptionsListener switch on.
    Dimensions[] fullMenuItems = {new Dimensions(R.string.play, R.drawable.ic_play),
            new Dimensions(R.string.rename, R.drawable.ic_rename), new Dimensions(R.string.delete, R.drawable.ic_delete),
            new Dimensions(R.string.delete, R.drawable.ic_delete), new Dimensions(R.string.share, R.drawable.ic_share)};
    Dimensions[] pausedMenuItems = {new Dimensions(R.string.pause, R.drawable.ic_pause),
            new Dimensions(R.string.delete, R.drawable.ic_delete), new Dimensions(R.string.share, R.drawable.ic_share)};
    Dimensions[] resumeMenuItems = {new Dimensions(R.string.resume, R.drawable.ic_resume),
            new Dimensions(R.string.delete, R.drawable.ic_delete), new Dimensions(R.string.info, R.drawable.ic_info)};

    /**
     * Formats a byte count with one decimal and a unit prefix, using powers of 1000 when si is set
     * and of 1024 otherwise. For 1536 bytes with si false, exp is 1 and the prefix is "Ki", giving
     * "1.5 KiB"; with si true the result is "1.5 kB". Sizes below one unit, including negative
     * ones, come back as a plain "N B". String.format uses the default locale, so the decimal mark
     * can be a comma.
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long size, boolean si) {
        int unit;

        if (si)
            unit = 1000;
        else
            unit = 1024;

        String result;

        if (size < unit) {
            result = size + " B";
        } else {
            // The floored logarithm picks the largest power of the unit not above the size; for
            // 1536 and 1024 it is 1.058, which becomes 1.
            int exp = (int) (Math.log(size) / Math.log(unit));
            // exp indexes the prefix string from 1, so exp 1 gives "k" or "K" and exp 6 gives "E";
            // the "i" suffix marks binary units.
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            result = String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
        }
        return result;
    }

    /**
     * Shown if file is not found on disk
     */
    private void showFileNotFoundDialog(final int position) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setCancelable(true);
        String msg = getResources().getString(R.string.file_not_found_dialog_message);
        String title = getResources().getString(R.string.file_not_found_dialog_title);

        b.setTitle(title);
        b.setMessage(msg);

        // Neither button listener is handed the position; each gets only this fragment.
        b.setNegativeButton(getResources().getString(R.string.file_not_found_dialog_negative_btn),
                new CancelDialogListener3(this));

        b.setPositiveButton(getResources().getString(R.string.file_not_found_dialog_positive_btn), new DeleteEntryConfirmListener(this));
        b.create().show();
    }

    /**
     * Turns a visible row into its finished look: it shows the thumbnail, sets the status label
     * and its colour, and hides the byte counters and progress container. A null view leaves
     * everything unchanged. position indexes downloads and must match the row v.
     */
    private void showCompletedItem(final int position, View v) {
        if (v != null) {
            ProgressBar pd = (ProgressBar) v.findViewById(R.id.progress_bar);
            TextView dSpeed = (TextView) v.findViewById(R.id.download_speed);
            TextView currentStatus = (TextView) v.findViewById(R.id.currentStatus);
            TextView currentView = (TextView) v.findViewById(R.id.currentDownload);
            TextView slashView = (TextView) v.findViewById(R.id.slash);
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.progressContainor);
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);

            String title = "Completed";
            // getResources needs an attached fragment, so a detached one falls back to the English
            // label, and the cached status labels are refreshed only while attached.
            if (!isAdded()) {
                title = "Completed";
            } else {
                title = getResources().getString(R.string.completed);
                completedText = title;
                errorText = getResources().getString(R.string.error);
                pausedText = getResources().getString(R.string.paused);
                downloadingText = getResources().getString(R.string.downloading);
                connectingText = getResources().getString(R.string.connecting);
            }

            int color = Color.parseColor("#590b0b");
            // The thumbnail is loaded twice, once by ImageLoader and once by UIL with a file URI;
            // the later one may win on the same ImageView.
            ImageLoader.INSTANCE.display(this.downloads.get(position).getPath(), imageView, 500, 300);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + this.downloads.get(position).getPath(), imageView, imageOptions);

            currentStatus.setText(title);
            currentStatus.setTextColor(color);
            // INVISIBLE rather than GONE keeps the row's height the same as that of rows still
            // downloading.
            linearLayout.setVisibility(View.INVISIBLE);
            currentView.setVisibility(View.INVISIBLE);
            slashView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows a details dialog with the item's name, its total size and the download folder. The
     * folder line comes from the saved download folder setting, not from the item's own path, and
     * is replaced by the moved-or-deleted text when that folder no longer exists.
     */
    private void showDetails(int position) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        String downloadedSize = "";
        String sl;
        SharedPreferences sf = getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE);
        // The same preference lookup as in the start methods and configureDownloader: the
        // "DEFAULT_PATH" key of the "PATH" preferences, falling back to a "tumbload" folder under
        // external storage.
        String path = sf.getString(
                "DEFAULT_PATH",
                Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "tumbload");

        if (path != null) {
            String file_move = getResources().getString(R.string.file_moved_or_deleted);
            File filPath = new File(path);
            if (!filPath.exists()) {
                path = file_move;
            }
            String donload = getResources().getString(R.string.donload_location);
            String title = getResources().getString(R.string.title);
            String size = getResources().getString(R.string.size);
            String downloadSo = getResources().getString(R.string.download_so_far);
            String fileSize = formatFileSize(downloads.get(position).getTotalBytes(), true);
            downloadedSize = formatFileSize(downloads.get(position).getDownloadedBytes(), true);
            String fileTitle = downloads.get(position).getName();
            // Status 16 is the status that gets the play and share options, and for it the
            // downloaded-so-far line is left out; every other status shows the bytes fetched so
            // far.
            if (downloads.get(position).getStatus() == 16) {
                sl = title + "\n" + fileTitle + "\n" + "\n" +
                        size + fileSize + "\n" + "\n" + donload +
                        path;
            } else {
                sl = title + "\n" + fileTitle + "\n" + "\n" +
                        size + fileSize + "\n" + "\n" + downloadSo +
                        downloadedSize + "\n" + "\n" + donload +
                        path;
            }
            String rsl = getResources().getString(R.string.details);
            b.setTitle(rsl);
            b.setMessage(sl);
            b.create().show();
        }


    }


    /**
     * Queues a single download named after the URL or after MediaFragment.fileName. Without an
     * active network it only shows a centred toast and returns, so no task is made.
     */
    private void startDownloadUrl(String imageUrl) {
        System.out.println("this is url of startDownloadingVideosTumbler :" + imageUrl);
        if (!isNetworkAvailable()) {
            String insert_txt;
            if (!isAdded()) {
                insert_txt = "No network connection, please check your connection settings and try again.";
            } else {
                insert_txt = getResources().getString(R.string.conndialog_info);
            }
            Toast toast = Toast.makeText(getActivity(), insert_txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            return;
        }
        Date date = new Date();
        String dateString = DateFormat.getDateTimeInstance().format(date);
        // The manager is configured again before every new task, so a download folder changed in
        // the settings takes effect on the next start.
        configureDownloader();
        DownloadItem task = new DownloadItem();
        // A URL holding ".mp4" is named after its last path segment, so a URL ending in /clip.mp4
        // gives "clip.mp4"; any other URL takes the name prepared in MediaFragment.
        if (imageUrl.contains(".mp4")) {
            String downloadName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            task.setName(downloadName);
        } else {
            task.setName(MediaFragment.fileName);
        }
        task.setUrl(imageUrl);
        task.setDate(dateString);
        task.setCreatedBy("Tumblr");

        SharedPreferences sf = getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE);
        String path = sf.getString(
                "DEFAULT_PATH",
                Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "tumbload");

        // The task gets the download folder, not a full file path.
        task.setPath(path);

        // Passing this fragment as listener is what routes the task's callbacks back to this
        // class.
        DownloadManager.getInstance().addTask(task, this);

    }


    /**
     * Shares the item's file through a chooser, always as "video/mp4", whatever the file type is.
     */
    void shareDownload(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The stored path is sent as a file URI, which the receiving app can open.
        Uri uri = Uri.fromFile(new File(downloads.get(position).getPath()));
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        String share_title = getResources().getString(R.string.share_video_using);
        startActivity(Intent.createChooser(share, share_title));
    }

    /**
     * Same flow as startDownloadUrl, except that a URL without ".mp4" takes currentName, so the
     * caller must set that field first.
     */
    private void startDownloadNamed(String imageUrl) {
        System.out.println("this is url of startDownloadingVideosTumbler :" + imageUrl);
        if (!isNetworkAvailable()) {
            String insert_txt;
            if (!isAdded()) {
                insert_txt = "No network connection, please check your connection settings and try again.";
            } else {
                insert_txt = getResources().getString(R.string.conndialog_info);
            }
            Toast toast = Toast.makeText(getActivity(), insert_txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            return;
        }
        Date date = new Date();
        String dateString = DateFormat.getDateTimeInstance().format(date);
        configureDownloader();
        DownloadItem task = new DownloadItem();

        if (imageUrl.contains(".mp4")) {
            String downloadName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            task.setName(downloadName);
        } else {
            task.setName(currentName);
        }
        task.setUrl(imageUrl);
        task.setDate(dateString);
        task.setCreatedBy("Tumblr");

        SharedPreferences sf = getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE);
        String path = sf.getString(
                "DEFAULT_PATH",
                Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "tumbload");

        task.setPath(path);

        DownloadManager.getInstance().addTask(task, this);

    }


    /**
     * Opens a dialog asking for a new name for the row at the position. On API 23 and above,
     * missing write access triggers a permission request instead, and the dialog is then rebuilt
     * in onRequestPermissionsResult from renamePosition.
     */
    void renameDownload(int position) {
        // Stored before the permission check so that the asynchronous permission result knows
        // which row to rename.
        renamePosition = position;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean permissionMissing = permissionCheck != PackageManager.PERMISSION_GRANTED;

            if (permissionMissing)

            {
                requestWritePermissionForRename();
            } else {

                String rename_title = getResources().getString(R.string.rename);
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
                alertDialog2.setTitle(rename_title);
                final EditText nameEditText = new EditText(getActivity());
                nameEditText.setTextColor(Color.BLACK);

                // replace strips every ".mp4" in the name, not just a trailing one, so "a.mp4.mp4"
                // is shown as "a".
                nameEditText.setText(downloads.get(position).getName().replace(".mp4", ""));
                nameEditText.setSelection(nameEditText.length());
                alertDialog2.setView(nameEditText);

                alertDialog2.setPositiveButton(getResources().getString(R.string.ok), new RenameAudioListener(this, nameEditText, position));
                alertDialog2.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener(this));
                alertDialog2.create().show();
            }
        } else {

            // Below API 23 the permission is granted at install, so the dialog opens directly,
            // with a different confirm listener.
            String rename_title = getResources().getString(R.string.rename);
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
            alertDialog2.setTitle(rename_title);
            final EditText input = new EditText(getActivity());
            input.setTextColor(Color.BLACK);
            input.setText(downloads.get(position).getName().replace(".mp4", ""));
            input.setSelection(input.length());
            alertDialog2.setView(input);

            alertDialog2.setPositiveButton(getResources().getString(R.string.ok), new RenameAlternateListener(this, input, position));
            alertDialog2.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener1(this));

            alertDialog2.create().show();
        }
    }


    /**
     * Reports only whether the system has an active network at all; it does not test whether that
     * network is connected or reaches the internet.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * The extension of the file at the path, such as ".mp3", or "" when its name has none.
     */
    static String extensionOf(String path) {
        // Only the part after the last slash is searched, so a dot in a folder name, as in
        // /my.dir/clip, yields "".
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
    }

    /**
     * Renames the download at the position to the typed name, keeping its file's own extension:
     * the entry first, then the file, whose failed move puts the entry back to the listed item's
     * name and path. Gives the new path, or null when the store has no entry of that name.
     */
    String renameDownloadFile(int position, String newName) {
        String currentPath = downloads.get(position).getPath();
        String extension = extensionOf(currentPath);
        // Only the extension is removed from the typed name, so other extensions stay inside it.
        if (newName.contains(extension)) {
            newName = newName.replace(extension, "");
        }
        String folder = currentPath.substring(0, currentPath.lastIndexOf("/") + 1);
        // For current path /d/clip.mp4 and typed name "holiday.mp4", the extension is ".mp4", the
        // name becomes "holiday" and the new path is /d/holiday.mp4. With no extension, the typed
        // name is used as it is.
        String renamedPath = folder + newName + extension;
        DownloadDatabase store = DownloadDatabase.getInstance(DownloadManager.getInstance());
        if (!store.rename(downloads.get(position).getName(), newName + extension, renamedPath))
            return null;
        File file = new File(currentPath);
        // When no file exists at the old path only the entry is renamed, and the new path is
        // returned whether or not the file moved.
        if (file.exists() && !file.renameTo(new File(renamedPath))) {
            store.updateTask(downloads.get(position));
        }
        return renamedPath;
    }

    /**
     * Puts the task in place of its own row, found by equality; a task with no row is left out.
     */
    private void replaceOwnRow(DownloadItem task) {
        int index = downloads.indexOf(task);
        if (index >= 0)
            downloads.set(index, task);
    }

    DownloadItem getDownload(int position) {
        return this.downloads.get(position);
    }


    private void initState() {
    }

    /**
     * Sets up the empty view, progress wheel, notification builder, typeface and options dialog.
     * It must run after onCreateView has produced the fragment's view and before any download
     * callback, since those all use notificationBuilder and notificationManager.
     */
    private void initViews() {
        System.out.println("");
        emptyView = (TextView) getView().findViewById(R.id.no_video_found);
        emptyView.setVisibility(View.INVISIBLE);


        progressWheel = (ProgressWheel) getView().findViewById(R.id.progressBar);
        progressWheel.setVisibility(View.INVISIBLE);

        // Tapping a download notification brings MainActivityNew forward with the extra
        // NOTIFICATION = 100; SINGLE_TOP reuses an instance already on top.
        Intent notificationIntent = new Intent(getActivity(), MainActivityNew.class);
        notificationIntent.putExtra("NOTIFICATION", 100);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every build reuses one PendingIntent whose
        // extras are refreshed.
        PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager)
                getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // One builder serves every task: each callback rewrites its title and text before notify,
        // and the notification id comes from the task's hash code.
        notificationBuilder = new NotificationCompat.Builder(getActivity());
        notificationBuilder.setContentTitle("Download").setContentText("Download in progress")
                .setSmallIcon(R.drawable.notification)
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(contentIntent);

        notificationBuilder.setAutoCancel(true);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Condensed.ttf");
        // Options picked in this dialog arrive in onClick(int).
        optionsDialog = new OptionsDialog(getActivity(), 1);
        optionsDialog.setListener(this);
        downloadListener = this;

        selectedItems = new HashSet();

    } // END-initViews()

    /**
     * Replaces the list with a fresh read of every entry in DownloadDatabase; the old list is
     * emptied first. Nothing is redrawn here, so callers follow it with showListOrEmpty.
     */
    final void reloadDownloads() {
        if (downloads != null) {
            downloads.clear();
        }
        downloads = DownloadDatabase.getInstance(DownloadManager.getInstance()).getAll();
    }

    /**
     * Asks the user to confirm deleting the task's entry and file. On API 23 and above, missing
     * write access starts a permission request instead, and the dialog is rebuilt from
     * pendingDownload once access is granted.
     */
    void confirmDelete(DownloadItem task) {
        pendingDownload = task;

        // Each of the three copies of this dialog uses its own pair of button listeners, each
        // given this fragment.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean permissionMissing = permissionCheck != PackageManager.PERMISSION_GRANTED;
            if (permissionMissing) {
                requestWritePermission();
            } else {

                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setCancelable(true);

                String err = getResources().getString(R.string.errMain);
                String errF = getResources().getString(R.string.errFromFile);
                String errNote = getResources().getString(R.string.errNote);
                String errL = getResources().getString(R.string.errLast);
                err += task.getName() + " " + errF + "\n" + "\n" + errNote + errL;

                String delete = getResources().getString(R.string.delete);
                b.setTitle(delete);
                b.setMessage(err);

                b.setNegativeButton(getResources().getString(R.string.cancel),
                        new CancelDialogListener4(this));

                b.setPositiveButton(delete, new DeleteFileClickListener1(this));
                b.create().show();
            }
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setCancelable(true);

            String err = getResources().getString(R.string.errMain);
            String errF = getResources().getString(R.string.errFromFile);
            String errNote = getResources().getString(R.string.errNote);
            String errL = getResources().getString(R.string.errLast);
            err += task.getName() + errF + "\n" + "\n" + errNote + errL;

            String delete = getResources().getString(R.string.delete);
            b.setTitle(delete);
            b.setMessage(err);

            b.setNegativeButton(getResources().getString(R.string.cancel),
                    new CancelDialogListener5(this));

            b.setPositiveButton(delete, new DeleteFileClickListener2(this));
            b.create().show();
        }
    }


    /**
     * Shows the empty view for a null or empty list; otherwise a new adapter is built over this
     * fragment and set on the list. The empty view is only ever made visible here, and hiding it
     * is left to initViews and resumePendingDownloads.
     */
    final void showListOrEmpty() {
        if (downloads == null || downloads.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter = new DownloadListAdapter(this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Tells the user that a URL already has a stored entry, with the title and message chosen by
     * the name's extension: video for .mp4, GIF for .gif, picture for anything else. A null task
     * only logs.
     */
    private void showAlreadyExists(DownloadItem task) {
        if (task != null) {
            String fileTitle = task.getName();
            // The name must contain a dot, because lastIndexOf returns -1 without one and
            // substring(-1) throws.
            String extension = fileTitle.substring(fileTitle
                    .lastIndexOf("."));
            String App_name = getResources().getString(R.string.message);
            String picText = getResources().getString(R.string.message_pic);
            String gifText = getResources().getString(R.string.message_gif);
            String Insert = "";
            // No download starts on this path, so the wheel shown by resumePendingDownloads is
            // hidden here.
            progressWheel.setVisibility(View.INVISIBLE);
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the exit button is the only way to close it.
            b.setCancelable(false);
            if (extension.contains(".mp4")) {
                Insert = App_name + "\n" + "\n" + task.getName();
                App_name = getResources().getString(
                        R.string.video_already_exist);
            } else if (extension.contains(".gif")) {
                Insert = gifText + "\n" + "\n" + task.getName();
                App_name = getResources().getString(
                        R.string.gif_already_exist);
            } else {
                Insert = picText + "\n" + "\n" + task.getName();
                App_name = getResources().getString(
                        R.string.pic_already_exist);
            }

            b.setTitle(App_name);
            b.setMessage(Insert);

            b.setNegativeButton(getResources().getString(R.string.exit),
                    new CancelDialogListener2(this));

            b.create().show();

        } else {
            System.out.println("task null");
        }

    }

    /**
     * Gives DownloadManager a new configuration with the download folder, a limit of three tasks
     * at once and the raw URL policy, creating the folder when needed.
     */
    private void configureDownloader() {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadConfigBuilder builder = new DownloadConfigBuilder(getActivity());

        String absolutePath;

        // the preferences file only exists once a download folder was chosen
        String path = getActivity().getFilesDir().getPath();
        // The app's data directory is the parent of getFilesDir, so "/data/data/pkg/files" leads
        // to "/data/data/pkg/shared_prefs/PATH.xml".
        String packageName = path.substring(0, path.lastIndexOf("/"));
        String settingspath = packageName + "/shared_prefs/PATH.xml";
        File file = new File(settingspath);
        if (!file.exists()) {
            absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tumbload";
        } else {
            SharedPreferences sf = getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE);
            String result = sf.getString(
                    "DEFAULT_PATH",
                    Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "tumbload");

            absolutePath = result;
        }

        file = new File(absolutePath);

        // A folder that is missing and cannot be made throws IllegalAccessError, an Error rather
        // than an Exception, so catch blocks for Exception do not stop it.
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IllegalAccessError(" cannot create download folder");
        }

        builder.setPath(absolutePath);

        // At most three downloads run at the same time; later tasks wait under the manager.
        int concurrentMax = 3;
        builder.setMaxTasks(concurrentMax);
        builder.setPolicy(new RawUrlDownloadPolicy());
        manager.init(builder.getConfig());
    }


    /**
     * Reloads from the store and rebuilds the adapter; onComplete uses it once every expected
     * download has finished.
     */
    void refreshList() {
        reloadDownloads();
        showListOrEmpty();
    }

    /**
     * Takes the text after the last slash, so a URL ending in /a/photo.jpg gives "photo.jpg"; a
     * string without a slash comes back whole, because lastIndexOf gives -1 and the substring
     * starts at 0.
     */
    public String urlToFileName(String str) {
        System.out.println("url of name : " + str);
        String name = null;
        name = str.substring(str.lastIndexOf("/") + 1);
        return name;
    }


    public void requestWritePermission() {
        // When a rationale is due, an explanation dialog is shown first and its OK button makes the
        // request. Requests go through this fragment, so their results come back to it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            String need_permission_title = getResources().getString(R.string.need_permission_title);
            String need_permission_message = getResources().getString(R.string.need_permission_message);

            alertBuilder.setTitle(need_permission_title);
            alertBuilder.setMessage(need_permission_message);

            alertBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionCode);
                }
            });
            alertBuilder.setNegativeButton(getResources().getString(R.string.cancel), null);
            alertBuilder.show();
        } else {
            // Request permission from the user
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionCode);

        }
    }

    /**
     * Called when a task starts. It posts the task's notification at 0 of 100, hides the wait
     * wheel and reloads the list so the new entry gets a row.
     */
    @Override
    public void onStart(DownloadItem task) {
        notificationBuilder.setContentTitle(task.getName());
        notificationBuilder.setProgress(100, 0, false);
        // The task's hash code keys the notification, so later updates of the same task replace it
        // instead of adding another.
        notificationManager.notify(task.hashCode(), notificationBuilder.build());
        progressWheel.setVisibility(View.INVISIBLE);
        if (paused)
            paused = false;
        reloadDownloads();
        showListOrEmpty();


    }


    /**
     * Called as bytes arrive. It refreshes the notification text and bar, then finds the visible
     * row whose name matches the task and updates its bar, status, speed and byte count. Rows out
     * of view are not touched; they pick up the data when the adapter next binds them.
     */
    @Override
    public void onProgress(DownloadItem task, long bytesDone, long bytesTotal) {
        notificationBuilder.setContentTitle(task.getName());
        // The list is re-read from the store on every progress call, so the name match below
        // compares against current entries.
        if (downloads != null) {
            downloads.clear();
            downloads = DownloadDatabase.getInstance(DownloadManager.getInstance()).getAll();
        }

        // The list view is looked up again if the field was cleared; this needs the fragment's
        // view to exist.
        if (listView == null) {
            listView = (ObservableListView) getView().findViewById(R.id.scroll);
            listView.setOnItemClickListener(this);
        }


        long size = task.getTotalBytes();
        // Integer percent: 3,500,000 of 10,000,000 bytes gives 35. The notification text then
        // reads "35 %" followed by the downloaded label.
        int progress = (int) (task.getDownloadedBytes() * 100L / size);

        String percent = " %";

        if (!isAdded()) {
            notificationBuilder.setContentText(progress + percent + " Downloaded");
        } else {
            String down = getResources().getString(R.string.downloaded);
            notificationBuilder.setContentText(progress + percent + down);
        }
        int progress_percent = (int) (task.getDownloadedBytes() * 100L / size);
        notificationBuilder.setProgress(100, progress_percent, false);
        notificationManager.notify(task.hashCode(), notificationBuilder.build());


        firstVisiblePosition = listView.getFirstVisiblePosition();
        lastVisiblePosition = listView.getLastVisiblePosition();
        // With a single visible row, visibleCount takes that row's position instead of a
        // difference.
        if (firstVisiblePosition == lastVisiblePosition) {
            visibleCount = firstVisiblePosition;
        } else {
            visibleCount = lastVisiblePosition - firstVisiblePosition;
        }

        // Download i stands at list position i + 1, after the padding header, so the visible ones
        // run from first - 1 to last - 1. With first 4 and last 9, downloads 3 to 8 are checked.
        for (int i = Math.max(firstVisiblePosition - 1, 0); i < lastVisiblePosition; i++) {
            // Rows are matched by name without regard to case, so two downloads sharing a name
            // both match the task.
            if (task.getName().equalsIgnoreCase(downloads.get(i).getName())) {
                // getChildAt counts only attached children, from the first visible position on.
                View v = listView.getChildAt(i + 1 - firstVisiblePosition);
                // A missing child ends the whole callback, so no later row is checked on this
                // call.
                if (v == null)
                    return;
                ProgressBar pd = (ProgressBar) v.findViewById(R.id.progress_bar);
                pd.setVisibility(View.VISIBLE);

                TextView currentStatus = (TextView) v.findViewById(R.id.currentStatus);
                TextView speed = (TextView) v.findViewById(R.id.download_speed);
                LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.progressContainor);
                if (linearLayout != null)
                    linearLayout.setVisibility(View.VISIBLE);
                TextView currentView = (TextView) v.findViewById(R.id.currentDownload);

                // This division also throws when the total size is 0. The int multiply is safe
                // because getDownloadedBytes is long, so the product stays long before the cast.
                pd.setProgress((int) (task.getDownloadedBytes() * 100 / task.getTotalBytes()));
                pd.invalidate();
                if (!isAdded()) {
                    currentStatus.setText("Downloading");
                } else {
                    currentStatus.setText(getResources().getString(R.string.downloading));
                }
                String dSpeed = formatFileSize(task.getSpeed(), true);

                speed.setText(dSpeed + "ps");
                String downloadSize = formatFileSize(task.getDownloadedBytes(), true);
                currentView.setText(downloadSize + "/");
            }
        }
    }

    /**
     * Same flow as requestWritePermission, but under renamePermissionCode, so the result reopens
     * the rename dialog rather than the delete dialog.
     */
    public void requestWritePermissionForRename() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            String need_permission_title = getResources().getString(R.string.need_permission_title);
            String need_permission_message = getResources().getString(R.string.need_permission_message);

            alertBuilder.setTitle(need_permission_title);
            alertBuilder.setMessage(need_permission_message);

            alertBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, renamePermissionCode);
                }
            });
            alertBuilder.setNegativeButton(getResources().getString(R.string.cancel), null);
            alertBuilder.show();
        } else {
            // Request permission from the user
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, renamePermissionCode);

        }
    }


    /**
     * Called when a task pauses. It posts the paused text and marks the task status 4, which
     * offers resume, delete and info; the row is redrawn by the adapter rather than by the
     * row-matching used in onProgress.
     */
    @Override
    public void onPause(DownloadItem task) {
        if (!isAdded()) {
            notificationBuilder.setContentText("Download Paused");
        } else {
            String pause_txt = getResources().getString(R.string.download_paused);
            notificationBuilder.setContentText(pause_txt);
        }
        notificationManager.notify(task.hashCode(), notificationBuilder.build());
        task.setStatus(4);
        task.setDownloadedBytes(task.getDownloadedBytes());
        // The item is written at the row of the task that paused.
        replaceOwnRow(task);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts whatever MediaFragment left pending, but only while attached and after its
     * interstitialShown flag was set. A batch starts one task per URL in downloadUrls; otherwise
     * the single mediaUrl is started. URLs that already have a stored entry get the already-exists
     * dialog instead.
     */
    public void resumePendingDownloads() {

        // Clearing interstitialShown below means a later onResume or tab switch does not start the
        // same URLs again until MediaFragment sets the flag anew.
        if (isAdded() && MediaFragment.interstitialShown) {
            if (MediaFragment.multipleFiles) {
                MediaFragment.multipleFiles = false;
                if (MediaFragment.downloadUrls.size() > 0) {
                    for (int s = 0; s < MediaFragment.downloadUrls.size(); s++) {
                        // The batch count adds to the previous total without resetting
                        // completedCount. After one finished single download (1 of 1), a batch of
                        // three brings totalCount to 4, so the refresh in onComplete waits for
                        // three more completions.
                        totalCount++;
                        System.out.println("this is total size :" + totalCount);
                        currentUrl = (String) MediaFragment.downloadUrls.get(s);
                        System.out.println("download url TumblrNew.multi_photo_url : " + currentUrl);
                        // currentName must be set before startDownloadNamed, which reads it for
                        // URLs without ".mp4".
                        currentName = (urlToFileName(currentUrl));
                        System.out.println("download downloadName TumblrNew.multi_photo_url : " + currentName);
                        progressWheel.setVisibility(View.VISIBLE);
                        MediaFragment.interstitialShown = false;
                        // Each URL is checked against the store on its own, so one batch can start
                        // some downloads and show a dialog for each of the others.
                        DownloadItem task = DownloadDatabase.getInstance(DownloadManager.getInstance()).findByUrl(currentUrl);
                        if (task == null) {
                            System.out.println("this is url for donaloading :" + currentUrl);
                            startDownloadNamed(currentUrl);
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            showAlreadyExists(task);
                        }
                    }
                } else {
                    System.out.println("error inserting value ");
                }
            } else {
                // The wheel stays until onStart, onError or the already-exists dialog hides it.
                progressWheel.setVisibility(View.VISIBLE);
                MediaFragment.interstitialShown = false;
                DownloadItem task = DownloadDatabase.getInstance(DownloadManager.getInstance()).findByUrl(MediaFragment.mediaUrl);
                if (task == null) {
                    // A single download resets the expected count to 1 and the completed count to 0.
                    totalCount = 1;
                    completedCount = 0;
                    System.out.println("this is url for donaloading :" + MediaFragment.mediaUrl);
                    startDownloadUrl(MediaFragment.mediaUrl);
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    showAlreadyExists(task);
                }
            }
        }
    }


    @Override
    public void onCancel(DownloadItem task) {
        // Status 2 is shown as an active download, with pause and delete offered. The entry of
        // the task's own row is replaced.
        task.setStatus(2);
        replaceOwnRow(task);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Called when a task finishes. It posts the completed text, has the media scanner index the
     * file, counts the completion, redraws the matching visible row in its finished look and
     * refreshes the whole list once completedCount equals totalCount.
     */
    @Override
    public void onComplete(DownloadItem task) {

        if (!isAdded()) {
            notificationBuilder.setContentText("Download completed");
        } else {
            String completed_txt = getResources().getString(R.string.download_completed);
            notificationBuilder.setContentText(completed_txt);
        }
        // A zero maximum removes the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(task.hashCode(), notificationBuilder.build());

        // The scan needs the activity as context, so a detached fragment skips it.
        if (isAdded()) {
            String filePath = task.getPath();
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            if (filePath != null)
                MediaScannerConnection.scanFile(
                        getActivity(),
                        new String[]{task.getPath()},
                        null,
                        new MediaScanListener(this));
        }

        // As in onProgress, a null list view is looked up again from the fragment's view.
        if (listView == null) {
            listView = (ObservableListView) getView().findViewById(R.id.scroll);
            listView.setOnItemClickListener(this);
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();

        if (firstVisiblePosition == lastVisiblePosition) {

        } else {
            int visibleCount = lastVisiblePosition - firstVisiblePosition;
        }

        // Every finished task counts, its row in view or not, so the totalCount == completedCount
        // refresh happens.
        completedCount++;
        System.out.println("this is download size : " + completedCount);
        for (int i = Math.max(firstVisiblePosition - 1, 0); i < lastVisiblePosition; i++) {
            if (task.getName().equalsIgnoreCase(downloads.get(i).getName())) {
                View v = listView.getChildAt(i + 1 - firstVisiblePosition);

                // A missing child returns at once, which also skips the totalCount check below for
                // this call.
                if (v == null)
                    return;
                else {

                    showCompletedItem(i, v);

                    System.out.println("completed position : " + i + "Name of video : " + downloads.get(i).getName());

                }


            }
        }
        // Equality is needed, not greater-or-equal, so a count that passes totalCount never
        // triggers this refresh again.
        if (totalCount == completedCount) {
            System.out.println("this is total_size download size : " + totalCount + " downsize " + totalCount);
            refreshList();
        }


    }


    /**
     * Called when a task fails. It hides the wheel, posts the canceled text and marks the task
     * status 8 for the adapter's next draw.
     */
    @Override
    public void onError(DownloadItem task) {

        progressWheel.setVisibility(View.INVISIBLE);
        if (!isAdded()) {
            notificationBuilder.setContentText("Download Canceled");
        } else {
            String cancel_txt = getResources().getString(R.string.download_canceled);
            notificationBuilder.setContentText(cancel_txt);
        }
        notificationManager.notify(task.hashCode(), notificationBuilder.build());
        // Status 8 is offered resume, delete and info. As in onPause, the write goes to the
        // task's own row.
        task.setStatus(8);
        replaceOwnRow(task);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The DownloadListener callback, separate from the lifecycle onResume() below. It posts the
     * failed text and reloads the list from the store.
     */
    @Override
    public void onResume(DownloadItem task) {
        progressWheel.setVisibility(View.INVISIBLE);
        if (!isAdded()) {
            notificationBuilder.setContentText("Download Failed");
        } else {
            String failed_txt = getResources().getString(R.string.download_failed);
            notificationBuilder.setContentText(failed_txt);
        }
        notificationManager.notify(task.hashCode(), notificationBuilder.build());
        reloadDownloads();
        showListOrEmpty();
    }


    /**
     * Applies the chosen language before initViews and the list read, so every string read
     * afterwards comes in that language.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyLanguage(getActivity());
        setHasOptionsMenu(true);
        initState();
        initViews();
        if (isAdded()) {
            reloadDownloads();
            showListOrEmpty();
        }
    }

    /**
     * Runs the option picked in the options dialog, using the ids onItemClick added. Every case
     * relies on selectedPosition and selectedDownload from that same tap.
     */
    @Override
    public void onClick(int optionId) {
        switch (optionId) {
            case 1:
                // Delete works on the selected item itself, while details, share and rename take
                // its index into downloads.
                confirmDelete(selectedDownload);
                break;
            case 2:
                showDetails(selectedPosition);
                break;
            case 3:
                shareDownload(selectedPosition);
                break;
            case 4:
                renameDownload(selectedPosition);
                break;
            case 10:
                DownloadManager.getInstance().resume(selectedDownload, this);
                break;
            case 20:
                DownloadManager.getInstance().pause(selectedDownload);
                break;

            case 30: {
                String completedPath = selectedDownload.getPath();
                File completedFile = new File(completedPath);
                if (completedFile.exists()) {
                    Intent completeIntent = new Intent();
                    completeIntent.setAction(android.content.Intent.ACTION_VIEW);
                    // As in showAlreadyExists, the name must contain a dot for this substring.
                    String extension = selectedDownload.getName().substring(selectedDownload.getName().lastIndexOf("."));
                    if (extension.contains(".gif")) {
                        completeIntent.setDataAndType(Uri.fromFile(new File(selectedDownload.getPath())), "image/gif");
                    } else if (extension.contains(".mp4")) {
                        completeIntent.setDataAndType(Uri.fromFile(new File(selectedDownload.getPath())), "video/*");
                    } else {
                        completeIntent.setDataAndType(Uri.fromFile(new File(selectedDownload.getPath())), "image/*");
                    }
                    String complete_action = getResources().getString(R.string.complete_action_using);
                    startActivity(Intent.createChooser(completeIntent, complete_action));
                } else {
                    showFileNotFoundDialog(selectedPosition);
                }

                break;

            }
            case 31: {
                String imagePath = selectedDownload.getPath();
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    Intent imageIntent = new Intent();
                    imageIntent.setAction(android.content.Intent.ACTION_VIEW);

                    imageIntent.setDataAndType(Uri.fromFile(new File(selectedDownload.getPath())), "image/*");


                    String complete_action = getResources().getString(R.string.complete_action_using);
                    startActivity(Intent.createChooser(imageIntent, complete_action));
                } else {
                    showFileNotFoundDialog(selectedPosition);
                }

                break;

            }
        } // END-switch()
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                confirmDelete(selectedDownload);
                return true;
            case 2:
                showDetails(selectedPosition);
                return true;
            case 3:
                shareDownload(selectedPosition);
                return true;
            case 4:
                renameDownload(selectedPosition);
                return true;
            case 10:
                DownloadManager.getInstance().resume(selectedDownload, this);
                return true;
            case 20:
                DownloadManager.getInstance().pause(selectedDownload);
                return true;
            case 30: {
                String videoPath = selectedDownload.getPath();
                File completedFile = new File(videoPath);
                if (completedFile.exists()) {

                    Intent viewIntent = new Intent();

                    viewIntent.setAction(android.content.Intent.ACTION_VIEW);

                    viewIntent.setDataAndType(Uri.fromFile(new File(selectedDownload.getPath())), "video/*");

                    String complete_action2 = getResources().getString(R.string.complete_action_using);
                    startActivity(Intent.createChooser(viewIntent, complete_action2));
                } else {
                    showFileNotFoundDialog(selectedPosition);
                }

                return true;
            }
            case 31: {
                String imagePath = selectedDownload.getPath();
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {

                    Intent imageIntent = new Intent();

                    imageIntent.setAction(android.content.Intent.ACTION_VIEW);

                    imageIntent.setDataAndType(Uri.fromFile(new File(selectedDownload.getPath())), "image/*");


                    String complete_action = getResources().getString(R.string.complete_action_using);
                    startActivity(Intent.createChooser(imageIntent, complete_action));
                } else {
                    showFileNotFoundDialog(selectedPosition);
                }


                return true;
            }

            // Returning false lets the framework pass the item on to other fragments' handlers.
            default:
                return false;
        } // END-switch()
    }


    /**
     * Builds the long-press menu for a list row from its status, with the same option ids as
     * onItemClick. Status 1 and unknown statuses add no items, and then selectedDownload keeps its
     * earlier value.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the download list registered for a context menu; any other view gets the base menu
        // only.
        if (v.getId() == R.id.scroll) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // As in onItemClick, the list starts with a padding header view.
            int position = info.position - 1;
            if (position < 0)
                return;
            int status = downloads.get(position).getStatus();

            String resume = getResources().getString(R.string.resume);
            String delete = getResources().getString(R.string.delete);
            String info_txt = getResources().getString(R.string.info);
            String pause = getResources().getString(R.string.pause);
            String rename = getResources().getString(R.string.rename);
            String play = getResources().getString(R.string.play);
            String share = getResources().getString(R.string.share);
            selectedPosition = position;

            if (status == 4) {
                menu.add(1, 10, 0, resume);
                menu.add(1, 1, 1, delete);
                menu.add(1, 2, 2, info_txt);
                selectedDownload = getDownload(position);
            } else if (status == 2) {
                menu.add(1, 20, 0, pause);
                menu.add(1, 1, 1, delete);
                selectedDownload = getDownload(position);
            } else if (status == 32) {
                menu.add(1, 10, 0, resume);
                menu.add(1, 4, 1, rename);
                menu.add(1, 1, 2, delete);
                menu.add(1, 2, 3, info_txt);
                selectedDownload = getDownload(position);
            } else if (status == 16) {

                // "Open" and info share order 4, so their relative order is left to the menu.
                menu.add(1, 31, 4, "Open");
                menu.add(1, 30, 0, play);
                menu.add(1, 3, 1, share);
                menu.add(1, 4, 2, rename);
                menu.add(1, 1, 3, delete);
                menu.add(1, 2, 4, info_txt);
                selectedDownload = getDownload(position);
            } else if (status == 8) {
                menu.add(1, 10, 0, resume);
                menu.add(1, 1, 1, delete);
                menu.add(1, 2, 2, info_txt);
                selectedDownload = getDownload(position);

            }
        }
    }


    /**
     * Inflates the layout, wires the list for taps and long presses, and adds the padding header.
     * When the host activity takes scroll callbacks, it also links the list to that activity's
     * scroll handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloads, container, false);
        listView = (ObservableListView) view.findViewById(R.id.scroll);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        paddingHeader = inflater.inflate(R.layout.padding, listView, false);
        // The header goes in before any adapter is set, since older Android versions refuse
        // addHeaderView after setAdapter; this is also why every row position is one above its
        // download index.
        listView.addHeaderView(paddingHeader);

        Activity parentActivity = getActivity();
        if (parentActivity instanceof ScrollViewCallbacks) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                // The list scrolls to the initial position only after its first layout, when row
                // heights are known.
                ListScrollHelper.addOnGlobalLayoutListener(listView, new SelectPositionRunnable(this, initialPosition));
            }
            listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));
            listView.setScrollViewCallbacks((ScrollViewCallbacks) parentActivity);
        }
        return view;

    }


    /**
     * The list view has one padding header at index 0, so a row position is one more than the
     * index into downloads; a click on the header itself gives -1 and opens nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // the list starts with a padding header view
        selectedPosition = position - 1;
        if (selectedPosition < 0)
            return;

        // Builds the options dialog for the tapped row's status and opens it; picks come back
        // through onClick(int).
        int status = downloads.get(selectedPosition).getStatus();


        Resources resources = getResources();
        // Items from the previous tap are cleared so that the menu holds only this row's options.
        if (optionsDialog != null) {
            optionsDialog.clearItems();
        }
        selectedPath = downloads.get(selectedPosition).getPath();
        System.out.println("this is path of file  : " + selectedPath);


        String resume = getResources().getString(R.string.resume);
        String delete = getResources().getString(R.string.delete);
        String info = getResources().getString(R.string.info);
        String pause = getResources().getString(R.string.pause);
        String rename = getResources().getString(R.string.rename);
        String play = getResources().getString(R.string.play);
        String share = getResources().getString(R.string.share);

        if (status == 4) {
            optionsDialog.addItem(resources, resume, R.drawable.ic_resume, 10);
            optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
            optionsDialog.addItem(resources, info, R.drawable.ic_info, 2);
            selectedDownload = getDownload(selectedPosition);
        } else if (status == 2) {
            optionsDialog.addItem(resources, pause, R.drawable.ic_pause, 20);
            optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
            selectedDownload = getDownload(selectedPosition);
        } else if (status == 32) {
            optionsDialog.addItem(resources, resume, R.drawable.ic_resume, 10);
            optionsDialog.addItem(resources, rename, R.drawable.ic_rename, 4);
            optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
            optionsDialog.addItem(resources, info, R.drawable.ic_info, 2);
            selectedDownload = getDownload(selectedPosition);
        } else if (status == 16) {
            // Finished .jpg or .png files get "Open" (31); any other finished file gets play (30).
            if (selectedPath.contains(".jpg") || selectedPath.contains(".png")) {

                optionsDialog.addItem(resources, "Open", R.drawable.ic_play, 31);
                optionsDialog.addItem(resources, share, R.drawable.ic_share, 3);
                optionsDialog.addItem(resources, rename, R.drawable.ic_rename, 4);
                optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
                optionsDialog.addItem(resources, info, R.drawable.ic_info, 2);

            } else {

                optionsDialog.addItem(resources, play, R.drawable.ic_play, 30);
                optionsDialog.addItem(resources, share, R.drawable.ic_share, 3);
                optionsDialog.addItem(resources, rename, R.drawable.ic_rename, 4);
                optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
                optionsDialog.addItem(resources, info, R.drawable.ic_info, 2);
            }
            selectedDownload = getDownload(selectedPosition);
        } else if (status == 8) {
            optionsDialog.addItem(resources, resume, R.drawable.ic_resume, 10);
            optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
            optionsDialog.addItem(resources, info, R.drawable.ic_info, 2);
            selectedDownload = getDownload(selectedPosition);
        } else if (status == 1) {
            optionsDialog.addItem(resources, delete, R.drawable.ic_delete, 1);
            optionsDialog.addItem(resources, info, R.drawable.ic_info, 2);
            selectedDownload = getDownload(selectedPosition);
        }
        optionsDialog.createDialog("").show();

    }

    /**
     * Receives the answer to a request started by requestWritePermission or
     * requestWritePermissionForRename and, on grant, reopens the dialog that was waiting. A denial
     * shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == storagePermissionCode) {
            // The request asks for two permissions; the dialog opens when the first, write access,
            // is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // pendingDownload was set by confirmDelete before the request, so it names the
                // item being deleted.
                DownloadItem rootItem = pendingDownload;
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setCancelable(true);

                String err = getResources().getString(R.string.errMain);
                String errF = getResources().getString(R.string.errFromFile);
                String errNote = getResources().getString(R.string.errNote);
                String errL = getResources().getString(R.string.errLast);
                err += rootItem.getName() + errF + "\n" + "\n" + errNote + errL;

                String delete = getResources().getString(R.string.delete);
                b.setTitle(delete);
                b.setMessage(err);

                b.setNegativeButton(getResources().getString(R.string.cancel),
                        new DismissDialogListener(this));

                b.setPositiveButton(delete, new DeleteFileClickListener3(this));
                b.create().show();
            }
        } else if (requestCode == renamePermissionCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // renamePosition still indexes downloads as it was when the request began; a
                // reload in between can change which item sits there.
                int position = renamePosition;
                String rename_title = getResources().getString(R.string.rename);
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
                alertDialog2.setTitle(rename_title);
                final EditText nameEditText = new EditText(getActivity());
                nameEditText.setTextColor(Color.BLACK);

                nameEditText.setText(downloads.get(position).getName().replace(".mp4", ""));
                nameEditText.setSelection(nameEditText.length());
                alertDialog2.setView(nameEditText);

                alertDialog2.setPositiveButton(getResources().getString(R.string.ok), new RenameVideoListener(this, nameEditText, position));
                alertDialog2.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener6(this));
                alertDialog2.create().show();
            }
        } else {
            // Codes other than the two above go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The host must be MainActivityNew, as the cast below would throw for any other activity. Each
     * return to this fragment starts any downloads MediaFragment left pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            ((MainActivityNew) getActivity()).onTabShown();
            resumePendingDownloads();
        }
    }

    /**
     * Pager adapters call this when a page becomes the shown tab; only a resumed fragment acts,
     * which avoids running before its views exist.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Pending downloads start before the reload, so new entries show up in the rebuilt list.
        if (visible && this.isResumed()) {
            if (isAdded()) {
                ((MainActivityNew) getActivity()).onTabShown();
                resumePendingDownloads();
                reloadDownloads();
                showListOrEmpty();
            }
        }
    }


}
