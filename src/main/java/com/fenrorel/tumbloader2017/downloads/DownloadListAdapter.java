/*
 * Feeds the fragment's downloads list to a list view, one row per item, reading the list live on
 * every call so that any change to it must be followed by notifyDataSetChanged. Each row's views
 * are cached in a DownloadRowHolder kept as the row's tag, and fragment.scrollHelper is pointed at
 * the holder of the row being bound. Binding sets the status label, colour and which progress
 * views show from the item's state code, fills name and byte counts, loads a thumbnail from the
 * file path, and may restart a download that has no running task.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.utilities.ImageLoader;

public class DownloadListAdapter extends BaseAdapter{
    final DownloadsFragment fragment;

    public DownloadListAdapter(DownloadsFragment passedFragment){
        fragment=passedFragment;
    }


    @Override
    public int getCount() {
        // The row count follows the fragment's list directly, with no copy held here.
        return fragment.downloads.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.downloads.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are removed.
        return i;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // A null rowView means there is no recycled row, so one is inflated and its child views
        // looked up once and stored in a new holder.
        if(rowView==null) {
            fragment.scrollHelper = new DownloadRowHolder();
            rowView = fragment.getActivity().getLayoutInflater().inflate(R.layout.download_row_new, parent, false);
            fragment.scrollHelper.thumbnail = (ImageView) rowView.findViewById(R.id.imageView);
            fragment.scrollHelper.title = (TextView) rowView.findViewById(R.id.title);
            fragment.scrollHelper.progressBar = (ProgressBar) rowView.findViewById(R.id.progress_bar);
            fragment.scrollHelper.downloadSpeed = (TextView) rowView.findViewById(R.id.download_speed);
            fragment.scrollHelper.statusText = (TextView) rowView.findViewById(R.id.currentStatus);
            fragment.scrollHelper.currentDownload = (TextView) rowView.findViewById(R.id.currentDownload);
            fragment.scrollHelper.slash = (TextView) rowView.findViewById(R.id.slash);
            fragment.scrollHelper.totalDownload = (TextView) rowView.findViewById(R.id.totalDownload);
            fragment.scrollHelper.progressContainer = (LinearLayout)rowView.findViewById(R.id.progressContainor);
            rowView.setTag(fragment.scrollHelper);
        }
        else{
            // A recycled row reuses the holder made when it was first inflated, skipping the
            // findViewById lookups.
            fragment.scrollHelper=(DownloadRowHolder) rowView.getTag();
        }
        String completed, error, paused, downloading,canceled;
        // When the fragment is not added, fixed English labels are used in place of the fragment's
        // string resources.
        if(!fragment.isAdded()){
            completed = "Completed";
            error = "Error";
            paused =  "Paused";
            downloading =  "Downloading";
            canceled = "Canceled";
        }else{
            completed = fragment.getResources().getString(R.string.completed);
            error = fragment.getResources().getString(R.string.error);
            paused = fragment.getResources().getString(R.string.paused);
            downloading = fragment.getResources().getString(R.string.downloading);
            canceled =fragment.getResources().getString(R.string.canceled);
        }
        int state = fragment.downloads.get(position).getStatus();
        DownloadItem dItem = fragment.downloads.get(position);
        // State codes: 2 downloading, 4 paused, 8 canceled, 16 completed, 32 error
        if (state == 2) {
            // Reattach the listener when the manager has no running task for this item
            if (DownloadManager.getInstance().getDownloadTask(dItem) == null) {
                // Starting the download with the fragment's listener reconnects progress updates
                // to this list; the row is still drawn as downloading below.
                fragment.paused = true;
                DownloadManager.getInstance().startDownload(dItem, fragment.downloadListener);
            }
        }
        if (state == 16) {
            // Completed rows hide the progress container and the downloaded count, leaving the
            // total size visible.
            fragment.scrollHelper.statusText.setText(completed);
            fragment.scrollHelper.statusText.setTextColor(Color.parseColor("#590b0b"));
            fragment.scrollHelper.progressContainer.setVisibility(View.INVISIBLE);
            fragment.scrollHelper.currentDownload.setVisibility(View.INVISIBLE);
            fragment.scrollHelper.slash.setVisibility(View.INVISIBLE);
        }else if (state == 32) {
            fragment.scrollHelper.statusText.setTextColor(Color.parseColor("#00688b"));
            fragment.scrollHelper.statusText.setText(error);
            fragment.scrollHelper.progressContainer.setVisibility(View.INVISIBLE);
            fragment.scrollHelper.currentDownload.setVisibility(View.VISIBLE);
            fragment.scrollHelper.slash.setVisibility(View.VISIBLE);
        } else if (state == 4) {
            fragment.scrollHelper.statusText.setTextColor(Color.parseColor("#fd0c1f"));
            fragment.scrollHelper.statusText.setText(paused);
            fragment.scrollHelper.progressContainer.setVisibility(View.VISIBLE);
            fragment.scrollHelper.currentDownload.setVisibility(View.VISIBLE);
            fragment.scrollHelper.slash.setVisibility(View.VISIBLE);
            // A paused item shows no speed, only a placeholder.
            fragment.scrollHelper.downloadSpeed.setText("--");
        } else if (state == 2) {
            fragment.scrollHelper.statusText.setTextColor(Color.parseColor("#297a02"));
            fragment.scrollHelper.statusText.setText(downloading);
            fragment.scrollHelper.progressContainer.setVisibility(View.VISIBLE);
            fragment.scrollHelper.currentDownload.setVisibility(View.VISIBLE);
            fragment.scrollHelper.slash.setVisibility(View.VISIBLE);
            // The speed is formatted like a byte size with "ps" appended to read as a per-second
            // rate.
            fragment.scrollHelper.downloadSpeed.setText( DownloadsFragment
                    .formatFileSize(fragment.downloads.get(position).getSpeed(), true)+"ps");
        } else if (state == 8) {
            fragment.scrollHelper.statusText.setTextColor(Color.parseColor("#581f48"));
            fragment.scrollHelper.statusText.setText(canceled);
            fragment.scrollHelper.progressContainer.setVisibility(View.INVISIBLE);
            fragment.scrollHelper.currentDownload.setVisibility(View.INVISIBLE);
            fragment.scrollHelper.slash.setVisibility(View.INVISIBLE);
        }
        // Any state outside the five codes leaves the status views as the recycled row last set
        // them; the fields below are set for every row.
        fragment.scrollHelper.position = position;
        fragment.scrollHelper.title.setText(fragment.downloads.get(position).getName());
        fragment.scrollHelper.totalDownload.setText(DownloadsFragment
                .formatFileSize(fragment.downloads.get(position).getTotalBytes(), true));
        fragment.scrollHelper.currentDownload.setText(DownloadsFragment
                .formatFileSize(fragment.downloads.get(position).getDownloadedBytes(), true));
        // Tagging the thumbnail with its position records which row the image view currently
        // belongs to.
        fragment.scrollHelper.thumbnail.setTag(position);

        // Both loaders below are given the same image view and the item's file path.
        ImageLoader.INSTANCE.display(fragment.downloads.get(position).getPath(),
                fragment.scrollHelper.thumbnail, 500,300);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + fragment.downloads.get(position).getPath()
                , fragment.scrollHelper.thumbnail, fragment.imageOptions);

        return rowView;
    }
}
