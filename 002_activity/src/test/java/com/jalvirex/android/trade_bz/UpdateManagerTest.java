/*
 * Drives UpdateManager against the stub update server on port 18765 and the patched
 * DownloadManager shadow Dm. query writes zip packages into a temp folder and serves them, then
 * runs the version check. It pumps the main looper until the completion listener fires or a dialog
 * appears. Tests then click the dialog's button and push status changes through Dm.last and
 * content notifications. They finish the download by copying the served file to its destination
 * and broadcasting completion. The final checks cover the unzip and relaunch or the install
 * intent, and one test covers the static size, percent and status helpers.
 */
package com.jalvirex.android.trade_bz;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static com.jalvirex.android.base.update.UpdateManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.android.app_engine.utils.DownloadManagerPro;
import com.jalvirex.android.app_engine.utils.PreferencesUtils;
import com.jalvirex.android.base.update.UpdateDialog;
import com.jalvirex.android.base.update.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import stub.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateManagerTest.Dm.class)
public class UpdateManagerTest {

    /** Host fix: a device's new download is pending and its cursor reads sizes with getInt. */
    @Implements(DownloadManager.class)
    public static class Dm extends ShadowDownloadManager {
        /**
         * The last request enqueued, kept so tests can set its status and sizes and read its
         * destination and URI; it is static, so setUp clears it for each test.
         */
        static Request last;

        @Implementation
        @Override
        protected long enqueue(Request r) {
            // Marks the request pending before the base shadow records it, so a fresh download
            // starts in that state.
            shadowOf(last = r).setStatus(STATUS_PENDING);
            return super.enqueue(r);
        }

