package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;

public class nendFilesBridge {
    public static boolean fileExists(File file) {
        Logger.d("nendFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/nendFilesBridge;->fileExists(Ljava/io/File;)Z");
        // With the files switch off, the library sees every file as missing and the file is not
        // checked. A null file throws when the switch is on.
        if (FilesBridge.isFilesEnabled("net.nend.android")) {
            return file.exists();
        }
        else {
            return false;
        }
    }
}
