/*
 * Chooses where databases are stored and moves files from an older external folder.
 * getDatabasePath reads the APP_MODE flag KEY_IS_ON_SDCARD once and caches it in prefs and
 * onSdCard. It returns a path in the app's external files folder unless the flag is off or a new
 * database would start with under 35 MB free; the services delegate their database paths here.
 * moveLegacyFiles copies files from a folder on shared storage into the external files folder and
 * deletes the originals.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import utils.AppHelper;
import utils.AppLogger;

public class DictionaryApp extends Application {

    public boolean onSdCard;
    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.initialize(this);
    }

    @Override
    public final File getDatabasePath(String name) {
        File sddatabase = null;
        try {
            // prefs doubles as the loaded marker, so the flag is read only on the first call. A
            // missing key counts as true, which makes external storage the default.
            if (prefs == null) {
                prefs = getSharedPreferences("APP_MODE", MODE_PRIVATE);
                onSdCard = prefs.getBoolean("KEY_IS_ON_SDCARD", true);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignore) {
            }
        }
        try {
            if (onSdCard) {
                File ext = getExternalFilesDir(null);
                sddatabase = new File(ext, name);
                long avil;
                // Free space is checked only for a database that does not exist yet; an existing
                // external database is returned however full the volume is.
                if (!sddatabase.exists()) {
                    try {
                        // Free space is measured on AppLogger.storageDir's volume as available
                        // blocks times block size.
                        StatFs fs = new StatFs(AppLogger.storageDir.getPath());
                        avil = (long) fs.getAvailableBlocks() * fs.getBlockSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                        avil = -1L;
                    }
                    // Example: 30 MB free gives 30 < 35, so internal storage is used. A failed
                    // StatFs sets -1, which integer-divides to 0 and also falls back.
                    if ((avil / (1024 * 1024L)) < 35) {
                        return super.getDatabasePath(name);
                    }
                }
                if (!ext.exists()) ext.mkdirs();
            } else {
                return super.getDatabasePath(name);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignore) {
            }
            // With no external folder (ext is null), or any other failure, internal storage is used.
            return super.getDatabasePath(name);
        }
        return sddatabase;
    }

    public final void moveLegacyFiles() {
        try {
            String pkg = getPackageName();
            // The folder is named after the text after the last dot of the package name, so a
            // package a.b.c gives folder c under the shared storage root.
            File old = new File(Environment.getExternalStorageDirectory(), pkg.substring(pkg.lastIndexOf('.') + 1) + File.separator);
            if (old.exists()) {
                if (old.isDirectory()) {
                    File folder = getExternalFilesDir(null);
                    File[] files = old.listFiles();
                    File toFile;
                    byte[] buffer = new byte[1024];
                    int read;
                    if (files != null) {
                        for (File file : files) {
                            try {
                                if (file.isFile()) {
                                    toFile = new File(folder, file.getName());
                                    try (FileInputStream in = new FileInputStream(file);
                                         FileOutputStream out = new FileOutputStream(toFile)) {
                                        while (true) {
                                            read = in.read(buffer);
                                            if (read == -1) break;
                                            out.write(buffer, 0, read);
                                        }
                                    }
                                }
                                // Deletion runs only after a copy completes, because an exception
                                // jumps to the catch and leaves the source in place. Subfolders
                                // are not copied, and deleting one succeeds only if it is empty.
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Deleting the old folder succeeds only if every entry inside it was removed.
                    old.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
