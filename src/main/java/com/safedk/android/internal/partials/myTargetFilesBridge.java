/*
 * Wraps java.io.File operations and file stream constructors for the one package named by the
 * constant below. Each wrapper logs its signature and asks FilesBridge.isFilesEnabled for that
 * package. When refused, it returns a neutral result without touching the file system (false, an
 * empty path or an empty array), or throws FileNotFoundException for stream constructors.
 * Otherwise it delegates to the real call, and output streams are also passed through
 * CreativeInfoManager.onFileOutputStream with the file's path.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

/**
 * Mediation partial for Files system class
 */
public class myTargetFilesBridge {
    private static final String FILES_PACKNAME = "com.my.target";

    public static boolean fileCanWrite(File targetInstance) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileCanWrite(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            // False is what canWrite reports for a missing or unwritable file, so a refused
            // package takes its no-access path.
            return false;
        }

        return targetInstance.canWrite();
    }

    public static boolean fileDelete(File targetInstance) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileDelete(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            return false;
        }

        return targetInstance.delete();
    }

    public static boolean fileExists(File targetInstance) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileExists(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            return false;
        }

        return targetInstance.exists();
    }

    public static String fileGetPath(File targetInstance) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileGetPath(Ljava/io/File;)Ljava/lang/String;");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            // Returns a non-null empty string so callers that concatenate or compare the path do
            // not hit a NullPointerException.
            return new String();
        }

        return targetInstance.getPath();
    }

    public static File[] fileListFiles(File targetInstance, FilenameFilter filter) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            // Unlike listFiles itself, which returns null when the path is not a readable
            // directory, this gives callers a zero-length array they can loop over.
            return new File[0];
        }

        return targetInstance.listFiles(filter);
    }

    public static boolean fileMkdir(File targetInstance) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileMkdir(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            return false;
        }

        return targetInstance.mkdir();
    }

    public static boolean fileSetLastModified(File targetInstance, long millis) {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileSetLastModified(Ljava/io/File;J)Z");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            return false;
        }

        return targetInstance.setLastModified(millis);
    }

    public static FileOutputStream fileOutputStreamCtor(File targetInstance) throws FileNotFoundException {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            // The same exception type the real constructor throws for a missing file, here with no
            // message; no file is opened or created.
            throw new FileNotFoundException();
        }

        FileOutputStream rv = new FileOutputStream(targetInstance);
        // The constructor has already created or truncated the file before onFileOutputStream
        // runs, and the caller gets the stream it returns.
        return  CreativeInfoManager.onFileOutputStream(FILES_PACKNAME, targetInstance.getPath(), rv);
    }

    public static FileInputStream fileInputStreamCtor(File targetInstance) throws FileNotFoundException {
        Logger.d("myTargetFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/myTargetFilesBridge;->" +
                "fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");

        if (!FilesBridge.isFilesEnabled(FILES_PACKNAME)){
            throw new FileNotFoundException();
        }

        // Input streams are not passed to CreativeInfoManager, unlike the output streams above.
        return new FileInputStream(targetInstance);
    }
}