        @Implementation
        @Override
        protected Cursor query(Query q) {
            // Rebuilds the base result as a MatrixCursor holding only bytes-so-far, total size and
            // status. Sizes are read with getLong and status with getInt, and this copy is what
            // the manager receives.
            Cursor c = super.query(q);
            String[] cols = {COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES, COLUMN_STATUS};
            MatrixCursor m = new MatrixCursor(cols);
            while (c.moveToNext()) {
                m.addRow(new Object[] {c.getLong(c.getColumnIndex(cols[0])), c.getLong(c.getColumnIndex(cols[1])),
                        c.getInt(c.getColumnIndex(cols[2]))});
            }
            return m;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private Activity activity;
    /**
     * Read in polling loops; volatile keeps a count bumped on another thread visible to those
     * loops.
     */
    private volatile int completed;

    @Before
    public void setUp() {
        // The download destination lies under the external files dir, so storage must read as
        // mounted in each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the request left over from a previous test.
        Dm.last = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Frees port 18765 for the next test; server is null when a test never started one.
        if (null != server) server.stop(0);
    }

    private UpdateManager manager() {
        UpdateManager manager = new UpdateManager((CoreApplication) activity.getApplication(), activity, "交易");
        manager.setQueryVersionCompleteListener(() -> completed++);
        return manager;
    }

    /**
     * Each name becomes a zip holding one index.html. The tests rely on the name carrying the
     * offered version: m-1.zip and m-2.zip give H5 versions 1 and 2, and app-2.apk gives Android
     * version 2.
     */
    private UpdateManager query(String... packages) throws Exception {
        File dir = tmp.newFolder();
        for (String name : packages) {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name)));
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<p>2</p>".getBytes());
            zip.close();
        }
        server = UpdateServer.start(18765, dir);
        // Waits until the query completes or a dialog appears, whichever comes first.
        return run(manager(), () -> null != ShadowDialog.getLatestDialog());
    }

    private UpdateManager run(UpdateManager manager, Callable<Boolean> done) throws Exception {
        // The count is taken before the run, so the wait also works for a manager that is reused.
        int before = completed;
        manager.startQueryUpdateTask();
        waitFor(() -> completed > before || done.call());
        return manager;
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round; the
        // final assert fails the test on a timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private UpdateDialog clickUpdate(String file) {
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The click enqueues the download, and the idle runs any work the click posted before the
        // request is checked.
        dialog.getDownloadDone().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The file goes into a fixed subfolder of the app's external files dir, named m.zip for an
        // H5 package or update.apk for the app.
        assertEquals(new File(activity.getExternalFilesDir(null), "jalvirex/" + file).getPath(),
                shadowOf(Dm.last).getDestination().getPath());
        return dialog;
    }

    private void progress(int status) {
        // Sets the new status on the shadow request and notifies the download content URI. The
        // idle then lets the manager's reaction, such as a dialog refresh, run.
        shadowOf(Dm.last).setStatus(status);
        activity.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishDownload() throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(Dm.last);
        // Does the system download's work itself: it fetches the request URI from the stub server
        // and writes the bytes to the destination. It then marks the request successful and
        // broadcasts DOWNLOAD_COMPLETE with the request id.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath());
        }
        request.setStatus(STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, request.getId()));
    }

    @Test
    public void noNewerVersionCompletesWithoutDialog() throws Exception {
        // Version 1 is not newer, so the listener fires once and no dialog opens; -1 means no app
        // package was offered.
        UpdateManager manager = query("m-1.zip");
        assertEquals(1, completed);
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> 1 == manager.getLatestH5VersionCode());
        assertEquals(-1, manager.getLatestAndroidVersionCode());
    }

    @Test
    public void h5UpdateDownloadsShowsProgressUnzipsAndRelaunches() throws Exception {
        // The stale folder inside www lets the test check that unpacking replaces what was there.
        File www = new File(activity.getFilesDir(), "www");
        new File(www, "old").mkdirs();
        UpdateManager manager = query("m-2.zip");
        // A dialog opened instead, so the query has not reported completion.
        assertEquals(0, completed);
        waitFor(() -> 2 == manager.getLatestH5VersionCode());
        assertEquals("2", manager.getLatestH5VersionName());
        // With no apk offered, the Android version name is empty.
        assertEquals("", manager.getLatestAndroidVersionName());
        UpdateDialog dialog = clickUpdate("m.zip");

        // The total 2 << 20 is 2 MiB and the bytes so far 1 << 19 are 512 KiB, giving 512K/2M and
        // 25%. The bar holds the raw byte count, 524288.
        shadowOf(Dm.last).setTotalSize(2 << 20);
        shadowOf(Dm.last).setBytesSoFar(1 << 19);
        progress(STATUS_RUNNING);
        assertEquals("已完成：512K/2M", dialog.getProgressText().getText().toString());
        assertEquals("25%", dialog.getPercentProgress().getText().toString());
        assertEquals(1 << 19, dialog.getProgressBar().getProgress());

        finishDownload();
        waitFor(() -> !dialog.isShowing());
        assertEquals(2, PreferencesUtils.getInt(activity, "h5_version"));
        assertTrue(new File(www, "index.html").isFile());
        assertFalse(new File(www, "old").exists());
        assertFalse(new File(www, "2.zip").exists());
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void nativeUpdateWinsRetriesFailedDownloadAndInstalls() throws Exception {
        // With both an H5 and an app package offered, the app update is the one downloaded, as
        // update.apk.
        UpdateManager manager = query("m-2.zip", "app-2.apk");
        waitFor(() -> 2 == manager.getLatestAndroidVersionCode());
        UpdateDialog dialog = clickUpdate("update.apk");

        // A failed status turns the dialog into a retry: the text reads 下载失败 and the button reads
        // 重新下载. The listener fires once, and no request remains in the DownloadManager.
        progress(STATUS_FAILED);
        assertEquals("下载失败", dialog.getProgressText().getText().toString());
        assertEquals("重新下载", dialog.getDownloadDone().getText().toString());
        assertEquals(1, completed);
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());

        // Clicking again enqueues a fresh request, which is then completed.
        clickUpdate("update.apk");
        finishDownload();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The install intent views the apk through a FileProvider URI ending in update/update.apk,
        // with the package-archive MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(".fileprovider/update/update.apk"));
    }

    @Test
    public void failedQueriesCompleteAndToastWhenAsked() throws Exception {
        // Nothing listens on the port yet, so the query fails; it still completes, and no toast
        // shows by default.
        UpdateManager manager = run(manager(), () -> false);
        assertEquals(0, ShadowToast.shownToastCount());

        manager.setToastWhenQueryFailed(true);
        // Two bad answers, an error reply with error_no 1 and a body that is not JSON; with toasts
        // on, each must complete and show 检测版本更新失败.
        for (String answer : new String[] {"{\"error_no\":1,\"error_info\":\"x\"}", "<html>"}) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
            server.createContext("/query", exchange -> {
                exchange.sendResponseHeaders(200, answer.getBytes().length);
                exchange.getResponseBody().write(answer.getBytes());
                exchange.close();
            });
            server.start();
            int toasts = ShadowToast.shownToastCount();
            run(manager, () -> false);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("检测版本更新失败", ShadowToast.getTextOfLatestToast());
            server.stop(0);
        }
        // Three failed queries give three completions and never a dialog.
        assertEquals(3, completed);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sizePercentAndStatusEdges() {
        // getAppSize prints 0 as 0M, shows values below 1024 in bytes, 1536 as 1.5K and 1 << 20 as
        // 1M.
        assertEquals("0M", getAppSize(0).toString());
        assertEquals("1023B", getAppSize(1023).toString());
        assertEquals("1.5K", getAppSize(1536).toString());
        assertEquals("1M", getAppSize(1 << 20).toString());
        // getPercent gives 0% when the total or the done count is 0, gives 33% for 1 of 3, and
        // caps 11 of 10 at 100%.
        assertEquals("0%", getPercent(5, 0));
        assertEquals("0%", getPercent(0, 5));
        assertEquals("33%", getPercent(1, 3));
        assertEquals("100%", getPercent(11, 10));
        // Pending, paused and running count as downloading; successful and failed do not.
        assertTrue(isDownloading(STATUS_PENDING) && isDownloading(STATUS_PAUSED)
                && isDownloading(STATUS_RUNNING));
        assertFalse(isDownloading(STATUS_SUCCESSFUL) || isDownloading(STATUS_FAILED));
    }
}
