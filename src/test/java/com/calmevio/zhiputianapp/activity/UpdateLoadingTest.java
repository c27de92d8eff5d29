/*
 * Checks the in-app update flow, where opening UpdateLoading starts UpdateService. The service
 * downloads the APK from the test backend to external storage and reports progress in notification
 * 0. It then either starts the package installer or reports a failed download. Robolectric cannot
 * parse an archive, so the package manager is told directly which signature the downloaded file
 * carries, and setUp gives the installed app its own signature; the two tests use this to drive
 * the matching and the mismatched case.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.util.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateLoadingTest {

    /**
     * Installed as the app's own signature in setUp; archiveSignedWith(APP_KEY) makes the
     * downloaded archive report the same key.
     */
    private static final Signature APP_KEY = new Signature(new byte[]{1, 2, 3});

    private Application app;
    private File apk;

    @Before
    public void setUp() {
        TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted so the download target under it can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The expected download path, which is the app name plus .apk under calmevio/download on
        // external storage; the file's bytes and the installer intent's data are both checked
        // against it.
        apk = new File(Environment.getExternalStorageDirectory(), "calmevio/download/" + app.getString(R.string.app_name) + ".apk");
        // Gives the installed package exactly one signature, which the archive's reported
        // signature is compared with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{APP_KEY};
    }

    /** Robolectric has no package parser: this is what it reports about the downloaded file. */
    private void archiveSignedWith(Signature key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /** Opens the update screen and runs the service it starts. */
    private UpdateLoading startUpdate() {
        UpdateLoading screen = Robolectric.setupActivity(UpdateLoading.class);
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // Builds and starts the service by hand, because Robolectric only records the start intent
        // and does not run the service on its own.
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        return screen;
    }

    private String progress() {
        // Returns null once notification 0 is gone, which the first test waits for as the end of
        // the download.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Waits for the download thread without running the main looper, where its result arrives. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for at most ten seconds, then fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    @Test
    public void apkFromTheBackendReaches100PercentAndGoesToTheInstaller() throws Exception {
        archiveSignedWith(APP_KEY);
        startUpdate();
        // Reaching 100% is seen by polling alone; the final result arrives on the main looper,
        // which waitFor does not run, so the removal of the notification is awaited with
        // TestBackend.await.
        waitFor(() -> "100%".equals(progress()));
        TestBackend.await(() -> progress() == null);

        // The saved file must equal the APK the backend serves, byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/app_latest.apk")), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void archiveNotSignedLikeTheAppIsReportedAsAFailedDownload() throws Exception {
        archiveSignedWith(new Signature(new byte[]{9}));
        UpdateLoading screen = startUpdate();
        waitFor(() -> "100%".equals(progress()));
        TestBackend.await(() -> "下载失败！".equals(progress()));
        // Runs the main looper 500 ms further, so any delayed step after the failure has already
        // happened before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("下载失败！", ((TextView) screen.findViewById(R.id.update_progress_tv)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
