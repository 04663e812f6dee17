/*
 * Keeps the same URL-to-script table as JsCodeRegistry, but a matched script is passed to
 * JsFileInjector with the application context instead of being loaded as a URL. Scripts are stored
 * under the toKey hash of the normalized page URL, so lookups succeed only for URLs that normalize
 * and hash to the registered key. Registration here logs only failures.
 */
package inspired.marty.cagan.web;

import android.content.Context;
import android.webkit.WebView;

import inspired.marty.cagan.util.data.JsCodeProvider;
import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.download.JsFileInjector;

import java.util.Hashtable;

/**
 * 预加载JS文件。该类需要与WebView配合一起使用。
 */
public class JsInjector {
    private Hashtable jsCodes;
    private static JsInjector instance = null;

    public static JsInjector getInstance() {
        if (instance == null) {
            instance = new JsInjector();
        }
        return instance;
    }

    public JsInjector() {
        jsCodes = new Hashtable();
    }

    public String toKey(final String url) {
        return KeyHasher.hash(url);
    }

    /**
     * Needs both a context and a WebView. A missing table is recreated before the lookup, so that
     * call simply finds nothing; a URL that normalizes to null also skips injection.
     */
    public void injectForUrl(final Context context, final WebView wv, final String currentUrl) {
        String url;

        if (context != null && wv != null) {
            try {
                url = JsCodeProvider.normalize(currentUrl);

                if (url != null) {
                    if (jsCodes != null) {
                    } else {
                        jsCodes = new Hashtable();
                    }

                    final String key = toKey(url);

                    Object jsObj;
                    jsObj = jsCodes.get(key);

                    if (jsObj != null) {
                        String jsCode;

                        jsCode = (String) jsObj;

                        JsFileInjector.inject(context.getApplicationContext(), wv, jsCode);
                    }
                }
            } catch (Throwable e) {
                try {
                    Logger.error(e);
                } catch (Throwable e2) {
                }
            }
        }
    }

    /**
     * Stores only when both the URL and the code normalize to non-null; a later snippet for the
     * same URL replaces the earlier one.
     */
    public void registerJs(final String urlAddress, final String js) {
        String url;

        try {
            url = JsCodeProvider.normalize(urlAddress);

            if (url != null) {
                String key;

                key = toKey(url);

                String adjustedJsCode;

                adjustedJsCode = JsCodeProvider.normalize(js);

                if (adjustedJsCode != null) {
                    if (jsCodes != null) {
                    } else {
                        jsCodes = new Hashtable();
                    }

                    jsCodes.put(key, adjustedJsCode);
                }
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
        }
    }
}
