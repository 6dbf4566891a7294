package com.fenrorel.tumbloader2017.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The store of download rows: an SQLite file in the configured download folder, which it opens
 * itself since it has no Context. Rows are keyed by URL; the list's entries are renamed and
 * removed by name. Values always go in as parameters.
 */
public class DownloadDatabase implements Downloader {
    /**
     * Kept inside the download folder, so each folder has its own store.
     */
    static final String FILE_NAME = "downloads.db";
    private static final String TABLE = "downloads";
    private static DownloadDatabase instance;

    private final String folder;
    private final SQLiteDatabase db;

    DownloadDatabase(DownloadManager manager) {
        folder = manager.getConfig().getPath();
        // The folder must exist before SQLite can create the file in it.
        new File(folder).mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new File(folder, FILE_NAME), null);
        // url is the primary key, so there is one row per URL. An existing table is kept as it is,
        // so columns added later do not appear in older files.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, name TEXT,"
                + " file_name TEXT, content_type TEXT, path TEXT, downloaded INTEGER, total INTEGER,"
                + " speed INTEGER, status INTEGER, created_by TEXT, date TEXT)");
    }

    /**
     * The store of the manager's configured folder; choosing another folder opens that folder's
     * store.
     */
    public static synchronized DownloadDatabase getInstance(DownloadManager manager) {
        // A folder change replaces the shared instance. Holders of the old instance keep using the
        // old folder's file.
        if (instance == null || !instance.folder.equals(manager.getConfig().getPath())) {
            instance = new DownloadDatabase(manager);
        }
        return instance;
    }

    /**
     * Every row, the newest first.
     */
    public List<DownloadItem> getAll() {
        // Newest by rowid. Re-adding a URL replaces its row under a new rowid, so that item moves
        // to the top.
        return query(null, null);
    }

    public DownloadItem findByUrl(String url) {
        List<DownloadItem> rows = query("url = ?", new String[]{url});
        // The URL is the primary key, so there is at most one row.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Removes the entry shown under this name; false when there was none.
     */
    public boolean removeEntry(String name) {
        // Names are not unique; every row with this name is removed.
        return db.delete(TABLE, "name = ?", new String[]{name}) > 0;
    }

    /**
     * Gives the entry shown under name a new name and file path; false when there was none.
     */
    public boolean rename(String name, String newName, String newPath) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        values.put("path", newPath);
        // Every row with this name is changed.
        return db.update(TABLE, values, "name = ?", new String[]{name}) > 0;
    }

    /**
     * Stores the item's current state in its row.
     */
    public void updateTask(DownloadItem item) {
        // Does nothing when no row has this URL; addItem must store the row first.
        db.update(TABLE, toValues(item), "url = ?", new String[]{item.getUrl()});
    }

    @Override
    public void addItem(DownloadItem item) {
        // REPLACE deletes the row with the same URL and inserts a new one, so re-adding overwrites
        // every column.
        db.insertWithOnConflict(TABLE, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void removeItem(DownloadItem item) {
        db.delete(TABLE, "url = ?", new String[]{item.getUrl()});
    }

    @Override
    public DownloadItem findItem(String url) {
        return findByUrl(url);
    }

    private static ContentValues toValues(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("url", item.getUrl());
        values.put("name", item.getName());
        values.put("file_name", item.getFileName());
        values.put("content_type", item.getContentType());
        values.put("path", item.getPath());
        values.put("downloaded", item.getDownloadedBytes());
        values.put("total", item.getTotalBytes());
        values.put("speed", item.getSpeed());
        values.put("status", item.getStatus());
        values.put("created_by", item.getCreatedBy());
        values.put("date", item.getDate());
        return values;
    }

    private List<DownloadItem> query(String where, String[] args) {
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        Cursor cursor = db.query(TABLE, null, where, args, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                item.setContentType(cursor.getString(cursor.getColumnIndexOrThrow("content_type")));
                item.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
                item.setDownloadedBytes(cursor.getLong(cursor.getColumnIndexOrThrow("downloaded")));
                item.setTotalBytes(cursor.getLong(cursor.getColumnIndexOrThrow("total")));
                item.setSpeed(cursor.getLong(cursor.getColumnIndexOrThrow("speed")));
                item.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                item.setCreatedBy(cursor.getString(cursor.getColumnIndexOrThrow("created_by")));
                item.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                items.add(item);
            }
        } finally {
            // Closed in finally so a missing column, which throws, does not leave the cursor open.
            cursor.close();
        }
        return items;
    }
}
