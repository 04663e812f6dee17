/*
 * Maps page URLs to JavaScript snippets and runs the matching snippet in a WebView when that page
 * is reached. registerJs and injectForUrl both normalize the URL with JsCodeProvider and hash it
 * with toKey, so a snippet is found only when both steps give the same key for the registered URL
 * and the current URL. The snippet runs when JsCodeProvider's prefix joined to the code is loaded
 * through WebView.loadUrl. The table belongs to each instance and is normally reached through the
 * lazily created shared instance.
 */
package inspired.marty.cagan.web;

import android.content.Context;
import android.webkit.WebView;

import inspired.marty.cagan.util.data.JsCodeProvider;
import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;

import java.util.Hashtable;

/**
 * 需要注册的，用于预加载的JS文件的注册。
 */
public class JsCodeRegistry {
    private Hashtable jsCodes;
    private static JsCodeRegistry instance = null;

    /**
     * Returns the shared instance, created on the first call; the public constructor still allows
     * separate registries, each with its own table.
     */
    public static JsCodeRegistry getInstance() {
        if (instance == null) {
            instance = new JsCodeRegistry();
        }

        return instance;
    }

    public JsCodeRegistry() {
        jsCodes = new Hashtable();
    }

    public String toKey(final String url) {
        return KeyHasher.hash(url);
    }

    /**
     * Does nothing for a null WebView or for a URL that normalizes to null. When the table is
     * missing it is recreated and nothing runs for this call; otherwise a found snippet is loaded
     * and the outcome is logged.
     */
    public void injectForUrl(final Context context, final WebView wv, final String currentUrl) {
        String url;

        if (wv != null) {
            try {
                url = JsCodeProvider.normalize(currentUrl);

                if (url != null) {
                    if (jsCodes != null) {
                        Object jsObj;
                        boolean hasJsCode;

                        try {
                            Logger.info(String.format("loadJsForCurrentUrl:[%s]", url));
                        } catch (Throwable e) {
                        }

                        hasJsCode = false;

                        jsObj = jsCodes.get(toKey(url));

                        if (jsObj != null) {
                            String jsCode;

                            jsCode = (String) jsObj;
                            wv.loadUrl(JsCodeProvider.getPrefix() + jsCode);
                            hasJsCode = true;
                        }

                        try {
                            if (hasJsCode) {
                                Logger.info(String.format("loadJsForCurrentUrl:[%s],Found Js Code", url));
                            } else {
                                Logger.info(String.format("loadJsForCurrentUrl:[%s],js Not Found", url));
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        jsCodes = new Hashtable();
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
     * Both the URL and the code must normalize to non-null, or nothing is stored. Registering the
     * same URL again replaces the earlier snippet, because the hashed key is the same.
     */
    public void registerJs(final String urlAddress, final String js) {
        String url;

        try {
            Logger.info(String.format("register js code:[%s]:[%s]", urlAddress, js));
        } catch (Throwable e) {
        }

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
