/*
 * Gated wrappers around java.io file calls for the "com.inmobi" key, built like the other Files
 * bridges: log, check FilesBridge.isFilesEnabled, then run the real call or fall back. Queries
 * fall back to false, 0 or an empty array, while stream opens and reads throw. Only the
 * output-stream constructor involves CreativeInfoManager, which supplies the stream returned to
 * the caller. No state is kept between calls.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class inMobiFilesBridge {
	public static boolean fileExists(File file) {
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.inmobi")) {
            return file.exists();
        }
        else {
            return false;
        }
    }
    
    public static boolean fileMkdir(File file){
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileMkdir(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.inmobi")) {
            // This uses mkdir, which creates only the last path element, so a missing parent makes
            // it return false even when access is allowed.
            return file.mkdir();
        }
        else {
        	return false;
        }
    }
    
    public static long fileLength(File file){
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileLength(Ljava/io/File;)J");
        if (FilesBridge.isFilesEnabled("com.inmobi")) {
            return file.length();
        }
        else {
        	// A denied call reports 0, the same as File.length gives for a missing or empty file.
        	return 0;
        }
    }
    
    public static boolean fileDelete(File file){
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.inmobi")) {
            return file.delete();
        }
        else {
        	return false;
        }
    }
    
    public static File[] fileListFiles(File file){
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled("com.inmobi")) {
            return file.listFiles();
        }
        else {
        	// A denied call returns an empty array rather than the null File.listFiles gives for a
        	// non-directory.
        	return new File[0];
        }
    }
    
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // The output stream is wrapped through CreativeInfoManager.onFileOutputStream with the file
        // path. The input stream below is returned as is.
        if (FilesBridge.isFilesEnabled("com.inmobi"))
        	return CreativeInfoManager.onFileOutputStream("com.inmobi", file.getPath(), new FileOutputStream(file));
        else
        	throw new FileNotFoundException();
    }
    
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        // A denied open throws FileNotFoundException with no message, the same type the real
        // constructor throws for a missing file.
        if (FilesBridge.isFilesEnabled("com.inmobi"))
        	return new FileInputStream(file);
        else
        	throw new FileNotFoundException();
    }
    
    public static int fileInputStreamRead(FileInputStream inputStream, byte[] buffer) throws IOException {
        Logger.d("inMobiFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/inMobiFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");
        if (FilesBridge.isFilesEnabled("com.inmobi")) {
        	// This returns the byte count, or -1 at end of stream, as FileInputStream.read does; a
        	// denied read throws IOException instead of returning -1, so a loop that reads until
        	// -1 ends with an exception.
        	return inputStream.read(buffer);
        }
        else {
        	throw new IOException();
        }
    }
}
