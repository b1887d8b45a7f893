/*
 * Opens SQLite databases bundled in the app's assets and caches the open handles by name in a
 * single process-wide instance. initManager must run before getManager returns anything but null.
 * On first use, getDatabase copies the asset into the app's database folder, opens it read-only
 * and reuses that handle afterwards. closeAllDatabase closes every cached handle and empties the
 * cache, so the next getDatabase reopens the file without copying it again.
 */
package com.midero.homeschool.cls.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases shipped in assets (city.db): each is copied once into the app's database folder
 * and opened read-only from there.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager sManager;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        // Uses the application context so the static instance does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static void initManager(Context context) {
        // Later calls are ignored, so the context from the first call is kept.
        if (sManager == null) {
            sManager = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return sManager;
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        // A handle that was closed elsewhere is not reused; the file is opened again and the cache
        // entry is replaced.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        // A copy happens only when the file is missing; an existing file is opened as it is.
        if (!file.exists()) {
            try {
                copyAsset(name, file);
            } catch (IOException e) {
                e.printStackTrace();
                // The caller gets null when the copy fails, including when no asset has this name.
                return null;
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(name, db);
        return db;
    }

    private void copyAsset(String name, File target) throws IOException {
        // Creates the database folder, which may not exist yet on first use.
        target.getParentFile().mkdirs();
        // The copy goes to a side file that is renamed only when complete, so an interrupted copy
        // never leaves a partial file at the real path, where the exists check would accept it.
        File tmp = new File(target.getPath() + ".tmp");
        InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // If the rename fails, this throws, and getDatabase then returns null.
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot move " + tmp);
        }
    }

    public static void closeAllDatabase() {
        if (sManager == null) {
            return;
        }
        // Locks the same instance that the synchronized getDatabase locks, so closing cannot run
        // while a database is being opened or cached.
        synchronized (sManager) {
            for (SQLiteDatabase db : sManager.databases.values()) {
                if (db.isOpen()) {
                    db.close();
                }
            }
            sManager.databases.clear();
        }
    }
}
