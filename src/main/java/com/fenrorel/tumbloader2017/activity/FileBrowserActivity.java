/*
 * Lets the user walk the folder tree from a start folder and hand back one folder; the start comes
 * from an extra or, without it, the external storage root. loadFileList rebuilds the shared
 * fileList from currentFolder and tells the adapter. A click on a folder entry replaces
 * currentFolder and reloads, so the list and path view follow it. The select button returns
 * currentFolder and closes the screen.
 */
package com.fenrorel.tumbloader2017.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folder chooser: lists a folder's readable sub-folders by name, goes into one or up with
 * "..", and returns the folder shown in the result extra "...directoryPathRet".
 */
public class FileBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    static final String START_PATH = "com.fenrorel.tumbloader2017.activity.directoryPath";
    static final String RETURN_PATH = "com.fenrorel.tumbloader2017.activity.directoryPathRet";
    static final String UP = "..";

    /**
     * 1 lists folders only; 2 lists folders and the files ending in fileExtension.
     */
    static int selectMode = 1;
    boolean includeUnreadable = false;
    String fileExtension;
    List<FileItem> fileList = new ArrayList<FileItem>();
    private File currentFolder;
    private TextView pathView;
    private FileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        Intent intent = getIntent();
        String start = intent.getStringExtra(START_PATH);
        currentFolder = new File(start != null ? start : Environment.getExternalStorageDirectory().getAbsolutePath());
        pathView = (TextView) findViewById(R.id.currentPath);
        adapter = new FileListAdapter(this, this, android.R.layout.simple_list_item_1, android.R.id.text1, fileList);
        ListView listView = (ListView) findViewById(R.id.fileList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.selectFolder).setOnClickListener(this);
        loadFileList();
    }

    /**
     * Fills the list from the current folder: ".." first when it has a parent, then the entries
     * the filter lets through, sorted by name.
     */
    void loadFileList() {
        fileList.clear();
        // File.list returns null for a folder that can't be read or isn't a folder; the list is
        // then left with at most the ".." entry, so the user can still go back up.
        String[] names = currentFolder.list(new FileBrowserFilter(this));
        if (names != null) {
            for (String name : names) {
                fileList.add(new FileItem(this, name, -1, true));
            }
        }
        // Sorting comes before ".." is inserted so that entry stays at the top whatever the
        // comparator would do with it.
        Collections.sort(fileList, new FileNameComparator(this));
        if (currentFolder.getParentFile() != null) {
            fileList.add(0, new FileItem(this, UP, -1, true));
        }
        pathView.setText(currentFolder.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = fileList.get(position).name;
        File chosen = UP.equals(name) ? currentFolder.getParentFile() : new File(currentFolder, name);
        // Entries that are not folders, such as files listed in mode 2, ignore the click.
        if (chosen.isDirectory()) {
            currentFolder = chosen;
            loadFileList();
        }
    }

    @Override
    public void onClick(View v) {
        // The result is the folder currently shown, not one picked from the list; going into a
        // folder first is how one chooses it.
        setResult(RESULT_OK, new Intent().putExtra(RETURN_PATH, currentFolder.getAbsolutePath()));
        finish();
    }
}
