package de.fenvilin.content.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link tapped in content HTML as an ACTION_VIEW intent from the given context: web links
 * in the browser, the app's own in-app links in the screen that handles their scheme.
 */
public class ContentWebViewClient extends WebViewClient {
    private Context mCtx;

    public void setCtx(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
