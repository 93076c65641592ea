/*
 * Wraps java.io file operations for the key "com.supersonicads", logging each call and forwarding
 * to the real File or stream method only when FilesBridge.isFilesEnabled returns true. When
 * disabled, queries return neutral values (false, an empty string, an empty array), while
 * constructors and writes throw FileNotFoundException or IOException so callers follow their
 * normal error paths. Output streams are passed through CreativeInfoManager.onFileOutputStream
 * with the file path before being returned.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class ironSourceFilesBridge {
    public static boolean fileCanWrite(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileCanWrite(Ljava/io/File;)Z");
        // When disabled the file looks unwritable rather than missing.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.canWrite();
        else
            return false;
    }

    public static boolean fileDelete(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.delete();
        else
            return false;
    }

    public static boolean fileExists(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileExists(Ljava/io/File;)Z");
        // When disabled an existing file is reported as absent.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.exists();
        else
            return false;
    }

    public static String fileGetName(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        // new String() yields an empty name rather than null, so callers that concatenate or
        // compare the result do not hit a NullPointerException.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.getName();
        else
            return new String();
    }

    public static String fileGetPath(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.getPath();
        else
            return new String();
    }

    public static File[] fileListFiles(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        // File.listFiles returns null for a non-directory or an I/O error, but the disabled path
        // returns an empty array, so a real directory simply looks empty.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.listFiles();
        else
            return new File[0];
    }

    public static boolean fileMkdir(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileMkdir(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.mkdir();
        else
            return false;
    }

    public static boolean fileMkdirs(File target) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.mkdirs();
        else
            return false;
    }

    public static boolean fileRenameTo(File target, File newPath) {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        // A single key-level check covers both the source and the destination file.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return target.renameTo(newPath);
        else
            return false;
    }

    public static FileWriter fileWriterCtor(File file) throws IOException {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileWriterCtor(Ljava/io/File;)Ljava/io/FileWriter;");
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return new FileWriter(file);
        else
            throw new IOException();
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("com.supersonicads")) {
            // The FileOutputStream is opened before wrapping, so the file is created or truncated
            // on disk whatever stream onFileOutputStream returns.
            FileOutputStream os = new FileOutputStream(file);
            // The caller gets the stream returned by CreativeInfoManager.onFileOutputStream, keyed by the file
            // path, instead of the raw FileOutputStream.
            return CreativeInfoManager.onFileOutputStream("com.supersonicads", file.getPath(), os);
        } else {
            throw new FileNotFoundException();
        }
    }

    public static void fileOutputStreamWrite(FileOutputStream target, byte[] buffer, int offset, int count) throws IOException {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        // The check runs on every write, so a stream opened while enabled fails partway through if
        // access is turned off.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            target.write(buffer, offset, count);
        else
            throw new IOException();
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ironSourceFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ironSourceFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        // Reads get no CreativeInfoManager hook, unlike fileOutputStreamCtor.
        if (FilesBridge.isFilesEnabled("com.supersonicads"))
            return new FileInputStream(file);
        else
            throw new FileNotFoundException();
    }
}
