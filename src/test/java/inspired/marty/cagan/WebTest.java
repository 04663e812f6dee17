/*
 * Exercises the WebView helpers under Robolectric: the chrome client built for a host, the
 * page-event client, settings, and two ways of injecting JavaScript into a page. Host and listener
 * callbacks append strings to the shared events list, and each test compares that list, or the
 * shadow WebView's last loaded URL, with what it expects. The injector test runs its own
 * TestServer and polls the main looper until the fetched script has been loaded.
 */
package inspired.marty.cagan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import inspired.marty.cagan.callback.PageEventListener;
import inspired.marty.cagan.callback.WebViewContextHost;
import inspired.marty.cagan.offer.SafeChromeClient;
import inspired.marty.cagan.offer.SafeWebViewClient;
import inspired.marty.cagan.web.JsCodeRegistry;
import inspired.marty.cagan.web.JsInjector;
import inspired.marty.cagan.webview.WebViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Every chrome client in these tests comes from here, with the host reporting progress and
     * title into events and handing back the given context, so a test can pass an Activity when a
     * dialog is needed.
     */
    private SafeChromeClient chromeClient(final Context hostContext) {
        return WebViewHelper.createChromeClient(new WebViewContextHost() {
            public Context getContext() { return hostContext; }
            public void onPageProgress(WebView v, int p) { events.add("progress " + p); }
            public void onPageTitle(WebView v, String t) { events.add("title " + t); }
        });
    }

    @Test
    public void chromeClientForwardsProgressAndTitleAndDoublesQuotas() {
        SafeChromeClient client = chromeClient(context);
        // The helper picks the client class; this asserts the one chosen in the test environment.
        assertEquals("ModernGeoChromeClient", client.getClass().getSimpleName());
        WebView webView = new WebView(context);
        client.onProgressChanged(webView, 50);
        client.onReceivedTitle(webView, "t");
        assertEquals(List.of("progress 50", "title t"), events);

        long[] quota = new long[2];
        // Worked numbers: an estimated database size of 5 yields a new quota of 10, and required
        // app-cache storage of 4 yields 8, twice the requested size in each case.
        client.onExceededDatabaseQuota("u", "db", 1, 5, 1, q -> quota[0] = q);
        client.onReachedMaxAppCacheSize(4, 1, q -> quota[1] = q);
        assertArrayEquals(new long[] {10, 8}, quota);
    }

    @Test
    public void geolocationPromptButtonsAnswerTheCallback() {
        // An Activity context is used because the geolocation prompt shows an AlertDialog, which
        // needs a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafeChromeClient client = chromeClient(activity);
        String origin = "https://o.example";
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE};
        for (int which : buttons) {
            // A fresh prompt is shown for each button; the latest dialog is the one just opened,
            // and the click must both answer the callback and dismiss it.
            client.onGeolocationPermissionsShowPrompt(origin,
                    (o, allow, retain) -> events.add(o + " " + allow + " " + retain));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Positive grants without retaining, neutral grants and retains, negative denies without
        // retaining.
        assertEquals(List.of(origin + " true false", origin + " true true",
                origin + " false false"), events);
    }

    @Test
    public void webViewClientForwardsPageEventsAndSwallowsListenerErrors() {
        WebView webView = new WebView(context);
        SafeWebViewClient client = WebViewHelper.createWebViewClient(new PageEventListener() {
            public void onPageStarted(WebView v, String url, Bitmap icon) { events.add("start " + url); }
            public void onPageFinished(WebView v, String url) { events.add("finish " + url); }
        });
        client.onPageStarted(webView, "http://p", null);
        client.onPageFinished(webView, "http://p");
        assertEquals(List.of("start http://p", "finish http://p"), events);

        SafeWebViewClient throwing = WebViewHelper.createWebViewClient(new PageEventListener() {
            public void onPageStarted(WebView v, String url, Bitmap icon) { throw new IllegalStateException(); }
            public void onPageFinished(WebView v, String url) { throw new IllegalStateException(); }
        });
        // No assertion follows: the test passes only if the client catches what the listener
        // throws instead of letting it escape.
        throwing.onPageStarted(webView, "http://p", null);
        throwing.onPageFinished(webView, "http://p");
    }

    @Test
    public void settingsEnableTheDatabase() {
        WebView webView = new WebView(context);
        WebViewHelper.configureSettings(context, webView.getSettings());
        assertTrue(webView.getSettings().getDatabaseEnabled());
        // Called only to show that storage setup runs without throwing; nothing about it is
        // checked.
        WebViewHelper.configureStorage(context);
    }

    @Test
    public void registryInjectsOnlyForItsUrl() {
        JsCodeRegistry registry = new JsCodeRegistry();
        // Spaces around both the URL and the code are trimmed on registration, so the plain URL
        // below matches and the loaded URL holds alert(1) with no padding.
        registry.registerJs(" http://a.example/page ", " alert(1) ");
        WebView webView = new WebView(context);
        registry.injectForUrl(context, webView, "http://a.example/page");
        assertEquals("javascript:alert(1)", shadowOf(webView).getLastLoadedUrl());

        WebView other = new WebView(context);
        registry.injectForUrl(context, other, "http://b.example/page");
        // A URL with no registered code loads nothing at all into the view.
        assertNull(shadowOf(other).getLastLoadedUrl());
    }

    @Test
    public void injectorFetchesTheScriptAndRunsIt() throws Exception {
        TestServer server = new TestServer();
        try {
            server.bodies.put("/inject.js", "console.log(2)".getBytes("UTF-8"));
            JsInjector injector = new JsInjector();
            // Here the registered value is a script URL whose body, served by the test server, is
            // what ends up run.
            injector.registerJs("http://a.example/page", server.url("/inject.js"));
            WebView webView = new WebView(context);
            injector.injectForUrl(context, webView, "http://a.example/page");
            String expected = "javascript:console.log(2)";
            // The fetch may finish later, so this polls up to 500 times at 10 ms each, about five
            // seconds, idling the looper every round until the script's javascript: URL appears.
            for (int i = 0; i < 500 && !expected.equals(shadowOf(webView).getLastLoadedUrl()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(expected, shadowOf(webView).getLastLoadedUrl());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
