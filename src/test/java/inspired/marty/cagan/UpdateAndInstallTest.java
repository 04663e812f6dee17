/*
 * Routes HTTP traffic through a local TestServer acting as proxy, feeds it canned update
 * responses, and checks what the update task reports to its listener and what the install handler
 * stores and sends. The check helper primes a response body, runs the task to completion and
 * drains the main looper before reading the shared answer field. Install tests run a handler to
 * completion and read its saved record back from the cache store.
 */
package inspired.marty.cagan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import inspired.marty.cagan.device.dev.update.Bean_Dev_App_UpdateInfo;
import inspired.marty.cagan.device.dev.update.Interface_Dev_App_UpdateLoader_Listener;
import inspired.marty.cagan.device.dev.update.UpdateCheckTask;
import inspired.marty.cagan.device.info.DeviceIdentity;
import inspired.marty.cagan.info.IdSource;
import inspired.marty.cagan.info.TrackingRecord;
import inspired.marty.cagan.install.InstallHandler;
import inspired.marty.cagan.web.CacheStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndInstallTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer stats;
    /**
     * Set by the listener: the update info bean on an offer, the string "none" otherwise; reset
     * before each check so a value from an earlier call cannot pass.
     */
    private Object answer;

    @Before
    public void setUp() throws Exception {
        stats = new TestServer();
        // Proxying and tunnelling are both set up before every test so requests for the stats host
        // reach this server, which is why the first recorded update request is a CONNECT line.
        stats.useAsProxy();
        stats.tunnelHttps("stats.service.example");
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp starts with a fresh server and an empty
        // request log.
        stats.stop();
    }

    private Object check(String json) throws Exception {
        // A null json leaves the body map untouched, which lets a caller clear it first to
        // exercise a request with no canned answer.
        if (json != null) stats.bodies.put("/app/v3/dev_update", json.getBytes("UTF-8"));
        answer = null;
        UpdateCheckTask task = new UpdateCheckTask(context, new Interface_Dev_App_UpdateLoader_Listener() {
            public void onGetDevAppUpdateInfo(Context c, Bean_Dev_App_UpdateInfo info) { answer = info; }
            public void onNoGetUpdateInfo(Context c) { answer = "none"; }
        });
        task.execute();
        // get blocks until the background work ends; idling the main looper then runs any listener
        // call posted back to it, so answer is read only after that.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        Bean_Dev_App_UpdateInfo info = (Bean_Dev_App_UpdateInfo) check(
                "{\"\":{\"url\":\"http://host/new.apk\",\"\":5,\"tips\":\"faster\"}}");
        assertEquals("http://host/new.apk", info.getUrl());
        assertEquals(5, info.getVersionCode());
        assertEquals("faster", info.getUpdateTips());
        assertEquals("CONNECT stats.service.example:443", stats.requests.get(0));
        String request = stats.requests.get(1);
        // The unique id follows the path directly with no separator, and further parameters such
        // as app come after it as & pairs.
        assertTrue(request.startsWith("/app/v3/dev_update" + new DeviceIdentity(context).getUniqueId()));
        assertTrue(request.contains("&app="));
    }

    @Test
    public void sameOrOlderVersionOrFailedRequestOffersNothing() throws Exception {
        // The test expects version 1 not to count as newer, and a reply without a url to give no
        // offer either.
        assertEquals("none", check("{\"\":{\"url\":\"http://host/new.apk\",\"\":1}}"));
        assertEquals("none", check("{\"\":{\"\":9}}"));
        stats.bodies.clear();
        // With the bodies cleared the server has nothing for the update path, and the listener
        // must still get the none callback.
        assertEquals("none", check(null));
    }

    @Test
    public void installWithRecordIsRegisteredAndItsAdEffectReported() throws Exception {
        AdEffectStore.put("com.example.game", "ad42", 2, "p1");
        new InstallHandler(context, "com.example.game",
                new TrackingRecord("com.example.game", IdSource.SRC_AD, "sig", 1234L)).start().join();
        JSONObject saved = new JSONObject(CacheStore.get(context, "install:com.example.game"));
        assertEquals(IdSource.SRC_AD.getValue(), saved.getInt("source"));
        assertEquals("sig", saved.getString("signature"));
        assertEquals(1234L, saved.getLong("time"));
        // The effect report goes through the proxy as an absolute URL, carrying the ad id, type
        // and param stored above plus step 3.
        assertTrue(stats.requests.get(0).startsWith(
                "http://stats.service.example/app/v3/effect?ad=ad42&type=2&param=p1&step=3"));
    }

    @Test
    public void installWithoutRecordIsRegisteredAsUnknown() throws Exception {
        new InstallHandler(context, "com.example.other", null).start().join();
        JSONObject saved = new JSONObject(CacheStore.get(context, "install:com.example.other"));
        assertEquals(IdSource.SRC_UNKNOW.getValue(), saved.getInt("source"));
        // With no tracking record there is no ad effect to report, so no request reaches the
        // server.
        assertTrue(stats.requests.isEmpty());
    }
}
