/*
 * Clears app data in a fixed order through Context paths: both caches, every database, every
 * preferences file and finally the files folder, with deleteContents doing the recursive deletion.
 */
package com.example.chaoyun.basic;

import android.content.Context;

import java.io.File;

/**
 * Wipes what the app has stored on the device: its caches, databases, preferences and files.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can be null when external storage is unavailable, and deleteContents
        // skips null.
        deleteContents(context.getExternalCacheDir());
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        // Preferences are cleared through SharedPreferences, so copies already loaded in memory
        // are emptied too and not written back later.
        File[] prefsFiles = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (prefsFiles != null) {
            for (File file : prefsFiles) {
                String name = file.getName();
                if (name.endsWith(".xml")) {
                    // Cutting the ".xml" suffix (4 characters) gives the preferences name; commit
                    // writes the emptied preferences at once.
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        deleteContents(context.getFilesDir());
    }

    /**
     * Deletes everything inside dir, keeping dir itself; a missing dir is skipped.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete fails on a folder that is not empty; a failed
            // delete leaves the entry, and the loop goes on.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
