/*
 * Static wrappers around java.io file and stream calls, each of which first writes a debug log
 * line and then asks FilesBridge.isFilesEnabled, with the fixed key "jp.maio.sdk.android", whether
 * to run the real call. When the check passes, the real File or stream method runs and its result
 * is returned. When it fails, query methods return a neutral value (false, 0, an empty string or
 * an empty array), while create, stream and write methods throw. Output streams opened here are
 * passed through CreativeInfoManager.onFileOutputStream, and only the string-path input stream is
 * reported to CreativeInfoManager.onFileInputStream. The class keeps no state, and every call
 * checks the gate again.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class imobilemaioFilesBridge {
	public static boolean fileExists(File file) {
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileExists(Ljava/io/File;)Z");
        // A denied check returns false, the same as a missing file, so callers cannot tell a
        // blocked check from an absent file.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.exists();
        else
            return false;
    }
    
    public static boolean fileMkdirs(File file){
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        // When denied, this returns false just as File.mkdirs does on failure, so nothing is
        // created and no exception is raised.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.mkdirs();
        else
        	return false;
    }
    
    public static long fileLength(File file){
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileLength(Ljava/io/File;)J");
        // A denied call reports 0, the same value File.length gives for a missing or empty file.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.length();
        else
        	return 0;
    }

    public static boolean fileDelete(File file){
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileDelete(Ljava/io/File;)Z");
        // When denied, the file is left in place and false is returned.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.delete();
        else
        	return false;
    }
    
    public static String fileGetPath(File file){
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        // A denied call returns a new empty String rather than null, so callers that concatenate
        // or compare the path do not hit a NullPointerException.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.getPath();
        else
        	return new String();
    }
    
    public static File[] fileListFiles(File file){
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        // When denied, an empty array is returned, while File.listFiles returns null for a
        // non-directory, so a null result here can only come from the real call.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.listFiles();
        else
        	return new File[0];
    }
    
    public static boolean fileCreateNewFile(File file) throws IOException{
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");
        // Unlike the query methods, a denied create throws a bare IOException, the checked
        // exception the real call already declares.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
            return file.createNewFile();
        else
        	throw new IOException();
    }
    
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // The stream is opened first and then handed to CreativeInfoManager.onFileOutputStream with
        // the path. The object returned from that call, not the raw stream, goes back to the caller.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
        	return CreativeInfoManager.onFileOutputStream("jp.maio.sdk.android", file.getPath(), new FileOutputStream(file));
        else
        	throw new FileNotFoundException();
    }
    
    public static FileOutputStream fileOutputStreamCtor(String file) throws FileNotFoundException {
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        // This works like the File overload, but the path string goes directly to both the stream
        // constructor and onFileOutputStream.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
        	return CreativeInfoManager.onFileOutputStream("jp.maio.sdk.android", file, new FileOutputStream(file));
        else
        	throw new FileNotFoundException();
    }
    
    public static void fileOutputStreamWrite(FileOutputStream targetInstance, byte[] bytes, int offset, int length) throws IOException {
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        // The write goes straight to the given stream with no CreativeInfoManager call; a denied
        // write throws IOException and writes nothing.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
        	targetInstance.write(bytes, offset, length);
        else
        	throw new IOException();
    }
    
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        // The File overload opens the stream without any CreativeInfoManager report, unlike the
        // String overload below.
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android"))
        	return new FileInputStream(file);
        else
        	throw new FileNotFoundException();
    }
    
    public static FileInputStream fileInputStreamCtor(String filePath) throws FileNotFoundException {
        Logger.d("imobilemaioFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/imobilemaioFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (FilesBridge.isFilesEnabled("jp.maio.sdk.android")) {
	        FileInputStream inputStream = new FileInputStream(filePath);
	        // The report is made only after the open succeeds, so a FileNotFoundException from the
	        // constructor skips it; the raw stream, not a wrapper, is returned.
	        CreativeInfoManager.onFileInputStream("jp.maio.sdk.android", inputStream, filePath);
	        return inputStream;
        } else {
        	throw new FileNotFoundException();
        }
    }
}
