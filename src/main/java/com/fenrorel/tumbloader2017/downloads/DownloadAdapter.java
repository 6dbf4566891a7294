/*
 * List adapter for the downloads screen. It is backed by the caller's list of DownloadItem
 * objects, stored by reference, and by a set of selected row positions. getView binds each row: it
 * attaches the shared DownloadListener to the item through the DownloadManager, then draws the
 * selection background, progress, size and a status text taken from the fragment's string fields.
 * It also loads a thumbnail from the item's file with Glide. addItem puts new tasks at the top and
 * hands them to the manager, while removeItem and the selection methods call notifyDataSetChanged
 * so the list redraws.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.download.DownloadListener;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.bumptech.glide.Glide;
import com.fenrorel.tumbloader2017.R;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

    final DownloadsFragment fragment;
    /**
     * Holder of the row bound most recently. getView overwrites it on every call, so it only means
     * something during that call.
     */
    ViewHolder holder;
    private DownloadManager downloader;
    private DownloadListener store;
    /**
     * Keys are row positions, not items. A position stays selected even after items are inserted
     * or removed before it.
     */
    private SparseBooleanArray selection;
    /**
     * Raw list expected to hold only DownloadItem values, since getView and getItem cast each
     * element.
     */
    private List items;
    private Context context;

    public DownloadAdapter(DownloadsFragment downloadsFragment, List list, DownloadListener callback, DownloadManager controller, Context context) {
        this.fragment = downloadsFragment;
        this.downloader = controller;
        this.store = callback;
        this.items = list;
        this.context = context;
        this.selection = new SparseBooleanArray();
    }

    public DownloadManager getDownloader() {
        return this.downloader;
    }

    public void toggleSelection(int i) {
        // An absent key reads as false, so toggling an unselected row selects it.
        setSelected(i, !this.selection.get(i));
    }

    public void setSelected(int i, boolean selected) {
        if (selected) {
            // Only true values are stored and deselecting deletes the key, so the array holds just
            // the selected positions.
            this.selection.put(i, selected);
            System.out.println("clicked pos :" + i);
        } else {
            this.selection.delete(i);
        }
        notifyDataSetChanged();
    }

    public void removeItem(DownloadItem task) {
        try {
            // A task not in the list leaves the list unchanged, but the redraw still runs.
            this.items.remove(task);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadListener getStore() {
        return this.store;
    }

    public void addItem(DownloadItem task) {
        // Status 1 is the value that getView labels with connectingText.
        task.setStatus(1);
        try {
            // Index 0 puts the new task at the top. This method itself does not call
            // notifyDataSetChanged.
            this.items.add(0, task);
            this.downloader.addTask(task, this.store);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects every row, those already selected included, and redraws once.
     */
    public void selectAll() {
        for (int i = 0; i < this.items.size(); i++) {
            this.selection.put(i, true);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelection() {
        return this.selection;
    }

    public void clearSelection() {
        // A new array replaces the old one, so a SparseBooleanArray obtained earlier from
        // getSelection keeps its old contents.
        this.selection = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public int getCount() {
        // A size of 0 already yields 0 here, so the result is always the list size.
        return this.items.size() > 0 ? this.items.size() : 0;
    }

    public Object getItem(int i) {
        // On an empty list this returns null instead of indexing. A position past the end of a
        // non-empty list still throws.
        return this.items.size() > 0 ? (DownloadItem) this.items.get(i) : null;
    }

    public long getItemId(int i) {
        return this.items.size() <= 0 ? 0 : (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        DownloadItem item = (DownloadItem) this.items.get(i);
        // The store listener is set on the item every time its row is bound.
        this.downloader.setListener(item, this.store);
        // A null view means there is no row to recycle, so a new row is inflated and its holder
        // stored as the tag. Otherwise the tag's holder is reused.
        if (view == null) {
            this.holder = new ViewHolder(this);
            view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.downloderview, viewGroup, false);
            this.holder.thumbnail = (ImageView) view.findViewById(R.id.imageView);
            this.holder.title = (TextView) view.findViewById(R.id.title);
            this.holder.progress = (ProgressBar) view.findViewById(R.id.progress_barss);
            this.holder.sizeText = (TextView) view.findViewById(R.id.size);
            this.holder.durationText = (TextView) view.findViewById(R.id.duration);
            this.holder.container = (RelativeLayout) view.findViewById(R.id.mainc);
            view.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
        }
        if (getSelection().get(i)) {
            this.holder.container.setBackgroundResource(R.drawable.bgckicked);
        } else {
            this.holder.container.setBackgroundResource(R.drawable.bg_card);
        }
        // Equal downloaded and total bytes are treated as complete. For example, 50 of 200 gives
        // 50*100/200 = 25 percent. An unknown total of 0 shows 0 percent.
        if (item.getDownloadedBytes() == item.getTotalBytes()) {
            if (this.fragment.completedText != null) {
                this.holder.durationText.setText(this.fragment.completedText);
            }
            // An unfinished row shows the bar again, so a recycled row does not keep another row's
            // visibility.
            this.holder.progress.setVisibility(View.GONE);
            // Only complete rows get their size text set, so an unfinished recycled row keeps the
            // size text it last showed.
            this.holder.sizeText.setText(DownloadsFragment.formatFileSize(item.getTotalBytes(), true));
        } else {
            this.holder.progress.setVisibility(View.VISIBLE);
            // Multiplying by 100L makes the product a long, so large byte counts do not overflow
            // before the division.
            this.holder.progress.setProgress(item.getTotalBytes() == 0 ? 0 : (int) ((item.getDownloadedBytes() * 100L) / item.getTotalBytes()));
        }
        this.holder.title.setText(item.getName());
        // Statuses 1, 2, 4 and 32 pick a text, each applied only when the fragment's field is
        // non-null. Any other status leaves the duration text as set above, or as the row's
        // previous binding left it.
        switch (item.getStatus()) {
            case 1:
                if (this.fragment.connectingText != null) {
                    this.holder.durationText.setText(this.fragment.connectingText);
                    break;
                }
                break;
            case 2:
                if (this.fragment.downloadingText != null) {
                    this.holder.durationText.setText(this.fragment.downloadingText);
                }
                // A downloading row always shows the bar, even when the byte counts matched above
                // and hid it.
                this.holder.progress.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (this.fragment.pausedText != null) {
                    this.holder.durationText.setText(this.fragment.pausedText);
                    break;
                }
                break;
            case 32:
                if (this.fragment.errorText != null) {
                    this.holder.durationText.setText(this.fragment.errorText);
                    break;
                }
                break;
        }
        // The thumbnail loads from the item's file path. The default download icon shows while it
        // loads and when loading fails.
        Glide.with(this.fragment.getActivity()).load(Uri.fromFile(new File(item.getPath()))).placeholder(R.drawable.download_default_icon).error(R.drawable.download_default_icon).into(this.holder.thumbnail);
        return view;
    }
}
