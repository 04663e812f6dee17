/*
 * Does for WebViewClient what the chrome-client wrapper does for WebChromeClient, covering
 * page-loading, navigation, error and input callbacks. Each override delegates to the superclass
 * and sends any Throwable to Logger.logWebViewClientError instead. Nothing is stored between
 * calls, so page-start, resource and page-finish events need no bookkeeping or ordering here. The
 * two boolean callbacks return false when the superclass throws.
 */
package inspired.marty.cagan.offer;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import inspired.marty.cagan.util.log.Logger;

/**
 * Forwards every callback to the default implementation and reports any
 * exception instead of letting it propagate.
 */
public class SafeWebViewClient extends WebViewClient {
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        try {
            // Throwable is caught, so Errors as well as exceptions stop here rather than reaching
            // WebView's caller.
            super.doUpdateVisitedHistory(view, url, isReload);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        try {
            // dontResend and resend are only forwarded; which message gets sent is left entirely
            // to the superclass.
            super.onFormResubmission(view, dontResend, resend);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            super.onLoadResource(view, url);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            super.onPageFinished(view, url);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This is the integer-code form of the error callback; it is the only onReceivedError
        // overload wrapped here, and the request-based form goes straight to the base class.
        try {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        try {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // handler is passed on untouched, so any proceed or cancel decision for the
            // certificate comes from the base class, not from this wrapper.
            super.onReceivedSslError(view, handler, error);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            super.onScaleChanged(view, oldScale, newScale);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        try {
            // cancelMsg and continueMsg are forwarded as they are; this class sends neither of
            // them itself.
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        try {
            super.onUnhandledKeyEvent(view, event);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // False on failure tells WebView that the client did not consume the key, so WebView goes
        // on to handle it normally.
        boolean result = false;
        try {
            result = super.shouldOverrideKeyEvent(view, event);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Falling back to false lets WebView load the url itself, the same as if no override were
        // installed.
        boolean result = false;
        try {
            result = super.shouldOverrideUrlLoading(view, url);
        } catch (Throwable e) {
            Logger.logWebViewClientError(e);
        }
        return result;
    }

}
