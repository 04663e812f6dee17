/*
 * Wraps the stock WebChromeClient so a WebView can use it without a failing callback escaping.
 * Each overridden method calls the superclass version inside a try block and passes any Throwable
 * to Logger.logChromeClientError. The class keeps no state and no call depends on another, so
 * callbacks may arrive in whatever order WebView issues them. Callbacks that return a value start
 * from a fallback of null or false, and that fallback is what WebView receives when the superclass
 * call throws.
 */
package inspired.marty.cagan.offer;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import inspired.marty.cagan.util.log.Logger;

/**
 * Forwards every callback to the default implementation and reports any
 * exception instead of letting it propagate.
 */
public class SafeChromeClient extends WebChromeClient {

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Stays null if the superclass throws, which gives WebView the same answer as having no
        // poster to offer.
        Bitmap bitmap = null;
        // Catching Throwable rather than Exception means Errors raised inside the superclass also
        // stop here instead of unwinding into WebView's calling code.
        try {
            bitmap = super.getDefaultVideoPoster();
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return bitmap;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Left null on failure, so WebView gets no custom loading view rather than an exception.
        View view = null;
        try {
            view = super.getVideoLoadingProgressView();
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return view;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            super.getVisitedHistory(callback);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        try {
            super.onCloseWindow(window);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // This is the older three-argument form; the ConsoleMessage overload below is wrapped the
        // same way, so both routes WebView may use are covered.
        try {
            super.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // False on failure tells WebView that the client did not consume the console message.
        boolean result = false;
        try {
            result = super.onConsoleMessage(consoleMessage);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return result;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // On failure false is returned, which tells WebView that no new window was created;
        // resultMsg is never sent by this class itself.
        boolean result = false;
        try {
            result = super.onCreateWindow(view, dialog, userGesture, resultMsg);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return result;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // quotaUpdater is only forwarded; this class never calls it on its own, even when the
        // superclass throws.
        try {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        try {
            super.onGeolocationPermissionsHidePrompt();
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onHideCustomView() {
        try {
            super.onHideCustomView();
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // False means the client did not handle the alert, so a failure here leaves the dialog to
        // WebView's own handling.
        boolean handled = false;
        try {
            handled = super.onJsAlert(view, url, message, result);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return handled;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Same false fallback as onJsAlert: on failure the unload prompt is reported as not
        // handled by the client.
        boolean handled = false;
        try {
            handled = super.onJsBeforeUnload(view, url, message, result);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return handled;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning false on failure reports the confirm dialog as not handled, so result is not
        // answered by this class.
        boolean handled = false;
        try {
            handled = super.onJsConfirm(view, url, message, result);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return handled;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // defaultValue and result pass through untouched; on failure false reports the prompt as
        // not handled.
        boolean handled = false;
        try {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return handled;
    }

    @Override
    public boolean onJsTimeout() {
        // Uses the same false fallback as the other boolean callbacks when the superclass throws.
        boolean result = false;
        try {
            result = super.onJsTimeout();
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
        return result;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100 and is passed on unchanged; nothing is cached between
        // calls.
        try {
            super.onProgressChanged(view, newProgress);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            // Like the database quota callback, quotaUpdater is forwarded and never invoked
            // directly here.
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            super.onReceivedIcon(view, icon);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        try {
            super.onReceivedTitle(view, title);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean preComposed) {
        try {
            super.onReceivedTouchIconUrl(view, url, preComposed);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        try {
            super.onRequestFocus(view);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // view and callback are only handed to the superclass; no reference is kept, so
        // onHideCustomView has nothing of its own to release.
        try {
            super.onShowCustomView(view, callback);
        } catch (Throwable e) {
            Logger.logChromeClientError(e);
        }
    }
}
