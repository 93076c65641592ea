/*
 * Wraps java.io.File queries and file stream constructors for the "com.yandex.mobile.ads" package.
 * Every method logs the call and then checks FilesBridge.isFilesEnabled for that package. When
 * access is enabled, the original File call runs unchanged. When it is disabled, query methods
 * return a neutral value (false, an empty String, 0 or a zero-length array) and the stream
 * constructors throw FileNotFoundException. Only opened output streams are also routed through
 * CreativeInfoManager before the caller receives them.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class YandexMobileAdsFilesBridge {
    public static boolean fileDelete(File targetInstance) {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileDelete(Ljava/io/File;)Z");

        // A denied delete reports false, the same result File.delete gives when deletion fails, so
        // callers cannot tell a denial from an ordinary failure.
        return FilesBridge.isFilesEnabled("com.yandex.mobile.ads") ? targetInstance.delete() : false;
    }

    public static boolean fileExists(File targetInstance) {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileExists(Ljava/io/File;)Z");

        return FilesBridge.isFilesEnabled("com.yandex.mobile.ads") ? targetInstance.exists() : false;
    }

    public static String fileGetPath(File targetInstance) {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");

        // Disabled access yields a new empty String rather than null, so string operations on the
        // result do not throw.
        return FilesBridge.isFilesEnabled("com.yandex.mobile.ads") ? targetInstance.getPath() : new String();
    }

    public static long fileLength(File targetInstance) {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileLength(Ljava/io/File;)J");

        // A disabled check reports 0, the same value File.length returns for a missing file.
        return FilesBridge.isFilesEnabled("com.yandex.mobile.ads") ? targetInstance.length() : 0;
    }

    public static File[] fileListFiles(File targetInstance) {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");

        // The enabled branch can still return null from listFiles when the path is not a directory
        // or cannot be read. Only the disabled branch is guaranteed to return a zero-length array.
        return FilesBridge.isFilesEnabled("com.yandex.mobile.ads") ? targetInstance.listFiles() : new File[0];
    }

    public static boolean fileMkdirs(File targetInstance) {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileMkdirs(Ljava/io/File;)Z");

        return FilesBridge.isFilesEnabled("com.yandex.mobile.ads") ? targetInstance.mkdirs() : false;
    }

    public static FileOutputStream fileOutputStreamCtor(File targetInstance) throws FileNotFoundException {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        // A denial is raised as FileNotFoundException, which the method already declares, so
        // callers that handle a missing file handle a denial the same way.
        if (!FilesBridge.isFilesEnabled("com.yandex.mobile.ads")) {
            throw new FileNotFoundException();
        }
        // Constructing the stream creates or truncates the file before CreativeInfoManager sees
        // it. The caller receives whatever stream onFileOutputStream returns for this package and
        // path.
        FileOutputStream fos = new FileOutputStream(targetInstance);
        return CreativeInfoManager.onFileOutputStream("com.yandex.mobile.ads", targetInstance.getPath(), fos);
    }

    public static FileInputStream fileInputStreamCtor(File targetInstance) throws FileNotFoundException {
        Logger.d("YandexMobileAdsFiles" + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/YandexMobileAdsFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");

        if (!FilesBridge.isFilesEnabled("com.yandex.mobile.ads")) {
            throw new FileNotFoundException();
        }

        // Input streams are returned exactly as opened, without passing through
        // CreativeInfoManager.
        return new FileInputStream(targetInstance);
    }
}
