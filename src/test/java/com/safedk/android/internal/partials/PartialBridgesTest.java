package com.safedk.android.internal.partials;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.safedk.android.SafeDKSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartialBridgesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Settings are per capability and per package and are shared across tests, so every switch
     * used here is turned back on afterwards.
     */
    @After
    public void switchesOn() {
        for (String name : new String[]{SafeDKSettings.NETWORK, SafeDKSettings.FILES, SafeDKSettings.CAMERA, SafeDKSettings.PACKAGE_MANAGER}) {
            for (String pkg : new String[]{"com.my.target", "com.inmobi", "net.nend.android", "jp.maio.sdk.android", "com.yandex.metrica"}) {
                SafeDKSettings.set(name, pkg, true);
            }
        }
    }

    /**
     * Joins every message for the tag, one per line, so a contains check can search all entries.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void networkCallsPassAreReportedAndReleaseTheirStreamOnDisconnect() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("creative"));
        server.start();
        try {
            // Opening, output, response code, input and disconnect all go through the same bridge,
            // so every report names com.my.target.
            HttpURLConnection conn = (HttpURLConnection) myTargetNetworkBridge.urlOpenConnection(server.url("/ad").url());
            conn.setDoOutput(true);
            OutputStream out = myTargetNetworkBridge.urlConnectionGetOutputStream(conn);
            out.write("q=1".getBytes());
            assertEquals(200, myTargetNetworkBridge.httpUrlConnectionGetResponseCode(conn));
            InputStream in = myTargetNetworkBridge.urlConnectionGetInputStream(conn);
            // The input stream is kept per connection in followedStreams until disconnect, which
            // must remove the entry.
            assertSame(in, NetworkBridge.followedStreams.get(conn));
            byte[] body = new byte[8];
            // "creative" is 8 bytes, read in full; that is the count in the response report.
            assertEquals(8, in.read(body, 0, 8));
            myTargetNetworkBridge.httpUrlConnectionDisconnect(conn);
            assertFalse(NetworkBridge.followedStreams.containsKey(conn));
            // The body written through the bridged output stream reaches the server unchanged.
            assertEquals("q=1", server.takeRequest().getBody().readUtf8());
            String reports = logs("SafeDKNetwork");
            assertTrue(reports, reports.contains("com.my.target request " + server.url("/ad")));
            assertTrue(reports, reports.contains("com.my.target response " + server.url("/ad") + ": 8 bytes"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void networkCallsAreRefusedWhenOff() throws Exception {
        // With NETWORK off for com.my.target, opening throws IOException "Network access denied.",
        // network info reads as null and loadUrl is dropped.
        SafeDKSettings.set(SafeDKSettings.NETWORK, "com.my.target", false);
        try {
            myTargetNetworkBridge.urlOpenConnection(new URL("http://127.0.0.1:9/"));
            fail();
        } catch (IOException e) {
            assertEquals("Network access denied.", e.getMessage());
        }
        assertNull(myTargetNetworkBridge.connectivityManagerGetActiveNetworkInfo(
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)));
        WebView webView = new WebView(app);
        myTargetNetworkBridge.webviewLoadUrl(webView, "http://127.0.0.1/ad");
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Turning nend off blocks only nend's calls. Turning it on again lets the same call load.
        SafeDKSettings.set(SafeDKSettings.NETWORK, "net.nend.android", false);
        nendNetworkBridge.webviewLoadDataWithBaseURL(webView, "http://127.0.0.1/", "<p>ad</p>", "text/html", "UTF-8", null);
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        SafeDKSettings.set(SafeDKSettings.NETWORK, "net.nend.android", true);
        nendNetworkBridge.webviewLoadDataWithBaseURL(webView, "http://127.0.0.1/", "<p>ad</p>", "text/html", "UTF-8", null);
        assertEquals("<p>ad</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void filesPassWhenOnAndGiveNeutralValuesWhenOff() throws Exception {
        File file = new File(app.getCacheDir(), "creative.bin");
        FileOutputStream out = imobilemaioFilesBridge.fileOutputStreamCtor(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // With FILES on, writing, exists, length and opening all act on the real file.
        assertTrue(nendFilesBridge.fileExists(file));
        assertEquals(3, inMobiFilesBridge.fileLength(file));
        imobilemaioFilesBridge.fileInputStreamCtor(file.getPath()).close();

        // When off, the calls return neutral values even though the file still exists: exists is
        // false, length is 0 and opening throws FileNotFoundException.
        SafeDKSettings.set(SafeDKSettings.FILES, "net.nend.android", false);
        SafeDKSettings.set(SafeDKSettings.FILES, "com.inmobi", false);
        SafeDKSettings.set(SafeDKSettings.FILES, "jp.maio.sdk.android", false);
        assertFalse(nendFilesBridge.fileExists(file));
        assertEquals(0, inMobiFilesBridge.fileLength(file));
        try {
            imobilemaioFilesBridge.fileInputStreamCtor(file.getPath());
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void threadBridgeReportsThenRuns() {
        final List<String> seen = new ArrayList<>();
        // The executor runs the task straight away. The thread report must already be logged when
        // the task reads the log, so the second entry starts with it.
        nendThreadBridge.executorExecute(new Executor() {
            @Override
            public void execute(Runnable r) {
                seen.add("executor");
                r.run();
            }
        }, new Runnable() {
            @Override
            public void run() {
                seen.add(logs("SafeDKThreads"));
            }
        });
        assertEquals(2, seen.size());
        assertTrue(seen.get(1).startsWith("net.nend.android starts a thread"));
    }

    @Test
    public void cameraIntentIsBlockedWhenCameraIsOff() {
        SafeDKSettings.set(SafeDKSettings.CAMERA, "com.my.target", false);
        // With CAMERA off only the image-capture intent is blocked; a view intent still starts.
        // NEW_TASK is set because these start from the application, not an activity.
        myTargetCameraBridge.activityStartActivity(app, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertNull(shadowOf(app).getNextStartedActivity());
        myTargetCameraBridge.activityStartActivity(app, new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // With CAMERA back on the capture intent goes through.
        SafeDKSettings.set(SafeDKSettings.CAMERA, "com.my.target", true);
        myTargetCameraBridge.activityStartActivity(app, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void videoBridgeReportsThenStarts() throws Exception {
        // Registers 1000 ms of media for "ad.mp4" so prepare succeeds on the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("ad.mp4");
        mp.prepare();
        // Start is reported under SafeDKCreatives and still starts playback.
        myTargetVideoBridge.MediaPlayerStart(mp);
        assertTrue(logs("SafeDKCreatives").contains("com.my.target plays video"));
        assertTrue(mp.isPlaying());
    }

    @Test
    public void packageManagerGivesInstalledPackagesOnlyWhenOn() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(info);
        List<PackageInfo> packages = AppMetricaPackagemanagerBridge.packageManagerGetInstalledPackages(app.getPackageManager(), 0);
        boolean found = false;
        for (PackageInfo p : packages) found |= p.packageName.equals("com.example.installed");
        assertTrue(found);
        SafeDKSettings.set(SafeDKSettings.PACKAGE_MANAGER, "com.yandex.metrica", false);
        // With com.yandex.metrica switched off the list is empty rather than null.
        assertTrue(AppMetricaPackagemanagerBridge.packageManagerGetInstalledPackages(app.getPackageManager(), 0).isEmpty());
    }
}
