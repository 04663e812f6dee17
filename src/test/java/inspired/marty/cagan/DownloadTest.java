/*
 * Robolectric tests for FileDownloadTask with ApkDownloadStorage against a local TestServer. They
 * cover the download, the MD5 check, placement on the SD card or in the data cache folder, reuse
 * of a cached file, resuming a partial temp file, the retry after a bad checksum, and the failure
 * codes for a bad address, server errors and no network. SdcardCache trimming and bitmap decoding
 * are tested too. Each test builds a CacheRequest and runs it through run(), which collects
 * listener callbacks as short strings in events and keeps the last file in result. The test then
 * asserts on those strings and on the server's request log.
 */
package inspired.marty.cagan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import inspired.marty.cagan.cache.ApkDownloadStorage;
import inspired.marty.cagan.cache.SdcardCache;
import inspired.marty.cagan.callback.ExtendedDownloadListener;
import inspired.marty.cagan.info.CacheRequest;
import inspired.marty.cagan.install.FileDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A fixed 50,000-byte APK body, filled from a seeded Random so every run serves the same bytes
     * and MD5.
     */
    private final byte[] apk = new byte[50000];
    private TestServer server;
    /**
     * Callback names in the order they were delivered; cleared at the start of each run.
     */
    private final List<String> events = new ArrayList<>();
    private File result;

    @Before
    public void setUp() throws Exception {
        new java.util.Random(1).nextBytes(apk);
        server = new TestServer();
        // The root prefix makes every path serve the APK unless a longer prefix is registered.
        server.bodies.put("/", apk);
        // A Wi-Fi-only device: Wi-Fi is connected and no mobile network type is reported.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both data and external storage report 100000 free blocks, so space checks pass.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Creates the SD card cache directory before any download is moved there.
        SdcardCache.getInstance().ensureDirectory();
    }

    @After
    public void tearDown() {
        // Stops the server and clears any proxy properties it set.
        server.stop();
    }

    private void setNetwork(NetworkInfo active) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
    }

    private static String md5(byte[] data) throws Exception {
        // %032x keeps leading zero digits, so the hex always has the 32 characters of an MD5
        // string.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private void run(CacheRequest request) throws Exception {
        run(request, false);
    }

    /** Stepwise, the server holds its answer until the start, then the progress, is reported. */
    private void run(CacheRequest request, boolean stepwise) throws Exception {
        events.clear();
        if (stepwise) {
            // Fresh latches for each stepwise run: the server waits on the first before its
            // headers and on the second after half the body.
            server.headersGate = new CountDownLatch(1);
            server.bodyGate = new CountDownLatch(1);
        }
        FileDownloadTask task = new FileDownloadTask(context, request, ApkDownloadStorage.getInstance(),
                new ExtendedDownloadListener() {
                    public void onStart(String id) { events.add("start"); }
                    public void onProgress(String id, int progress, int total) { events.add("progress"); }
                    public void onComplete(String id, File file) { events.add("cached"); result = file; }
                    public void onCompleteSized(String id, File file, long startTime) { events.add(file == null ? "done without file" : "done"); result = file; }
                    public void onFailed(String id, int code, long startTime) { events.add("failed " + code); }
                });
        task.execute();
        if (stepwise) {
            // The start event must arrive while the server still holds its headers, and a progress
            // event while it holds the second half. Both are therefore reported before the
            // transfer ends.
            waitFor("start");
            server.headersGate.countDown();
            waitFor("progress");
            server.bodyGate.countDown();
        }
        // Waits for the background work; idling the main looper afterwards delivers callbacks
        // still queued there.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(String event) throws Exception {
        // Polls up to 500 times, 10 ms apart, about 5 s, idling the main looper each time so
        // posted callbacks run. The server's gates time out after the same 5 s.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.contains(event));
    }

    @Test
    public void wifiOnlyDownloadIsCheckedMovedToTheSdCardAndThenServedFromCache() throws Exception {
        // The request carries the URL, the expected MD5 of the APK and its length.
        CacheRequest request = new CacheRequest(server.url("/fresh.apk"), md5(apk), apk.length);
        run(request, true);
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        assertEquals("done", events.get(events.size() - 1));
        // After start, only progress events may come before the single done; no cached or failed
        // event appears.
        assertEquals(List.of("done"), events.subList(events.indexOf("start") + 1, events.size()).stream()
                .filter(e -> !e.equals("progress")).toList());
        // The finished file must be the SD card cache's file of that name and hold the exact bytes
        // served.
        assertEquals(SdcardCache.getInstance().getFile(result.getName()), result);
        assertArrayEquals(apk, Files.readAllBytes(result.toPath()));

        // A second run of the same request is answered from cache: only cached is reported, and
        // the server still saw only the first request.
        run(request);
        assertEquals(List.of("cached"), events);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void withoutAnSdCardTheFileGoesToTheDataFolder() throws Exception {
        // With external storage removed, the file lands in the app's cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        run(new CacheRequest(server.url("/data.apk"), md5(apk), apk.length));
        assertEquals("done", events.get(events.size() - 1));
        assertEquals(context.getCacheDir(), result.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(result.toPath()));
    }

    @Test
    public void badMd5FailsOnceAndTheRetryStartsAgainAfterA416() throws Exception {
        // Same length as the APK but one byte changed, so only the MD5 check can fail.
        byte[] wrong = apk.clone();
        wrong[0]++;
        server.bodies.put("/bad.apk", wrong);
        CacheRequest request = new CacheRequest(server.url("/bad.apk"), md5(apk), apk.length);
        run(request);
        // The checksum mismatch appears as failed 7 exactly once, with no done and no failed 6.
        assertEquals(1, Collections.frequency(events, "failed 7"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("done") || e.startsWith("failed 6")));

        server.bodies.put("/bad.apk", apk);
        run(request);
        assertEquals("done", events.get(events.size() - 1));
        assertEquals(1, Collections.frequency(events, "done"));
        assertArrayEquals(apk, Files.readAllBytes(result.toPath()));
        // The log shows the retry first asked for bytes from 50000, the length of the earlier
        // download. The server answers 416 because 50000 is not below the body length, and the
        // task then fetches the whole file again without a range.
        assertEquals(List.of("/bad.apk", "/bad.apk bytes=" + apk.length + "-", "/bad.apk"), server.requests);
    }

    @Test
    public void noNetworkBadAddressAndServerErrorsFail() throws Exception {
        // An ftp address fails with code 7 before any start event or server request.
        run(new CacheRequest("ftp://host/app.apk", md5(apk), apk.length));
        assertEquals(List.of("failed 7"), events);
        server.bodies.clear();
        // With no bodies every request gets 404. The run ends in failed 6 after five requests, all
        // for gone.apk, since the ftp run made none.
        run(new CacheRequest(server.url("/gone.apk"), md5(apk), apk.length));
        assertEquals("failed 6", events.get(events.size() - 1));
        assertEquals(5, server.requests.size());

        // With no active network the task fails with code 5 and sends no request.
        setNetwork(null);
        run(new CacheRequest(server.url("/offline.apk"), md5(apk), apk.length));
        assertEquals(List.of("failed 5"), events);
        assertEquals(5, server.requests.size());
    }

    @Test
    public void halfWrittenTempFileIsResumed() throws Exception {
        CacheRequest request = new CacheRequest(server.url("/resume.apk"), md5(apk), apk.length);
        // The temp file is named by the storage key plus .tmp in the app cache directory; writing
        // the first 20000 bytes there leaves a partial download for the task to find.
        String key = ApkDownloadStorage.getInstance().keyOf(request);
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), key + ".tmp"))) {
            out.write(apk, 0, 20000);
        }
        run(request);
        // Only the final bytes are checked; a resume with bytes=20000- would get 206 and the
        // remaining 30000 bytes from the server.
        assertEquals("done", events.get(events.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(result.toPath()));
    }

    @Test
    public void sdcardCacheDropsExpiredAndOldestFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "upkeep");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Expired is 10 days old, past the 5-day limit; the other three files total 1800 bytes
        // against a 1000-byte limit.
        File expired = file(dir, "expired", 10, now - 10L * 24 * 3600 * 1000);
        File oldest = file(dir, "oldest", 600, now - 3000000);
        File older = file(dir, "older", 600, now - 2000000);
        File newest = file(dir, "newest", 600, now - 1000000);
        // Trimming starts from the constructor. Expired goes by age, then oldest and older go in
        // age order, since keeping both newer files would still leave 1200 bytes, over the 1000
        // limit.
        SdcardCache cache = new SdcardCache("upkeep", 1000, 5L * 24 * 3600 * 1000);
        // Polls up to 100 times, 50 ms apart, because the trimming may finish after the
        // constructor returns.
        for (int i = 0; i < 100 && older.exists(); i++) Thread.sleep(50);
        assertFalse(expired.exists());
        assertFalse(oldest.exists());
        assertFalse(older.exists());
        assertTrue(newest.exists());

        String url = "http://host/icon.png";
        assertFalse(cache.hasFile(url));
        // A 6x3 blue PNG with a red bottom-right pixel is written with ImageIO at the path the
        // cache gives the URL. It checks that decodeBitmap keeps the size and the pixel positions.
        BufferedImage png = new BufferedImage(6, 3, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 6; x++) for (int y = 0; y < 3; y++) png.setRGB(x, y, Color.BLUE);
        png.setRGB(5, 2, Color.RED);
        ImageIO.write(png, "png", new File(cache.getFilePath(url)));
        assertTrue(cache.hasFile(url));
        Bitmap decoded = cache.decodeBitmap(url);
        assertEquals(6, decoded.getWidth());
        assertEquals(3, decoded.getHeight());
        assertEquals(Color.BLUE, decoded.getPixel(0, 0));
        assertEquals(Color.RED, decoded.getPixel(5, 2));
        // A blank URL has no cache path.
        assertNull(cache.getFilePath(" "));
    }

    /**
     * Writes size zero-valued bytes and backdates the modification time, which the trimming test
     * uses for age and order.
     */
    private static File file(File dir, String name, int size, long modified) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(modified);
        return f;
    }
}
