package inspired.marty.cagan.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import inspired.marty.cagan.util.data.JsCodeProvider;
import inspired.marty.cagan.util.log.Logger;

/**
 * Fetches a script file off the main thread and runs it in the WebView on the main thread.
 */
public class JsFileInjector {

	public static void inject(final Context context, final WebView wv, final String jsUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String code = JsCodeProvider.normalize(AssetLoader.load(context, jsUrl));
				if (code == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							wv.loadUrl(JsCodeProvider.getPrefix() + code);
						} catch (Throwable t) {
							Logger.error(t);
						}
					}
				});
			}
		}).start();
	}
}
